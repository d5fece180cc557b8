/*
 * Robolectric tests cover SearchActivity, ManageLocationActivity and SettingsActivity. Search
 * tests type into the field and read the list rows: match highlighting, adding a city, taps on a
 * duplicate or on a city with no address, clearing, speech input and the result on back. Manage
 * tests remove rows and check which rows may be removed, where the selection moves and the stored
 * keys. Settings tests check the unit toggle, update frequency dialog, expanding sections, daily
 * alarm switch and time picker, and the rate and share actions. savedKeys reads the stored list
 * back, so each change is checked in storage as well as on screen.
 */
package com.telverel.worldweatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telverel.worldweatherforecast.activity.MainActivity;
import com.telverel.worldweatherforecast.activity.ManageLocationActivity;
import com.telverel.worldweatherforecast.activity.SearchActivity;
import com.telverel.worldweatherforecast.activity.SettingsActivity;
import com.telverel.worldweatherforecast.adapter.SearchAdapter;
import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.models.LocationLatLong;
import com.telverel.worldweatherforecast.models.search.SearchMainModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import stubs.StartApp;

/** Search, manage locations and settings. */
public class ScreensTest extends AppTest {

    /**
     * Reads the text of the view with this id, which must be a TextView or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the saved location keys in stored order, so tests compare order as well as contents.
     */
    private static ArrayList<String> savedKeys(Activity activity) {
        ArrayList<String> keys = new ArrayList<>();
        for (LocationLatLong location : AppGlobals.getObjectPreferences(activity, "locationList")) {
            keys.add(location.getKey());
        }
        return keys;
    }

