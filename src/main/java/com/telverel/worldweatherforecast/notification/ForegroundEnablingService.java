/*
 * Runs a service in the foreground with a notification passed as the "note" extra of its start
 * intent; onStartCommand pulls it out and the static helper shows it.
 */
package com.telverel.worldweatherforecast.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telverel.worldweatherforecast.global.AppGlobals;

public class ForegroundEnablingService extends Service {

    private static final int NOTIFICATION_ID = AppGlobals.OGID;
    Notification note;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service can be restarted with a null intent, and then no notification is shown.
        if (intent != null) {
            if (intent.getExtras() != null && intent.getParcelableExtra("note") != null) {
                note = intent.getParcelableExtra("note");
                startForeground(ForegroundEnablingService.this, note);
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private static void startForeground(Service service, Notification notification) {

        // Marks the passed notification ongoing in place and uses one fixed ID, so a later "note"
        // replaces the shown one.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        service.startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only start commands are handled.
        return null;
    }
}
