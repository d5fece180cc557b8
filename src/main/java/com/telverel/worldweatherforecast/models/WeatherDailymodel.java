/*
 * Gson target for the 15-day answer. Only DailyForecasts is mapped, and any other fields are
 * skipped.
 */
package com.telverel.worldweatherforecast.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The weather service's 15-day forecast. */
public class WeatherDailymodel {
    @SerializedName("DailyForecasts") private ArrayList<DailyForecast> dailyForecasts;

    public ArrayList<DailyForecast> getDailyForecasts() { return dailyForecasts; }
}
