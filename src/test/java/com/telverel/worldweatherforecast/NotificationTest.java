/*
 * Robolectric tests cover the daily alarm that posts a weather notification and schedules its next
 * run, a notification that waits for the first location fix, the ongoing switch that starts and
 * stops ForegroundEnablingService, and the uncaught-exception handler that opens ErrorActivity
 * with the stack trace. fireAlarmForNotification is the shared step: it clears posted
 * notifications, fires the next scheduled alarm, waits for exactly one notification and checks its
 * channel. The time preferences sHour, sMinute and AM_PM are what the alarm reads when it sets
 * itself again.
 */
package com.telverel.worldweatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telverel.worldweatherforecast.activity.ErrorActivity;
import com.telverel.worldweatherforecast.activity.SettingsActivity;
import com.telverel.worldweatherforecast.activity.SplashActivity;
import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.notification.ForegroundEnablingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import stubs.StartApp;

/** The daily and ongoing notifications and the error screen. */
public class NotificationTest extends AppTest {

    /**
     * Cancelling everything first makes the size check count only what this alarm posts. The
     * notification is looked up by AppGlobals.NID, and its channel must be registered with
     * NotificationManager, as newer Android versions require.
     */
    private Notification fireAlarmForNotification() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.cancelAll();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // send() fires the alarm's PendingIntent directly instead of moving the clock to its
        // trigger time.
        alarm.operation.send();
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getNotification(AppGlobals.NID);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        return notification;
    }

    @Test
    public void alarmPostsDailyNotificationAndSetsItselfAgain() throws Exception {
        fixAndPermission();
        saveLocations("1001");
        // The alarm is set for 08:00 AM, but the saved preferences say 06:30 PM. After firing, the
        // next alarm must follow the preferences: 6 PM gives hour 18 and minute 30.
        AppGlobals.setAlarm(app, 8, 0, "AM");
        AppGlobals.setStringPreferences(app, AppConstants.sHour, "06");
        AppGlobals.setStringPreferences(app, AppConstants.sMinute, "30");
        AppGlobals.setStringPreferences(app, AppConstants.AM_PM, "PM");
        Notification notification = fireAlarmForNotification();
        // The title joins the temperature and the short weather text, and the body holds the long
        // text. Tapping the notification opens SplashActivity.
        assertEquals("9° - Cloudy", shadowOf(notification).getContentTitle().toString());
        assertEquals("Cloudy and cool with a brisk breeze", shadowOf(notification).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(18, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));

        // The second firing reads the unit at that moment, so 9 °C shows as 48°. It fires the
        // alarm that the first run scheduled.
        AppGlobals.setBooleanPreferences(app, "isFerenhit", true);
        assertEquals("48° - Cloudy", shadowOf(fireAlarmForNotification()).getContentTitle().toString());
    }

    @Test
    public void notificationWaitsForTheFirstFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        saveLocations("1001");
        // checkGPS is called directly with the permission granted but no position yet. The fix is
        // supplied afterwards, and the test waits for exactly one notification.
        AppGlobals.checkGPS(app, "normal");
        StartApp.giveFix(51.5074, -0.1278);
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
    }

    @Test
    public void ongoingSwitchRunsForegroundServiceAndStopsIt() throws Exception {
        fixAndPermission();
        saveLocations("1001");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch onGoing = settings.findViewById(R.id.switchOnGoing);
        // Robolectric only records a service start, so the test builds the service from the
        // recorded intent and runs onStartCommand itself.
        onGoing.setChecked(true);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        ForegroundEnablingService service = Robolectric.buildService(ForegroundEnablingService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses a custom RemoteViews layout. Applying it to a throwaway
        // parent inflates real views whose texts can be read.
        View sticky = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("9° - London", ((TextView) sticky.findViewById(R.id.tvTempCity)).getText().toString());
        assertEquals("Realfeel®: 7°", ((TextView) sticky.findViewById(R.id.tvRealFeelTemp)).getText().toString());
        assertEquals("Cloudy and cool with a brisk breeze", ((TextView) sticky.findViewById(R.id.tvWeatherDetail)).getText().toString());

        // Switching off must stop the same service class.
        onGoing.setChecked(false);
        assertEquals(ForegroundEnablingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void crashOpensErrorScreenWithTrace() {
        // Calls the installed default handler directly with an exception created here, so the
        // trace includes this test method's frame.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tvErrorText)).getText().toString();
        // The error screen shows the exception's toString first and its stack frames after it.
        assertTrue(shown.startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(shown.contains("NotificationTest.crashOpensErrorScreenWithTrace"));
    }
}
