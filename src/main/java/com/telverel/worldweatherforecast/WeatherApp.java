package com.telverel.worldweatherforecast;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.telverel.worldweatherforecast.activity.ErrorActivity;
import com.telverel.worldweatherforecast.global.AdManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Starts the app-wide parts before the first screen: the ads, the notification channel that the
 * daily and ongoing notifications post on, and the crash screen.
 */
public class WeatherApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.telverel.worldweatherforecast.NOTI_ID",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // A crash opens ErrorActivity with the stack trace, then ends the crashed process.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            startActivity(new Intent(this, ErrorActivity.class)
                    .putExtra("errorLog", trace.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            Process.killProcess(Process.myPid());
        });
    }
}
