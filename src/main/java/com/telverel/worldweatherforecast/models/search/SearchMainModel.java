/*
 * Gson target for one entry of the city autocomplete answer. Its key is the location key that
 * every weather request is built from, and it also holds the city name, the administrative area
 * and the country.
 */
package com.telverel.worldweatherforecast.models.search;

import com.google.gson.annotations.SerializedName;

/** One city of the weather service's autocomplete answer. */
public class SearchMainModel {
    @SerializedName("Key") private String key;
    @SerializedName("LocalizedName") private String localizedName;
    @SerializedName("AdministrativeArea") private AdministrativeArea administrativeArea;
    @SerializedName("Country") private Country country;

    public String getKey() { return key; }
    public String getLocalizedName() { return localizedName; }
    public AdministrativeArea getAdministrativeArea() { return administrativeArea; }
    public Country getCountry() { return country; }

    /**
     * The nested classes mirror the JSON nesting, so a state name is read as
     * getAdministrativeArea().getLocalizedName().
     */
    public static class AdministrativeArea {
        @SerializedName("LocalizedName") private String localizedName;

        public String getLocalizedName() { return localizedName; }
    }

    public static class Country {
        @SerializedName("ID") private String id;
        @SerializedName("LocalizedName") public String localizedName;

        public String getID() { return id; }
        public String getLocalizedName() { return localizedName; }
    }
}
