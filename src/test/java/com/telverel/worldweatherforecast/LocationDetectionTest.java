/*
 * Robolectric tests drive the start flow from SplashActivity or PermissionActivity and check what
 * each outcome leaves behind: the started intent, the saved location list and current location,
 * the first scheduled alarm, or an error dialog or toast. Most tests call fixAndPermission from
 * the AppTest base before building the splash. The waiting tests grant only the permission and
 * hand a position to StartApp.giveFix later. assertOpensMainWithLondon is the shared check for the
 * paths that end in London, and some tests change process-wide state: the main looper clock,
 * FailingGeocoder.failure and a system property naming the service host.
 */
package com.telverel.worldweatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.telverel.worldweatherforecast.activity.MainActivity;
import com.telverel.worldweatherforecast.activity.PermissionActivity;
import com.telverel.worldweatherforecast.activity.SplashActivity;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.global.WebServiceOperations;
import com.telverel.worldweatherforecast.models.LocationLatLong;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import stubs.StartApp;

/** The start, location detection and the permission screen. */
public class LocationDetectionTest extends AppTest {

    /**
     * Checks the full result of a successful detection: MainActivity started with key 1001 and
     * city London, exactly one saved location whose state is England, and a current-location
     * preference with the same key. It returns the intent so callers can check more extras, such
     * as position.
     */
    private Intent assertOpensMainWithLondon() throws InterruptedException {
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // London, Ontario is in the service's answer too: only England's matches the address.
        assertEquals("1001", main.getStringExtra("key"));
        assertEquals("London", main.getStringExtra("city"));
        ArrayList<LocationLatLong> saved = AppGlobals.getObjectPreferences(app, "locationList");
        assertEquals(1, saved.size());
        assertEquals("England", saved.get(0).getState());
        // currentLocationArray is stored as a single object apart from the list, and both must
        // carry key 1001.
        assertEquals("1001", AppGlobals.getPOJOPreferences(app, "currentLocationArray").getKey());
        return main;
    }

    @Test
    public void splashWithoutPermissionOpensPermissionScreen() throws Exception {
        // Without a granted location permission, the splash sends the user to the permission
        // screen. Idling the main looper for three seconds runs the work the splash has posted up
        // to then.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashDetectsLocationAndSetsFirstAlarm() throws Exception {
        fixAndPermission();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Position 0 matches a saved list holding only the detected location.
        assertEquals(0, assertOpensMainWithLondon().getIntExtra("position", -1));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The trigger time is read through a Calendar in the default time zone, so an 08:00
        // default shows as hour 8, minute 0.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void splashWaitsForTheFirstFixAndMatchesInAnyLanguage() throws Exception {
        // Only the permission is granted here, and the position arrives later through
        // StartApp.giveFix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // GPS is on but has no fix yet: the check waits for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // These coordinates lie in central London, England.
        StartApp.giveFix(51.5074, -0.1278);
        // The German geocoder names the country "Vereinigtes Königreich"; the service's names are English.
        assertOpensMainWithLondon();
    }

    @Test
    public void permissionAllowedDetectsLocation() throws Exception {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.tvAllow).performClick();
        // Tapping allow must request fine location as the first permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops whatever activity was started before the grant, so the check that follows sees
        // only what the permission result starts.
        shadowOf(app).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is on but has no fix yet when the permission comes: the check waits for one.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        StartApp.giveFix(51.5074, -0.1278);
        assertOpensMainWithLondon();
    }

    @Test
    public void permissionRefusedShowsSnackbar() throws Exception {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // A denied result makes the screen show a snackbar, and its App Settings action opens this
        // app's details page in system settings.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> StartApp.screenText(activity).contains("You need to allow location permission"));
        clickSnackbarAction(activity, "App Settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void noNetworkShowsInternetDialog() throws Exception {
        fixAndPermission();
        // With no active network, the splash shows the Internet issue dialog instead of going on
        // to MainActivity.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Internet issue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    @Config(shadows = FailingGeocoder.class)
    public void geocoderFailuresLetTheSplashBeLeft() throws Exception {
        fixAndPermission();
        // A null failure stands for a lookup that finds no address, and the splash is then
        // expected to toast and finish itself.
        FailingGeocoder.failure = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Sorry, Address not found from current latitude and longitude", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        // The same static field is reused for a second splash in the same test. An IOException
        // from the geocoder counts as a network problem and brings up the Internet issue dialog.
        FailingGeocoder.failure = new IOException("grpc failed");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Internet issue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void serviceErrorBodyShowsInternetDialog() throws Exception {
        fixAndPermission();
        // Port 0 lets the system pick a free port. The handler answers every path with HTTP 200
        // and a JSON body carrying only an error Code, so the failure shows only in the body and
        // the app must read it to notice.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"Code\":\"ServiceUnavailable\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // Points the app's service calls at the local server through a JVM-wide system property.
        System.setProperty(WebServiceOperations.HOST_PROPERTY, "http://127.0.0.1:" + broken.getAddress().getPort());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog appears only after a real HTTP round trip, so the test polls for it instead
        // of idling for a fixed time.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Internet issue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        broken.stop(0);
    }

    @Test
    public void gpsOffShowsGpsDialog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // With both providers off, the splash has no location source and shows the GPS Settings
        // dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("GPS Settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
