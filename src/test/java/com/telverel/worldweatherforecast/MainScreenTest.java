/*
 * Robolectric tests open MainActivity and check the rendered current, hourly and daily weather,
 * switching locations through the drawer, the Fahrenheit result coming back from SettingsActivity,
 * and the rate dialog shown on back. saveLocations from the AppTest base stores the saved list by
 * key before each screen opens. openLoaded then waits until the current temperature text is
 * filled, which marks the first load as done. Expected values such as 9°C for London and 11°C for
 * Berlin come from the service answers these tests run against.
 */
package com.telverel.worldweatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.telverel.worldweatherforecast.activity.MainActivity;
import com.telverel.worldweatherforecast.activity.SettingsActivity;
import com.telverel.worldweatherforecast.global.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The main weather screen. */
public class MainScreenTest extends AppTest {

    /**
     * Reads the text of the view with this id, which must be a TextView or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts MainActivity through the base class with the key and position 0. It then blocks until
     * tvCurrentTemp is no longer empty, because the weather arrives after setup returns.
     */
    private MainActivity openLoaded(String key) throws InterruptedException {
        MainActivity main = start(MainActivity.class, key, 0);
        waitFor(() -> !text(main, R.id.tvCurrentTemp).isEmpty());
        return main;
    }

    @Test
    public void showsCurrentHourlyAndDailyWeatherAndReloads() throws Exception {
        saveLocations("1001");
        MainActivity main = openLoaded("1001");
        assertEquals("London", text(main, R.id.tvCityName));
        assertEquals("9°C", text(main, R.id.tvCurrentTemp));
        assertEquals("Cloudy", text(main, R.id.tvWeatherText));
        assertEquals("RealFeel® 7°", text(main, R.id.tvRealFeel));
        // 24 hourly rows and 15 daily rows are the counts the screen builds from London's answer.
        assertEquals(24, ((RecyclerView) main.findViewById(R.id.rvHourly)).getAdapter().getItemCount());
        assertEquals(15, ((RecyclerView) main.findViewById(R.id.rvDaily)).getAdapter().getItemCount());
        // The shared progress dialog in AppGlobals.pd must be hidden once loading ends.
        assertFalse(AppGlobals.pd.isShowing());
        // Settings' update period (15 minutes by default) reloads the location.
        Dialog firstLoad = AppGlobals.pd;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // Each reload creates a new progress dialog, so a different AppGlobals.pd instance shows
        // that the 15-minute timer fired.
        assertNotSame(firstLoad, AppGlobals.pd);
    }

    @Test
    public void withoutKeyShowsFirstSavedLocation() throws Exception {
        saveLocations("1006", "1001");
        // Built with no intent extras, MainActivity falls back to the first saved location: 1006,
        // Berlin, even though 1001 is also saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !text(main, R.id.tvCurrentTemp).isEmpty());
        assertEquals("Berlin", text(main, R.id.tvCityName));
    }

    @Test
    public void drawerRowSwitchesLocation() throws Exception {
        saveLocations("1001", "1006");
        MainActivity main = openLoaded("1001");
        main.findViewById(R.id.ivMenu).performClick();
        RecyclerView drawer = main.findViewById(R.id.rvDrawerLocations);
        // The drawer rows fill in after the menu click. Row 1 holds the second saved key, 1006.
        waitFor(() -> drawer.getChildCount() == 2);
        drawer.getChildAt(1).performClick();
        waitFor(() -> text(main, R.id.tvCurrentTemp).equals("11°C"));
        assertEquals("Berlin", text(main, R.id.tvCityName));
        // MainActivity.key is static, so the switch is visible without a reference to the
        // activity.
        assertEquals("1006", MainActivity.key);
    }

    @Test
    public void settingsResultShowsFahrenheit() throws Exception {
        saveLocations("1001", "1006");
        MainActivity main = openLoaded("1001");
        main.findViewById(R.id.tvSettings).performClick();
        // The settings screen is started for a result. The test builds SettingsActivity from that
        // intent itself and hands its result back to main through receiveResult, because
        // Robolectric does not run the started activity on its own.
        Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.tvF).performClick();
        settings.onBackPressed();
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // 9 °C is 48.2 °F (9 × 9/5 + 32), which the screen shows as 48°F once the result reloads
        // it.
        waitFor(() -> text(main, R.id.tvCurrentTemp).equals("48°F"));
        RecyclerView hourly = main.findViewById(R.id.rvHourly);
        waitFor(() -> hourly.getChildCount() > 0);
        // The hourly rows switch unit too.
        assertEquals("48°", ((TextView) hourly.getChildAt(0).findViewById(R.id.tvRealFeel)).getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void fahrenheitWithDecimalComma() throws Exception {
        saveLocations("1001");
        // The Fahrenheit preference is set before the screen opens, so the first load already
        // converts.
        AppGlobals.setBooleanPreferences(app, "isFerenhit", true);
        MainActivity main = openLoaded("1001");
        RecyclerView hourly = main.findViewById(R.id.rvHourly);
        waitFor(() -> hourly.getChildCount() > 0);
        // 9 °C is 48.2 °F, which a German format writes as "48,2".
        assertEquals("48°", ((TextView) hourly.getChildAt(0).findViewById(R.id.tvRealFeel)).getText().toString());
    }

    /**
     * Back press on an unrated app opens the rate dialog. Setting the stars on its RatingBar
     * directly makes the dialog choose between its good and bad sections.
     */
    private Dialog rateDialogAfterRating(MainActivity main, float stars) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        return dialog;
    }

    @Test
    public void highRatingOffersStoreAndSetsRated() throws Exception {
        saveLocations("1001");
        MainActivity main = openLoaded("1001");
        Dialog dialog = rateDialogAfterRating(main, 5);
        // Five stars show only the store section.
        assertTrue(shown(dialog.findViewById(R.id.llRateGood)));
        assertFalse(shown(dialog.findViewById(R.id.llRateBad)));
        dialog.findViewById(R.id.tvRateNow).performClick();
        // Rate now opens a VIEW intent and records isRated, after which back finishes the activity
        // without the dialog.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(AppGlobals.getBooleanPreferences(app, "isRated"));
        // Once rated, back leaves at once.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowRatingShowsFeedbackAndCloses() throws Exception {
        saveLocations("1001");
        MainActivity main = openLoaded("1001");
        Dialog dialog = rateDialogAfterRating(main, 2);
        // Two stars show only the feedback section. Closing it dismisses the dialog but neither
        // finishes the activity nor sets isRated.
        assertTrue(shown(dialog.findViewById(R.id.llRateBad)));
        assertFalse(shown(dialog.findViewById(R.id.llRateGood)));
        dialog.findViewById(R.id.tvRateClose).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(AppGlobals.getBooleanPreferences(app, "isRated"));
    }
}
