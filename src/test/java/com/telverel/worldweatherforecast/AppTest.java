/*
 * Base class for Robolectric tests. Before each test it starts the test weather service, points
 * WebServiceOperations at it through the host property, and clears static state that would
 * otherwise carry over from the last test. Helpers seed preferences with saved locations, launch a
 * screen on a location, wait for background work, and read which activity was started next.
 * FailingGeocoder is a Geocoder shadow that makes address lookup find nothing, or throw a chosen
 * IOException.
 */
package com.telverel.worldweatherforecast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.global.GPSTracker;
import com.telverel.worldweatherforecast.global.WebServiceOperations;
import com.telverel.worldweatherforecast.models.LocationLatLong;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StartApp;
import stubs.WeatherService;

/** Runs each test with the weather-service stand-in and fresh app-wide state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WeatherService service;
    protected Application app;

    @Before
    public void startService() throws Exception {
        service = WeatherService.start(0);
        // Each request URL keeps its path and query but is sent to this service's host.
        System.setProperty(WebServiceOperations.HOST_PROPERTY, service.url());
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive activities, so each test is reset to no fix and no saved
        // locations.
        GPSTracker.location = null;
        AppGlobals.locationArray = new ArrayList<>();
    }

    @After
    public void stopService() {
        // Stopped after each test, so the next test's startService begins a new one.
        service.stop();
    }

    protected void fixAndPermission() {
        // Gives a fixed position and the fine-location permission, which together let location
        // detection succeed.
        StartApp.giveFix(51.5074, -0.1278);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Turns a false result from the wait into a test failure rather than letting the test
        // carry on.
        if (!StartApp.waitFor(condition, 20)) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * setup() drives the activity through create, start and resume. The city extra is looked up by
     * key, so key must be one the service knows.
     */
    protected <T extends Activity> T start(Class<T> screen, String key, int position) {
        Intent intent = new Intent(app, screen).putExtra("key", key).putExtra("position", position)
                .putExtra("city", WeatherService.find(key).name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent nextStarted() throws InterruptedException {
        // The wait is needed because the start may come from background work.
        // getNextStartedActivity then takes the intent off the queue, so each call returns the
        // next started activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Saves these cities as the location list, the first as the current location, and the default alarm time. */
    protected void saveLocations(String... keys) {
        // The first key becomes the current location. With no keys, list.get(0) throws.
        ArrayList<LocationLatLong> list = new ArrayList<>();
        for (String key : keys) {
            WeatherService.City city = WeatherService.find(key);
            LocationLatLong location = new LocationLatLong();
            location.setKey(key);
            location.setCity(city.name);
            location.setState(city.state);
            location.setCountry(city.country);
            list.add(location);
        }
        AppGlobals.setObjectPreferences(app, "locationList", list);
        AppGlobals.setPOJOPreferences(app, "currentLocationArray", list.get(0));
        // The alarm time is stored as three strings: the hour, the minute and the AM or PM marker.
        AppGlobals.setStringPreferences(app, AppConstants.sHour, "08");
        AppGlobals.setStringPreferences(app, AppConstants.sMinute, "00");
        AppGlobals.setStringPreferences(app, AppConstants.AM_PM, "AM");
    }

    /**
     * Clicks the shown Snackbar's action, which dismisses it; the Snackbar queue outlives the test,
     * so an indefinite one left showing would hold back the next test's.
     */
    protected static void clickSnackbarAction(Activity activity, String action) throws InterruptedException {
        TextView button = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(action, button.getText().toString());
        button.performClick();
        // Waits until the action view is gone, which shows the Snackbar has left the screen.
        waitFor(() -> activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action) == null);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** A geocoder that finds no address, or fails with {@code failure} when it is set. */
    @Implements(Geocoder.class)
    public static class FailingGeocoder {
        /**
         * This field is static, and startService does not reset it, so a value set by one test
         * stays set until a test clears it.
         */
        static IOException failure;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Coordinate lookups go through the name lookup, so one failure setting covers both.
            return getFromLocationName("", maxResults);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            if (failure != null) {
                throw failure;
            }
            return new ArrayList<>();
        }
    }
}
