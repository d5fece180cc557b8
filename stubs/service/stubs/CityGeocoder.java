// Stand-in for the phone's geocoder (the device's part), as a Robolectric shadow of Geocoder that
// answers from the weather-service stand-in's cities.tsv. Named in robolectric.properties.
package stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class CityGeocoder {
    /** The language the app asked for: country names come in it, as from a phone's geocoder. */
    private Locale locale = Locale.getDefault();

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        this.locale = locale;
    }

    /** The nearest city. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        WeatherService.City nearest = null;
        double best = Double.MAX_VALUE;
        for (WeatherService.City city : WeatherService.CITIES) {
            double distance = Math.hypot(city.latitude - latitude, city.longitude - longitude);
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        List<Address> addresses = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            addresses.add(address(nearest, locale));
        }
        return addresses;
    }

    /** The cities of that name. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        for (WeatherService.City city : WeatherService.CITIES) {
            if (city.name.equalsIgnoreCase(locationName) && addresses.size() < maxResults) {
                addresses.add(address(city, locale));
            }
        }
        return addresses;
    }

    private static Address address(WeatherService.City city, Locale locale) {
        Address address = new Address(locale);
        address.setLocality(city.name);
        address.setAdminArea(city.state);
        address.setCountryName(locale.getLanguage().equals("en") ? city.country : new Locale("", city.countryId).getDisplayCountry(locale));
        address.setCountryCode(city.countryId);
        address.setLatitude(city.latitude);
        address.setLongitude(city.longitude);
        return address;
    }
}
