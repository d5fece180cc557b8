package com.telverel.worldweatherforecast.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Each alarm broadcast calls checkGPS with "normal". The alarm fires once, so it is set again
     * for the next day.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppGlobals.checkGPS(context, "normal");
        AppGlobals.setAlarm(context, Integer.parseInt(AppGlobals.getStringPreferences(context, AppConstants.sHour)),
                Integer.parseInt(AppGlobals.getStringPreferences(context, AppConstants.sMinute)),
                AppGlobals.getStringPreferences(context, AppConstants.AM_PM));

    }

}