    @Test
    public void searchListsMatchesAndAddsCity() throws Exception {
        saveLocations("1001");
        // Loads the static AppGlobals.locationArray from preferences before the search screen
        // opens.
        AppGlobals.locationArray = AppGlobals.getObjectPreferences(app, "locationList");
        SearchActivity search = start(SearchActivity.class, "1001", 0);
        // An AdView is placed as the first child of the banner frame.
        assertTrue(((FrameLayout) search.findViewById(R.id.frameAdaptiveBannerAdLayout)).getChildAt(0) instanceof AdView);
        ((EditText) search.findViewById(R.id.etSearch)).setText("lon");
        RecyclerView list = search.findViewById(R.id.rvSearchList);
        // Typing "lon" yields two rows, and row 1 is London in Ontario, Canada, the one not yet
        // saved.
        waitFor(() -> list.getChildCount() == 2);
        Spanned name = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.tvCity)).getText();
        assertEquals("London", name.toString());
        // The highlight span is three characters long, the length of the typed "lon".
        TextAppearanceSpan highlight = name.getSpans(0, name.length(), TextAppearanceSpan.class)[0];
        assertEquals(3, name.getSpanEnd(highlight) - name.getSpanStart(highlight));
        assertEquals("Ontario, Canada", ((TextView) list.getChildAt(1).findViewById(R.id.tvStateCountry)).getText().toString());

        list.getChildAt(1).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The new city gets key 1002 and position 1, the index it takes after the already saved
        // 1001.
        assertEquals("1002", main.getStringExtra("key"));
        assertEquals(1, main.getIntExtra("position", -1));
        assertEquals(java.util.List.of("1001", "1002"), savedKeys(search));
        // The latitude is filled in when the city is added. A city with no address is not added,
        // as searchTapWithoutAddressTellsTheUser shows.
        assertNotNull(AppGlobals.getObjectPreferences(app, "locationList").get(1).getLatitude());

        // Row 0 is London, England, key 1001, which is already saved, so the tap only shows a
        // toast and starts nothing.
        list.getChildAt(0).performClick();
        assertEquals("City already added", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The dotted capital I lower-cases to two letters; the highlight stays on the typed part.
        ArrayList<SearchMainModel> izmir = new Gson().fromJson("[{\"Key\":\"9\",\"LocalizedName\":\"İzmir\","
                + "\"AdministrativeArea\":{\"LocalizedName\":\"İzmir\"},\"Country\":{\"LocalizedName\":\"Turkey\"}}]",
                new TypeToken<ArrayList<SearchMainModel>>() {}.getType());
        ((SearchAdapter) list.getAdapter()).setSearchData(izmir, "zmir");
        waitFor(() -> list.getChildCount() == 1);
        Spanned turkish = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tvCity)).getText();
        // In the lower-cased name, "zmir" starts at index 2, but in "İzmir" it starts at index 1.
        // The span must use the index in the shown name.
        assertEquals(1, turkish.getSpanStart(turkish.getSpans(0, turkish.length(), TextAppearanceSpan.class)[0]));
    }

    @Test
    @Config(shadows = FailingGeocoder.class)
    public void searchTapWithoutAddressTellsTheUser() throws Exception {
        saveLocations("1001");
        // A null failure means the geocoder finds no address for the tapped city, so the tap shows
        // a toast and the list keeps only 1001.
        FailingGeocoder.failure = null;
        SearchActivity search = start(SearchActivity.class, "1001", 0);
        ((EditText) search.findViewById(R.id.etSearch)).setText("tok");
        RecyclerView list = search.findViewById(R.id.rvSearchList);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("Sorry, Address not found for this city", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.List.of("1001"), savedKeys(search));
    }

    @Test
    public void searchClearSpeechAndBack() throws Exception {
        // Opened with key 1006 at position 2, which come back in the result on back press.
        SearchActivity search = start(SearchActivity.class, "1006", 2);
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("Ber");
        search.findViewById(R.id.ivSearchClose).performClick();
        assertEquals("", field.getText().toString());

        search.findViewById(R.id.ivSpeech).performClick();
        Intent speech = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>(java.util.List.of("Tokyo"));
        // The recognised text Tokyo is written into the field.
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("Tokyo", field.getText().toString());

        // checkActivities(true) makes Robolectric throw for intents that no installed activity
        // handles. The speech request now fails, and the screen shows a snackbar instead.
        shadowOf(app).checkActivities(true);
        field.setText("");
        search.findViewById(R.id.ivSpeech).performClick();
        waitFor(() -> StartApp.screenText(search).contains("speech recognization app"));
        clickSnackbarAction(search, "OK");

        // Back returns RESULT_OK with the key, city and position the screen was opened with.
        search.onBackPressed();
        Intent back = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("1006", back.getStringExtra("key"));
        assertEquals("Berlin", back.getStringExtra("city"));
        assertEquals(2, back.getIntExtra("position", -1));
    }

    @Test
    public void manageListsRemovesAndOpensLocations() throws Exception {
        saveLocations("1001", "1006", "1005");
        MainActivity.key = "1006";
        ManageLocationActivity manage = start(ManageLocationActivity.class, "1006", 1);
        RecyclerView list = manage.findViewById(R.id.rvManageLocations);
        waitFor(() -> list.getChildCount() == 3);
        assertFalse(shown(list.getChildAt(0).findViewById(R.id.ivRemove)));
        assertTrue(shown(list.getChildAt(1).findViewById(R.id.ivRemove)));
        // The text is the city, then " ,", then the country, with the space before the comma as
        // written.
        assertEquals("Berlin ,Germany", ((TextView) list.getChildAt(1).findViewById(R.id.tvLocationStateCountry)).getText().toString());

        // Removing 1006 updates the stored list at once. The visible rows catch up later, so the
        // row count is awaited afterwards.
        list.getChildAt(1).findViewById(R.id.ivRemove).performClick();
        assertEquals(java.util.List.of("1001", "1005"), savedKeys(manage));
        waitFor(() -> list.getChildCount() == 2);
        // After the removal, row 1 is 1005, so the started intent carries 1005 at its new position
        // 1.
        list.getChildAt(1).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("1005", main.getStringExtra("key"));
        assertEquals(1, main.getIntExtra("position", -1));

        manage.onBackPressed();
        // With 1006 removed, the result carries 1001, the first saved key.
        assertEquals("1001", shadowOf(manage).getResultIntent().getStringExtra("key"));
    }

    @Test
    public void manageRemovalsMoveTheSelectionAndEmptyTheList() throws Exception {
        saveLocations("1001", "1006", "1005");
        // No current location was detected, so every row can be removed.
        AppGlobals.setPOJOPreferences(app, "currentLocationArray", null);
        MainActivity.key = "1005";
        ManageLocationActivity manage = start(ManageLocationActivity.class, "1005", 2);
        RecyclerView list = manage.findViewById(R.id.rvManageLocations);
        waitFor(() -> list.getChildCount() == 3);
        // The first removal takes 1006 from the middle, leaving 1001 and 1005 with 1005 in row 1.
        list.getChildAt(1).findViewById(R.id.ivRemove).performClick();
        waitFor(() -> list.getChildCount() == 2);
        // Removing the selected location moves the selection to the first one.
        list.getChildAt(1).findViewById(R.id.ivRemove).performClick();
        // The selection is held in the static ManageLocationActivity.key, which now reads 1001.
        assertEquals("1001", ManageLocationActivity.key);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        waitFor(() -> list.getChildCount() == 0);
        // The stored list ends empty once the last row is removed.
        assertEquals(java.util.List.of(), savedKeys(manage));
    }

    /**
     * Saves one location, 1001, and starts settings for it at position 0.
     */
    private SettingsActivity openSettings() {
        saveLocations("1001");
        return start(SettingsActivity.class, "1001", 0);
    }

    @Test
    public void settingsUnitsFrequencyAndSections() throws Exception {
        SettingsActivity settings = openSettings();
        // The version label and the default update period of 15 minutes are shown on open.
        assertEquals("v1.2", text(settings, R.id.tvVersion));
        assertEquals("15 minutes", text(settings, R.id.tvFreqUpdateTime));
        settings.findViewById(R.id.tvF).performClick();
        assertTrue(AppGlobals.getBooleanPreferences(app, "isFerenhit"));
        // Choosing °F also swaps the left unit button to its selected background drawable.
        assertEquals(R.drawable.bg_unit_left_selected, shadowOf(settings.findViewById(R.id.tvF).getBackground()).getCreatedFromResId());
        settings.findViewById(R.id.tvC).performClick();
        assertFalse(AppGlobals.getBooleanPreferences(app, "isFerenhit"));

        settings.findViewById(R.id.llFreqUpdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rd1h)).setChecked(true);
        // Checking the one-hour radio saves at once: 60 × 60 × 1000 = 3600000 ms. Cancel only
        // closes the dialog, and the label still reads 1 hour, so cancel does not undo the choice.
        assertEquals(3600000, AppGlobals.getIntPreferences(app, AppConstants.FREQ_UPDATE_PERIOD));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("1 hour", text(settings, R.id.tvFreqUpdateTime));

        // Sections expand one at a time, so opening Notification collapses Measure.
        settings.findViewById(R.id.llMeasureMain).performClick();
        assertTrue(shown(settings.findViewById(R.id.llMeasureSubMain)));
        settings.findViewById(R.id.llNotification).performClick();
        assertTrue(shown(settings.findViewById(R.id.llNotificationSubMain)));
        assertFalse(shown(settings.findViewById(R.id.llMeasureSubMain)));
    }

    @Test
    public void settingsDailySwitchAndTimeSetTheAlarm() throws Exception {
        SettingsActivity settings = openSettings();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Switch daily = settings.findViewById(R.id.switchDailyNotify);
        // Turning the switch off removes the scheduled alarm and shows Off. Turning it on
        // schedules 08:00 again, because no time has been picked yet.
        daily.setChecked(false);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals("Off", text(settings, R.id.tvNotifyOnOffVal));
        daily.setChecked(true);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));

        settings.findViewById(R.id.llTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 18:05 is saved in 12-hour form, hour "06" with "PM", and shown as 06:05 PM. The alarm
        // still fires at hour 18, minute 5.
        picker.updateTime(18, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06", AppGlobals.getStringPreferences(app, AppConstants.sHour));
        assertEquals("PM", AppGlobals.getStringPreferences(app, AppConstants.AM_PM));
        assertEquals("06:05 PM", text(settings, R.id.tvTimeVal));
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Switched off and on again, the alarm keeps the picked time.
        daily.setChecked(false);
        daily.setChecked(true);
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }

    @Test
    public void settingsOpenBeforeAnyTimeIsSaved() {
        // With no time saved, opening must not fail, and the label reads "00:00 " including its
        // trailing space.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("00:00 ", text(settings, R.id.tvTimeVal));
    }

    @Test
    public void settingsRateAndShare() throws Exception {
        saveLocations("1001");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.llShare).performClick();
        // Share opens a chooser, and rate opens the store details page for this package through a
        // market: URI.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        settings.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=com.telverel.worldweatherforecast", shadowOf(app).getNextStartedActivity().getDataString());
        // After rating, a pause and resume hides the rate section.
        controller.pause().resume();
        assertFalse(shown(settings.findViewById(R.id.llRateLayout)));
    }
}
