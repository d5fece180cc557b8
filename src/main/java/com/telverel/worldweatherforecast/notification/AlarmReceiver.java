package com.telverel.worldweatherforecast.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.global.WebServiceOperations;

public class AlarmReceiver extends BroadcastReceiver {
    private WebServiceOperations webServiceOperations;

    /**
     * Each alarm broadcast builds a fresh WebServiceOperations from its own context, then calls
     * checkGPS with "normal".
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        webServiceOperations =
                new WebServiceOperations(context);

        AppGlobals.checkGPS(context, "normal");

    }

}
