/*
 * Gson target for one entry of the 15-day answer's DailyForecasts array. Each day holds its date
 * and separate day and night periods.
 */
package com.telverel.worldweatherforecast.models;

import com.google.gson.annotations.SerializedName;

/** One day of the 15-day forecast. */
public class DailyForecast {
    @SerializedName("EpochDate") private long epochDate;
    @SerializedName("Day") private Period day;
    @SerializedName("Night") private Period night;

    public long getEpochDate() { return epochDate; }
    public Period getDay() { return day; }
    public Period getNight() { return night; }

    /**
     * One half of a day. Fields that are absent from the JSON keep Gson's defaults: 0 for the
     * ints, null for the phrase.
     */
    public static class Period {
        @SerializedName("Icon") private int icon;
        @SerializedName("LongPhrase") private String longPhrase;
        @SerializedName("PrecipitationProbability") private int precipitationProbability;

        public int getIcon() { return icon; }
        public String getLongPhrase() { return longPhrase; }
        public int getPrecipitationProbability() { return precipitationProbability; }
    }
}
