package com.telverel.worldweatherforecast.global;

/** Preference key names shared by the screens. */
public class AppConstants {
    public static final String sHour = "sHour";
    public static final String sMinute = "sMinute";
    public static final String AM_PM = "AM_PM";
    public static final String FREQ_UPDATE_PERIOD = "FREQ_UPDATE_PERIOD";
}
