/*
 * Builds the weather app's settings screen and keeps each control in step with values stored
 * through AppGlobals preferences. init reads the saved temperature unit, update frequency, daily
 * notification time and switch states, paints the controls, and only then attaches listeners, so
 * restoring state writes nothing. Unit, frequency, time and switch choices are written to
 * preferences at once. The daily time and daily switch also re-arm or cancel an alarm through
 * AppGlobals and the AlarmManager, while the ongoing switch calls AppGlobals.checkGPS or stops
 * ForegroundEnablingService. The key, city and position extras received on launch are handed back
 * unchanged in the result when the screen closes.
 */
package com.telverel.worldweatherforecast.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.notification.ForegroundEnablingService;

import java.util.Calendar;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles every row, button and unit
 * label registered at the end of init.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ImageView ivBack, ivNotification, ivMeasure;
    private TextView tvTitle, tvBar, tvMph, tvMps, tvkmph, tvKph, tvBeaufort, tvmmHg, tvmBar, tvPsi, tvinHg, tvTimeVal,
            tvFreqUpdateTime, tvF, tvC, tvKm, tvMi, tvNotifyOnOffVal, tvTimeTitle, tvVersion, tvRateLable;
    /**
     * Frequency dialog built by setFreqDialog, kept in a field so its Cancel listener can dismiss
     * it; each call replaces it with a new Dialog.
     */
    private Dialog dialog;
    /**
     * Update period in milliseconds picked in the frequency dialog, e.g. "30 minutes" gives 30 *
     * 60 * 1000 = 1800000; it keeps its value between selections.
     */
    private int freqPeriod;
    /**
     * Shadowed by locals of the same names in setTime, which is why the picker callback assigns
     * through SettingsActivity.this.
     */
    private int hour, minute;
    private LinearLayout llMeasureMain, llMeasureSubMain, llTime, llFreqUpdate, llNotification, llRateLayout,
            llNotificationSubMain;
    private LinearLayout llShare;
    private AlarmManager alarmManager;
    private Calendar mCurrentTime;
    private PendingIntent pendingIntent;
    private Switch switchDailyNotify, switchOnGoing;
    private Button btnRate;
    private View viewMeasurement, viewNotification;
    /**
     * key, city and pos come from the launching intent and are only read again when put back into
     * the result intent on exit; amPmVal is "AM" or "PM" after a pick, otherwise whatever the
     * preference holds.
     */
    private String key, city, amPmVal;
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so after rateApp sets isRated and the user comes
        // back from the store, the rate row and its label disappear without restarting the
        // activity.
        if (AppGlobals.getBooleanPreferences(SettingsActivity.this, "isRated")) {
            llRateLayout.setVisibility(View.GONE);
            tvRateLable.setVisibility(View.GONE);
        }
        else {
            llRateLayout.setVisibility(View.VISIBLE);
            tvRateLable.setVisibility(View.VISIBLE);
        }
    }

    public void init()
    {
        // Missing extras leave key and city null and pos 0; these are only echoed back in
        // onBackPressed and checkAndBack.
        key = getIntent().getStringExtra("key");
        city = getIntent().getStringExtra("city");
        pos = getIntent().getIntExtra("position", 0);

        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Settings");
        viewNotification = findViewById(R.id.viewNotification);
        viewMeasurement = findViewById(R.id.viewMeasurement);

        tvRateLable = findViewById(R.id.tvRateLable);
        llShare = findViewById(R.id.llShare);
        llRateLayout = findViewById(R.id.llRateLayout);
        btnRate = findViewById(R.id.btnRate);
        tvVersion = findViewById(R.id.tvVersion);

        tvF = findViewById(R.id.tvF);
        tvC = findViewById(R.id.tvC);
        llFreqUpdate = findViewById(R.id.llFreqUpdate);
        tvFreqUpdateTime = findViewById(R.id.tvFreqUpdateTime);

        llTime = findViewById(R.id.llTime);
        llMeasureSubMain = findViewById(R.id.llMeasureSubMain);
        llMeasureMain = findViewById(R.id.llMeasureMain);

        llNotification = findViewById(R.id.llNotification);
        llNotificationSubMain = findViewById(R.id.llNotificationSubMain);

        ivNotification = findViewById(R.id.ivNotification);
        ivMeasure = findViewById(R.id.ivMeasure);

        tvTimeVal = findViewById(R.id.tvTimeVal);
        tvNotifyOnOffVal = findViewById(R.id.tvNotifyOnOffVal);
        tvTimeTitle = findViewById(R.id.tvTimeTitle);

        switchDailyNotify = findViewById(R.id.switchDailyNotify);
        switchOnGoing = findViewById(R.id.switchOnGoing);

        // Shows the installed version name prefixed with "v"; if the package lookup fails, the
        // stack trace is printed and the layout's own text stays.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText("v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Kept for cancelling the daily alarm in the switch listener and in setNotification.
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        int freq = AppGlobals.getIntPreferences(SettingsActivity.this, AppConstants.FREQ_UPDATE_PERIOD);

        // The stored period is in milliseconds, matching what setFreqDialog writes: 900000 = 15 *
        // 60 * 1000 is "15 minutes", up to 10800000 = 180 * 60 * 1000 for "3 hours". Any other
        // stored value leaves the label as the layout defines it.
        if(freq == 900000) {
            tvFreqUpdateTime.setText("15 minutes");
        }
        else if(freq == 1800000) {
            tvFreqUpdateTime.setText("30 minutes");
        }
        else if(freq == 3600000) {
            tvFreqUpdateTime.setText("1 hour");
        }
        else if(freq == 7200000) {
            tvFreqUpdateTime.setText("2 hours");
        }
        else if(freq == 10800000) {
            tvFreqUpdateTime.setText("3 hours");
        }


        // Temperature
        if (AppGlobals.getBooleanPreferences(SettingsActivity.this, "isFerenhit")) {
            // isFerenhit true marks the left (F) pill as selected and the right as not; otherwise
            // C is shown as selected, so Celsius is the state whenever the flag is false.
            tvF.setBackground(getResources().getDrawable(R.drawable.bg_unit_left_selected));
            tvC.setBackground(getResources().getDrawable(R.drawable.bg_unit_right));
        }
        else {
            tvC.setBackground(getResources().getDrawable(R.drawable.bg_unit_right_selected));
            tvF.setBackground(getResources().getDrawable(R.drawable.bg_unit_left));
        }

        // The flag is stored inverted, so true means off. Off also disables the time row, and the
        // thumb and track tints here must match those the switch listener applies for the same
        // state.
        if (AppGlobals.getBooleanPreferences(SettingsActivity.this, "isDailyNotificationOff")) {
            llTime.setEnabled(false);
            llTime.setClickable(false);
            switchDailyNotify.setChecked(false);
            switchDailyNotify.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
            switchDailyNotify.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhiteLight), PorterDuff.Mode.MULTIPLY);
            tvNotifyOnOffVal.setText("Off");
        }
        else {
            llTime.setEnabled(true);
            llTime.setClickable(true);
            switchDailyNotify.setChecked(true);
            switchDailyNotify.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.MULTIPLY);
            switchDailyNotify.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
            tvNotifyOnOffVal.setText("On");
        }

        String savedHour = AppGlobals.getStringPreferences(SettingsActivity.this, AppConstants.sHour);
        String savedMinute = AppGlobals.getStringPreferences(SettingsActivity.this, AppConstants.sMinute);

        String am_pm = AppGlobals.getStringPreferences(SettingsActivity.this, AppConstants.AM_PM);

        String hours = "00", minutes="00";

        // Saved parts are re-padded to two digits, e.g. "7" becomes "07", and an empty string
        // keeps "00". Integer.parseInt throws NumberFormatException on any other non-numeric text.
        if (!savedHour.equalsIgnoreCase("")) {
            if (Integer.parseInt(savedHour) < 10) {
                hours = "0" + Integer.parseInt(savedHour);
            }
            else {
                hours = "" + Integer.parseInt(savedHour);
            }
        }

        if (!savedMinute.equalsIgnoreCase("")) {
            if (Integer.parseInt(savedMinute) < 10) {
                minutes = "0" + Integer.parseInt(savedMinute);
            }
            else {
                minutes = "" + Integer.parseInt(savedMinute);
            }
        }

        // Shows e.g. "07:05 PM"; the AM/PM part is shown exactly as stored.
        tvTimeVal.setText(hours + ":" + minutes + " " + am_pm);

        // Same tint scheme as the daily switch: yellow thumb on a white track when on, white thumb
        // on a light white track when off.
        if(AppGlobals.getBooleanPreferences(SettingsActivity.this, "isNotifyOnGoingOn")) {
            switchOnGoing.setChecked(true);
            switchOnGoing.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.MULTIPLY);
            switchOnGoing.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
        }
        else {
            switchOnGoing.setChecked(false);
            switchOnGoing.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
            switchOnGoing.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhiteLight), PorterDuff.Mode.MULTIPLY);
        }

        // These hold the saved time in 12-hour form together with its AM/PM marker, "00" when none
        // was saved yet. The time picker updates them; only the daily switch listener reads them,
        // to re-arm the alarm.
        hour = Integer.parseInt(hours);
        minute = Integer.parseInt(minutes);
        amPmVal = AppGlobals.getStringPreferences(SettingsActivity.this, AppConstants.AM_PM);

        // Listeners are attached only after both switches were set from preferences above, so
        // restoring state does not fire them, write preferences or touch alarms.
        switchDailyNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppGlobals.setBooleanPreferences(SettingsActivity.this, "isDailyNotificationOff", false);
                    tvNotifyOnOffVal.setText("On");
                    llTime.setEnabled(true);
                    llTime.setClickable(true);
                    switchDailyNotify.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.MULTIPLY);
                    switchDailyNotify.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
                    // Re-arms the daily alarm with the fields hour, minute and amPmVal, which hold
                    // the last time picked or the one loaded above.
                    AppGlobals.setAlarm(SettingsActivity.this, hour, minute, amPmVal);
                }
                else {
                    AppGlobals.setBooleanPreferences(SettingsActivity.this, "isDailyNotificationOff", true);
                    tvNotifyOnOffVal.setText("Off");
                    llTime.setEnabled(false);
                    llTime.setClickable(false);
                    switchDailyNotify.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
                    switchDailyNotify.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhiteLight), PorterDuff.Mode.MULTIPLY);
                    // Off also calls setAlarm first and then cancels AppGlobals.pendingIntent
                    // through the AlarmManager; the cancel reads that shared field after setAlarm
                    // has run, so the two calls keep this order.
                    AppGlobals.setAlarm(SettingsActivity.this, hour, minute, amPmVal);
                    alarmManager.cancel(AppGlobals.pendingIntent);
                }
            }
        });
        
        switchOnGoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppGlobals.setBooleanPreferences(SettingsActivity.this, "isNotifyOnGoingOn", true);
                    switchOnGoing.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.MULTIPLY);
                    switchOnGoing.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);

                    // The flag is saved before AppGlobals.checkGPS is called with the "ongoing"
                    // tag.
                    AppGlobals.checkGPS(SettingsActivity.this, "ongoing");
                }
                else {
                    AppGlobals.setBooleanPreferences(SettingsActivity.this, "isNotifyOnGoingOn", false);
                    switchOnGoing.getThumbDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
                    switchOnGoing.getTrackDrawable().setColorFilter(getResources().getColor(R.color.colorWhiteLight), PorterDuff.Mode.MULTIPLY);

                    // Turning off stops ForegroundEnablingService and then has AppGlobals cancel
                    // the ongoing notification, passing 1.
                    Intent mServiceIntent = new Intent(SettingsActivity.this, ForegroundEnablingService.class);
                    stopService(mServiceIntent);

                    AppGlobals.cancelOnGoingNotification(SettingsActivity.this,1);
                }
            }
        });

        ivBack.setOnClickListener(this);
        llTime.setOnClickListener(this);
        tvF.setOnClickListener(this);
        tvC.setOnClickListener(this);
        llFreqUpdate.setOnClickListener(this);
        llMeasureMain.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        btnRate.setOnClickListener(this);
        llShare.setOnClickListener(this);

    }

    /**
     * Opens the update frequency chooser with the stored period pre-checked. A choice is saved the
     * moment a radio button is checked and the dialog stays open; Cancel then refreshes the row
     * label from preferences and dismisses it, so Cancel shows the new choice rather than
     * reverting it.
     */
    public void setFreqDialog() {
        dialog = new Dialog(SettingsActivity.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.layout_freq_dialog);

        RadioGroup rgFreq = dialog.findViewById(R.id.rgFreq);
        RadioButton rd15Min  = dialog.findViewById(R.id.rd15Min);
        RadioButton rd30Min  = dialog.findViewById(R.id.rd30Min);
        RadioButton rd1h  = dialog.findViewById(R.id.rd1h);
        RadioButton rd2h  = dialog.findViewById(R.id.rd2h);
        RadioButton rd3h  = dialog.findViewById(R.id.rd3h);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        int freq = AppGlobals.getIntPreferences(SettingsActivity.this, AppConstants.FREQ_UPDATE_PERIOD);

        // Pre-checking happens before the change listener is attached, so it saves nothing.
        if(freq == 900000) {
            rd15Min.setChecked(true);
        }
        else if(freq == 1800000) {
            rd30Min.setChecked(true);
        }
        else if(freq == 3600000) {
            rd1h.setChecked(true);
        }
        else if(freq == 7200000) {
            rd2h.setChecked(true);
        }
        else if(freq == 10800000) {
            rd3h.setChecked(true);
        }

        rgFreq.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Resolves the checked button from its id through its index in the group.
                RadioButton rb = (RadioButton) group.getChildAt(group.indexOfChild(group.findViewById(checkedId)));

                rb.setChecked(true);

                // Maps the button label to milliseconds, e.g. "2 hours" gives 120 * 60 * 1000 =
                // 7200000. Labels must match these strings exactly; a label matching none leaves
                // freqPeriod at its previous value (0 before any match), and that value is stored.
                String txt = rb.getText().toString();

                if(txt.equals("15 minutes")) {
                    freqPeriod = 15 * 60 * 1000;
                }
                else if(txt.equals("30 minutes")) {
                    freqPeriod = 30 * 60 * 1000;
                }
                else if(txt.equals("1 hour")) {
                    freqPeriod = 60 * 60 * 1000;
                }
                else if(txt.equals("2 hours")) {
                    freqPeriod = 120 * 60 * 1000;
                }
                else if(txt.equals("3 hours")) {
                    freqPeriod = 180 * 60 * 1000;
                }

                AppGlobals.setIntPreferences(SettingsActivity.this, AppConstants.FREQ_UPDATE_PERIOD, freqPeriod);

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored period rather than freqPeriod, so the label matches what was
                // actually saved, using the same five millisecond values as init.
                int freq = AppGlobals.getIntPreferences(SettingsActivity.this, AppConstants.FREQ_UPDATE_PERIOD);

                if(freq == 900000) {
                    tvFreqUpdateTime.setText("15 minutes");
                }
                else if(freq == 1800000) {
                    tvFreqUpdateTime.setText("30 minutes");
                }
                else if(freq == 3600000) {
                    tvFreqUpdateTime.setText("1 hour");
                }
                else if(freq == 7200000) {
                    tvFreqUpdateTime.setText("2 hours");
                }
                else if(freq == 10800000) {
                    tvFreqUpdateTime.setText("3 hours");
                }
                dialog.dismiss();
            }
        });

        // The transparent window background lets the layout's own shape show; the animation style
        // is set before show so it applies to the opening.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
        dialog.show();
    }

    /**
     * Opens a 12-hour time picker starting at the current time, not the saved one; the local hour
     * and minute shadow the fields.
     */
    public void setTime(){
        mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(SettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Converts the 24-hour pick to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 13
                // becomes 1 PM, 23 becomes 11 PM.
                String am_pm = "AM";
                if(selectedHour >= 12){ am_pm = "PM"; }
                if(selectedHour >= 13 && selectedHour < 24) {selectedHour -= 12;}
                else if(selectedHour == 0){selectedHour = 12;}

                String hours = "";

                // Pads to two digits, e.g. 9 and 5 become "09" and "05", the same form init reads
                // back.
                if (selectedHour < 10) {
                    hours = "0"+selectedHour;
                }
                else {
                    hours = ""+selectedHour;
                }

                String minutes = "";

                if (selectedMinute < 10) {
                    minutes = "0"+selectedMinute;
                }
                else {
                    minutes = ""+selectedMinute;
                }

                // Persisted before the alarm is set, so init shows this time on the next start.
                AppGlobals.setStringPreferences(SettingsActivity.this, AppConstants.sHour, hours);
                AppGlobals.setStringPreferences(SettingsActivity.this, AppConstants.sMinute, minutes);
                AppGlobals.setStringPreferences(SettingsActivity.this, AppConstants.AM_PM, am_pm);

                tvTimeVal.setText(hours + ":" + minutes+" "+ am_pm );
                // Updates the fields the daily switch listener re-arms with, so a later toggle
                // uses this time.
                SettingsActivity.this.hour = selectedHour;
                SettingsActivity.this.minute = selectedMinute;
                amPmVal = am_pm;

                // Parsing the padded strings gives back the 12-hour values, e.g. "09" is 9.
                setNotification(Integer.parseInt(hours), Integer.parseInt(minutes), am_pm);

            }
        }, hour, minute, false);

        mTimePicker.setTitle("Set Time");
        mTimePicker.show();
    }

    /**
     * Hands the time to AppGlobals.setAlarm in both cases; when daily notifications are off, the
     * AlarmManager cancel on AppGlobals.pendingIntent follows, the same sequence as the switch
     * listener's off branch.
     */
    public void setNotification(int hour, int minute, String am_pm) {
        if (AppGlobals.getBooleanPreferences(SettingsActivity.this, "isDailyNotificationOff")) {
            AppGlobals.setAlarm(SettingsActivity.this, hour, minute, am_pm);
            alarmManager.cancel(AppGlobals.pendingIntent);
        }
        else {
            AppGlobals.setAlarm(SettingsActivity.this, hour , minute , am_pm);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent itself as the result, with the three extras written back,
        // then finishes.
        Intent i = getIntent();
        i.putExtra("key", key);
        i.putExtra("city", city);
        i.putExtra("position", pos);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, i);
        finish();
    }

    public void checkAndBack() {
        // Used by the toolbar back icon and the home menu item. Unlike onBackPressed it builds a
        // fresh intent aimed at MainActivity, but it also only delivers it through setResult.
        Intent i = new Intent(SettingsActivity.this, MainActivity.class);
        i.putExtra("key", key);
        i.putExtra("city", city);
        i.putExtra("position", pos);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            checkAndBack();
        }
        // super still runs after checkAndBack for the home item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRate :
                rateApp();
                break;
            case R.id.llMeasureMain :
                // The two sections behave as an accordion: toggling one flips its sub-layout,
                // divider and arrow, and always collapses the other's sub-layout and resets its
                // arrow.
                if (llMeasureSubMain.getVisibility() == View.VISIBLE) {
                    llMeasureSubMain.setVisibility(View.GONE);
                    viewMeasurement.setVisibility(View.GONE);
                    ivMeasure.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
                }
                else {
                    llMeasureSubMain.setVisibility(View.VISIBLE);
                    viewMeasurement.setVisibility(View.VISIBLE);
                    ivMeasure.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
                }
                llNotificationSubMain.setVisibility(View.GONE);
                ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
                break;
            case R.id.llNotification :
                if (llNotificationSubMain.getVisibility() == View.VISIBLE) {
                    llNotificationSubMain.setVisibility(View.GONE);
                    viewNotification.setVisibility(View.GONE);
                    ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
                }
                else {
                    llNotificationSubMain.setVisibility(View.VISIBLE);
                    viewNotification.setVisibility(View.VISIBLE);
                    ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
                }
                llMeasureSubMain.setVisibility(View.GONE);
                ivMeasure.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
                break;
            case R.id.ivBack :
                checkAndBack();
                break;
            case R.id.llTime :
                setTime();
                break;
            case R.id.tvC :
                // The unit labels write isFerenhit directly; false means Celsius, matching how
                // init paints them.
                tvC.setBackground(getResources().getDrawable(R.drawable.bg_unit_right_selected));
                tvF.setBackground(getResources().getDrawable(R.drawable.bg_unit_left));
                AppGlobals.setBooleanPreferences(SettingsActivity.this, "isFerenhit", false);
                break;
            case R.id.tvF :
                tvF.setBackground(getResources().getDrawable(R.drawable.bg_unit_left_selected));
                tvC.setBackground(getResources().getDrawable(R.drawable.bg_unit_right));
                AppGlobals.setBooleanPreferences(SettingsActivity.this, "isFerenhit", true);
                break;
            case R.id.llFreqUpdate :
                // Collapses both sections and their dividers before the dialog opens.
                llMeasureSubMain.setVisibility(View.GONE);
                llNotificationSubMain.setVisibility(View.GONE);
                viewNotification.setVisibility(View.GONE);
                viewMeasurement.setVisibility(View.GONE);
                setFreqDialog();
                break;
            case R.id.llShare :
                shareApp();
                break;
            default :
                break;
        }
    }

    /**
     * Shares a plain-text invite with a store link built from the package name through the system
     * chooser; any exception is printed and nothing else happens.
     */
    public void shareApp() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String sharemsg = "Check out this world weather app to display weather information of any location.\n\n" +
                    "https://play.google.com/store/apps/details?id="+getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, sharemsg);
            startActivity(Intent.createChooser(intent, "Invite using"));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rateApp() {
        try {
            // Tries the market scheme first. If starting it throws, for example when no app
            // handles that scheme, the web page for the same package is opened instead; that
            // fallback start is not inside a try.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // isRated is set whether or not the store opened, and onResume then hides the rate row.
        AppGlobals.setBooleanPreferences(SettingsActivity.this, "isRated", true);
    }

}
