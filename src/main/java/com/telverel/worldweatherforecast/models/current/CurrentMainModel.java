/*
 * Gson target for one element of the current-conditions array, of which MainActivity shows only
 * the first. Each temperature carries both a Metric and an Imperial reading, and the user's unit
 * preference picks which one is shown.
 */
package com.telverel.worldweatherforecast.models.current;

import com.google.gson.annotations.SerializedName;

/** The weather service's current conditions of one location. */
public class CurrentMainModel {
    @SerializedName("WeatherText") private String weatherText;
    @SerializedName("WeatherIcon") private int weatherIcon;
    @SerializedName("Temperature") private Temperature temperature;
    @SerializedName("RealFeelTemperature") private Temperature realFeelTemperature;

    public String getWeatherText() { return weatherText; }
    public int getWeatherIcon() { return weatherIcon; }
    public Temperature getTemperature() { return temperature; }
    public Temperature getRealFeelTemperature() { return realFeelTemperature; }

    /**
     * Both units arrive in one answer, so switching units needs no new request.
     */
    public static class Temperature {
        @SerializedName("Metric") private Value metric;
        @SerializedName("Imperial") private Value imperial;

        public Value getMetric() { return metric; }
        public Value getImperial() { return imperial; }
    }

    /**
     * Shared by both units. MainActivity rounds its value to a whole number for display.
     */
    public static class Value {
        @SerializedName("Value") private Double value;

        public Double getValue() { return value; }
    }
}
