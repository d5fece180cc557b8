/*
 * A saved location, written to and read back from preferences as part of a list. Equality and the
 * hash use only the key, so two entries with the same key but different names or coordinates count
 * as one in lists and sets.
 */
package com.telverel.worldweatherforecast.models;

import java.util.Objects;

/**
 * A saved location, stored in preferences as JSON. Two locations are the same when they have the
 * same weather-service key.
 */
public class LocationLatLong {
    /**
     * These are boxed Doubles, so a location saved without coordinates holds null rather than 0.
     */
    private Double latitude, longitude;
    private String key, city, state, country, countryCode;

    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two null keys equal. The instanceof check also lets a subclass
        // instance with the same key count as equal.
        return o instanceof LocationLatLong && Objects.equals(key, ((LocationLatLong) o).key);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the key; a null key hashes to 0.
        return Objects.hashCode(key);
    }
}
