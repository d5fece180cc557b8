/*
 * Gson target for one element of the 24-hour forecast array. MainActivity passes that list to
 * HourlyAdapter together with the location's time zone name.
 */
package com.telverel.worldweatherforecast.models;

import com.google.gson.annotations.SerializedName;

/** One hour of the weather service's 24-hour forecast, in °C. */
public class WeatherHourlyModel {
    @SerializedName("EpochDateTime") private long epochDateTime;
    @SerializedName("WeatherIcon") private int weatherIcon;
    @SerializedName("PrecipitationProbability") private int precipitationProbability;
    @SerializedName("Temperature") private Temperature temperature;

    public long getEpochDateTime() { return epochDateTime; }
    public int getWeatherIcon() { return weatherIcon; }
    public int getPrecipitationProbability() { return precipitationProbability; }
    public Temperature getTemperature() { return temperature; }

    public static class Temperature {
        /**
         * A Double rather than a double, so a missing Value reads as null.
         */
        @SerializedName("Value") private Double value;

        public Double getValue() { return value; }
    }
}
