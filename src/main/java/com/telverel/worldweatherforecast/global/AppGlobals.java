/*
 * Static helper for a weather app. It wraps one SharedPreferences file, converts units and times,
 * maps icon numbers to drawables, schedules a daily alarm and builds notifications. The
 * location-to-notification path starts at checkGPS, which waits for a GPS fix, reverse-geocodes it
 * and starts SearchCurrentLocationAsync. Once that task picks a location key, GetCurrentDataAsync
 * and then getDailyDataAsync run, each started from the previous task's onPostExecute on the main
 * thread. Results pass between tasks only through static fields such as key1, city1, currData and
 * arrDailyForcast, and the strFlag string carried along the chain picks a plain or an ongoing
 * notification at the end.
 */
package com.telverel.worldweatherforecast.global;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.activity.SplashActivity;
import com.telverel.worldweatherforecast.models.DailyForecast;
import com.telverel.worldweatherforecast.models.LocationLatLong;
import com.telverel.worldweatherforecast.models.WeatherDailymodel;
import com.telverel.worldweatherforecast.models.WeatherHourlyModel;
import com.telverel.worldweatherforecast.models.current.CurrentMainModel;
import com.telverel.worldweatherforecast.models.search.SearchMainModel;
import com.telverel.worldweatherforecast.notification.AlarmReceiver;
import com.telverel.worldweatherforecast.notification.ForegroundEnablingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member except customDialogClass is static, so all callers in the process share one copy of
 * this state, and a second run of the fetch chain overwrites the values left by the first.
 */
public class AppGlobals {
    /**
     * Holds only the dialog from the most recent showProgress call, so hideProgress can dismiss
     * only that one.
     */
    public static ProgressDialog pd;
    /**
     * Name of the single private preferences file that every preference getter and setter below
     * opens.
     */
    public static final String mypreference = "WorldWeatherPreferences";
    private static SharedPreferences sp;
    public static ArrayList<LocationLatLong> locationArray = new ArrayList<LocationLatLong>();
    public static int isFirstTime = 0;
    public static boolean isLoadFirstTime = false;
    public static GPSTracker gps;
    private static WebServiceOperations wsr;
    /**
     * Location key and display name chosen by SearchCurrentLocationAsync; every later request
     * builds its URL from key1, and the notifications show city1 as the place label.
     */
    private static String key1;
    private static String city1;
    /**
     * timeZoneName1 is filled from the TimeZone Name of the location-details response in
     * GetMapDataAsync.
     */
    private static String timeZoneName1, timeZoneCode1;
    private static String weatherUrl = "";

    private static String strMapUrl1, strMapRes1;
    private static String strCurrConditionUrl1, strCurrConditionRes1;
    private static String strDailyUrl1, strDailyRes1;
    private static String strHourlyUrl1, strHourlyRes1;

    private static Type type;

    /**
     * Filled by GetCurrentDataAsync and read only at index 0 when a notification is built; it
     * stays null until that task has parsed a response.
     */
    private static ArrayList<CurrentMainModel> currData;
    /**
     * Taken from the parsed daily response; index 0 supplies the long phrase shown as notification
     * text.
     */
    private static ArrayList<DailyForecast> arrDailyForcast;
    private static ArrayList<WeatherHourlyModel> hourlyData;
    private static WeatherDailymodel dailyData;

    private static Double longitude1;
    private static Double latitude1;
    public static int timeZoneOffset1;
    private static ArrayList<LocationLatLong> latLongArray1;

    private CustomDialogClass customDialogClass;
    public static String convertedFormat;

    private static int resIcon;

    private static AlarmManager am;
    public static PendingIntent pendingIntent;
    public static NotificationManager notiManager;
    private static Calendar calSet;
    private static Intent intent1;

    public static String receivedDate;

    private static Drawable draIcon;

    public static NotificationManager notificationManager;

    /**
     * Notification ids for the plain and the ongoing notification; they are also passed as the
     * request codes of the content PendingIntents.
     */
    public static int NID = 100;
    public static int OGID = 101;
    /**
     * Returned by getIntPreferences for any int key that is absent, not only for an
     * update-frequency key.
     */
    private static int defaultUpdateFreqTime = 900000;

    /**
     * Built only while the isNotifyOnGoingOn preference is true, then used as the content view of
     * the ongoing notification.
     */
    public static RemoteViews simpleContentView;

    public static int sHour, sMinute;

    /**
     * Returns false both when there is no active network and when one exists but is not yet
     * connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Needs the UI thread and a Context that can host a dialog; each call creates a new dialog and
     * replaces the stored reference.
     */
    public static void showProgress(Context ctx) {
        pd = new ProgressDialog(ctx);
        pd.setMessage("Loading, Please wait...");
        pd.setIndeterminate(true);
        pd.show();
    }

    /**
     * Does nothing when no dialog was ever created or the last one is already dismissed.
     */
    public static void hideProgress() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * apply() writes to disk in the background but updates the in-memory values at once, so a
     * getter called right after sees the new value.
     */
    public static void setStringPreferences(Context ctx, String Key_Name, String Key_Value) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Key_Name, Key_Value);
        editor.apply();
    }

    /**
     * An absent key yields the empty string rather than null.
     */
    public static String getStringPreferences(Context ctx, String Key_Name) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        return sp.getString(Key_Name, "");
    }

    //============================Int Preferences===========================
    public static void setIntPreferences(Context ctx, String Key_Name, int Key_Value) {
        // Ints share the key space with the other types in the same file; reading a key stored
        // with a different type makes SharedPreferences throw ClassCastException.
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Key_Name, Key_Value);
        editor.apply();
    }

    /**
     * Falls back to defaultUpdateFreqTime whenever the key is absent, whatever the key is.
     */
    public static int getIntPreferences(Context ctx, String Key_Name) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        return sp.getInt(Key_Name, defaultUpdateFreqTime);
    }

    //===========================Boolean Preferences============
    public static void setBooleanPreferences(Context ctx, String Key_Name, boolean Key_Value) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Key_Name, Key_Value);
        editor.apply();
    }

    /**
     * Absent keys read as false, so flags such as isFerenhit and isNotifyOnGoingOn count as off
     * until they are first set.
     */
    public static boolean getBooleanPreferences(Context ctx, String Key_Name) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        return sp.getBoolean(Key_Name, false);
    }

    /**
     * This method is used to set the values in SharedPreferences by keyName.
     * The list is stored as JSON; read it back with getObjectPreferences.
     *
     * @param Key_Name  - This is the key name for list
     * @param Key_Value - This is the values for list
     */
    public static void setObjectPreferences(Context ctx, String Key_Name, ArrayList<LocationLatLong> Key_Value) {
        // A null list is serialized as the JSON text null, which getObjectPreferences turns back
        // into an empty list. If serialization throws, nothing is put for the key but apply()
        // still runs, so the previously stored value stays.
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            Gson gson = new Gson();
            String json = gson.toJson(Key_Value);
            editor.putString(Key_Name, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * A missing key gives the empty string, which Gson parses to null, so the caller receives a
     * new empty list instead of null.
     */
    public static ArrayList<LocationLatLong> getObjectPreferences(Context ctx, String Key_Name) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        String get_json = sp.getString(Key_Name, "");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocationLatLong>>() {}.getType();
        ArrayList<LocationLatLong> obj = gson.fromJson(get_json, type);
        if (obj == null) {
            return new ArrayList<>();
        } else {
            return obj;
        }
    }

    //----------------------------------------------
    public static void setPOJOPreferences(Context ctx, String Key_Name, LocationLatLong Key_Value) {
        // Stores one LocationLatLong as JSON under the key; it is read back with
        // getPOJOPreferences.
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            Gson gson = new Gson();
            String json = gson.toJson(Key_Value);
            editor.putString(Key_Name, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Unlike getObjectPreferences, this returns null when the key is absent, because Gson parses
     * the empty default string to null; callers must check for it.
     */
    public static LocationLatLong getPOJOPreferences(Context ctx, String Key_Name) {
        sp = ctx.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        String get_json = sp.getString(Key_Name, "");
        Gson gson = new Gson();
        Type type = new TypeToken<LocationLatLong>() {}.getType();
        return gson.fromJson(get_json, type);
    }

    /**
     * Maps an icon number to a drawable and also stores it in the static resIcon. A number with no
     * case (for example 9, 10, 27, 28, 0 or anything above 44) leaves resIcon untouched, so the
     * method returns whatever an earlier call set, or 0 before any match. Example: 7 returns
     * R.drawable.icon_07_c. The Context argument is not used.
     */
    public static int setWeatherResIconByNo(Context ctx, int weatherIconNo) {
        switch (weatherIconNo) {
            case 1:
                resIcon = R.drawable.icon_01_s;
                break;
            case 2:
                resIcon = R.drawable.icon_02_ms;
                break;
            case 3:
                resIcon = R.drawable.icon_03_ps;
                break;
            case 4:
                resIcon = R.drawable.icon_04_ic;
                break;
            case 5:
                resIcon = R.drawable.icon_05_hs;
                break;
            case 6:
                resIcon = R.drawable.icon_06_mc;
                break;
            case 7:
                resIcon = R.drawable.icon_07_c;
                break;
            case 8:
                resIcon = R.drawable.icon_08_o;
                break;
            case 11:
                resIcon = R.drawable.icon_11_f;
                break;
            case 12:
                resIcon = R.drawable.icon_12_shower;
                break;
            case 13:
                resIcon = R.drawable.icon_13_mc_shower;
                break;
            case 14:
                resIcon = R.drawable.icon_14_ps_shower;
                break;
            case 15:
                resIcon = R.drawable.icon_15_t_storm;
                break;
            case 16:
                resIcon = R.drawable.icon_16_mc_t_storm;
                break;
            case 17:
                resIcon = R.drawable.icon_17_ps_t_storm;
                break;
            case 18:
                resIcon = R.drawable.icon_18_r;
                break;
            case 19:
                resIcon = R.drawable.icon_19_f;
                break;
            case 20:
                resIcon = R.drawable.icon_20_mc_f;
                break;
            case 21:
                resIcon = R.drawable.icon_21_ps_f;
                break;
            case 22:
                resIcon = R.drawable.icon_22_snow;
                break;
            case 23:
                resIcon = R.drawable.icon_23_mc_snow;
                break;
            case 24:
                resIcon = R.drawable.icon_24_ice;
                break;
            case 25:
                resIcon = R.drawable.icon_25_sleet;
                break;
            case 26:
                resIcon = R.drawable.icon_26_freez_rain;
                break;
            case 29:
                resIcon = R.drawable.icon_29_r_snow;
                break;
            case 30:
                resIcon = R.drawable.icon_30_hot;
                break;
            case 31:
                resIcon = R.drawable.icon_31_cold;
                break;
            case 32:
                resIcon = R.drawable.icon_32_windy;
                break;
            case 33:
                resIcon = R.drawable.icon_33_ni8_clear;
                break;
            case 34:
                resIcon = R.drawable.icon_34_ni8_m_clear;
                break;
            case 35:
                resIcon = R.drawable.icon_35_ni8_pc;
                break;
            case 36:
                resIcon = R.drawable.icon_36_ni8_ic;
                break;
            case 37:
                resIcon = R.drawable.icon_37_ni8_h_moonlight;
                break;
            case 38:
                resIcon = R.drawable.icon_38_ni8_mc;
                break;
            case 39:
                resIcon = R.drawable.icon_39_mi8_pc_shower;
                break;
            case 40:
                resIcon = R.drawable.icon_40_ni8_mc_shower;
                break;
            case 41:
                resIcon = R.drawable.icon_41_ni8_pc_t_storm;
                break;
            case 42:
                resIcon = R.drawable.icon_42_ni8_mc_t_storm;
                break;
            case 43:
                resIcon = R.drawable.icon_43_ni8_mc_f;
                break;
            case 44:
                resIcon = R.drawable.icon_44_ni8_mc_snow;
                break;
        }
        return resIcon;
    }

    /**
     * Parses comingDate in the device's default time zone, then formats the same instant in
     * strToTimeZone with the same pattern. Example: pattern HH:mm, input 10:00 on a device set to
     * UTC and target GMT+05:30 gives 15:30. Only ParseException is caught, so a null or invalid
     * pattern throws out of the method. The result is also left in the static convertedFormat.
     */
    public static String ConvertCurrentTimeZoneFormat(String comingDate, String comingDateFormat, String strToTimeZone) {
        try {
            Log.e("TAG - comingDate => ", comingDate);
            DateFormat dateFormat = new SimpleDateFormat(comingDateFormat);
            Date date = dateFormat.parse(comingDate);
            // The target zone is set only after parsing, so the input text is read in the default
            // zone and only the output uses strToTimeZone.
            dateFormat.setTimeZone(TimeZone.getTimeZone(strToTimeZone));
            convertedFormat = dateFormat.format(date);
            System.out.println(dateFormat.format(date));
        } catch(ParseException e) {
            Log.e("TAG", "Time Zone Conversion problem => " + e.getMessage());
            e.printStackTrace();
            convertedFormat = null;
        }
        // On a ParseException this returns null.
        return convertedFormat;
    }

    //============================C/F Converter===========================
    public static String convertFtoC(Double mDegree) {
        // °C = (°F − 32) × 5/9
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // The value passes through float precision, is cut to two decimals and then rounded half
        // up to a whole number. Example: 75 gives 43 × 5 / 9 = 23.888…, formatted as 23.89 and
        // rounded to 24. A null argument becomes the text null, and parseFloat then throws
        // NumberFormatException.
        Float cVal = (Float.parseFloat(String.valueOf(mDegree)) - 32) * 5 / 9;
        // US symbols keep the decimal separator a dot, so the Double.parseDouble that follows also
        // works on devices whose locale uses a comma.
        String tVal = df.format(cVal);
        Double nTVal = Double.parseDouble(tVal);
        return String.valueOf(Math.round(nTVal));
    }

    /**
     * Same rounding path as convertFtoC. Example: 21.5 gives 21.5 × 9 / 5 + 32 = 70.7, which
     * rounds to 71; the result is a whole-number string with no unit sign.
     */
    public static String convertCtoF(Double cDegree) {
        // °F = (°C × 9/5) + 32
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        Float fVal = Float.parseFloat(String.valueOf(cDegree)) * 9 / 5 + 32;
        String tVal = df.format(fVal);
        Double nTVal = Double.parseDouble(tVal);
        return String.valueOf(Math.round(nTVal));
    }

    //============================Format Epoch to DateTime============
    public static String formatEpochToDate(long epochTime, String timeZone, String strFormat) {
        // epochTime is in seconds and is multiplied by 1000 for Calendar. Example: 0 with zone UTC
        // and pattern HH:mm gives 00:00. The formatted text is also kept in the static
        // receivedDate.
        SimpleDateFormat format = new SimpleDateFormat(strFormat);
        // An unknown zone id falls back to GMT.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));

        Calendar cc = Calendar.getInstance();
        cc.setTimeInMillis(epochTime * 1000L);

        receivedDate = format.format(cc.getTime());
        return receivedDate;
    }

    //============================Notificaiton===========================
    public static void setAlarm(Context ctx, int mHour, int mMinute, String amPMVal) {
        // Schedules AlarmReceiver for the next occurrence of a 12-hour clock time in the device
        // zone. Example: 7, 15, PM called at 20:00 gives 19:15 the next day; 12, 30, AM gives
        // 00:30. Any amPMVal other than the exact text AM counts as PM, and a null amPMVal throws
        // NullPointerException.
        Date date = new Date();
        Calendar calendarTimezoneAgain = Calendar.getInstance();
        calendarTimezoneAgain.setTime(date);

        calSet = Calendar.getInstance();
        // mHour is in 12-hour form (12 for noon or midnight), read together with amPMVal.
        calSet.set(Calendar.HOUR, mHour % 12);
        calSet.set(Calendar.MINUTE, mMinute);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);
        calSet.set(Calendar.AM_PM, (amPMVal.equals("AM") ? Calendar.AM : Calendar.PM));

        // Only a time strictly before now moves to the next day; a time equal to now stays today.
        if (calSet.getTime().before(calendarTimezoneAgain.getTime())) {
            calSet.add(Calendar.DATE, 1);
        }

        intent1 = new Intent(ctx, AlarmReceiver.class);
        // Request code 0 and the same receiver intent make every call match the earlier
        // PendingIntent. FLAG_UPDATE_CURRENT reuses it, and AlarmManager replaces an alarm already
        // set for it, so only one scheduled time exists.
        pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        /** From M on: one alarm within a 1-day window; below M: repeating every day */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The window is a day, so the system may fire anywhere within a day after the start
            // time. This call fires once; AlarmReceiver sets it again for the next day.
            am.setWindow(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // Repeats every day from the first trigger until it is cancelled through the same
            // PendingIntent.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        Log.e("TAG", "Alarm setted.");
    }

    /**
     * Builds a notification from the first current-conditions entry and the first daily-forecast
     * entry, then hands it to ForegroundEnablingService in the note extra instead of posting it
     * directly. When isNotifyOnGoingOn is true, the sticky layout replaces the standard content
     * view and the builder is marked ongoing. Any exception, such as from an empty or null list,
     * is caught and printed, and no notification is handed over.
     */
    @SuppressLint("NewApi")
    public static void setOnGoingNotification(Context ctx, int mynotification, ArrayList<CurrentMainModel> currData, ArrayList<DailyForecast> arrDailyForcast, String mylocation) {
        try {
            long when = System.currentTimeMillis();

            // The preference is read again at each later check; the layout built here is used only
            // when those later reads also return true.
            if (AppGlobals.getBooleanPreferences(ctx, "isNotifyOnGoingOn")) {
                simpleContentView = new RemoteViews(ctx.getPackageName(), R.layout.layout_sticky_notification);
                simpleContentView.setImageViewResource(R.id.ivWeatherIcon, AppGlobals.setWeatherResIconByNo(ctx, (currData.get(0).getWeatherIcon())));
            }


            notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(ctx, SplashActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The notification id doubles as the request code, so different ids keep separate
            // PendingIntents, while repeat calls with one id update the same one.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, mynotification, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long tTemp = 0;
            String rText = "";
            // isFerenhit selects imperial values and otherwise metric values are used; both
            // temperatures are rounded to whole degrees.
            if (AppGlobals.getBooleanPreferences(ctx, "isFerenhit")) {
                tTemp = Math.round(currData.get(0).getTemperature().getImperial().getValue());
                rText = Math.round(currData.get(0).getRealFeelTemperature().getImperial().getValue()) + ctx.getResources().getString(R.string.degree2);
            } else {
                tTemp = Math.round(currData.get(0).getTemperature().getMetric().getValue());
                rText = Math.round(currData.get(0).getRealFeelTemperature().getMetric().getValue()) + ctx.getResources().getString(R.string.degree2);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id must match the channel that WeatherApp registers with
                // NotificationManager; from O on, a notification on an unknown channel is not shown.
                Notification.Builder notiBul = new Notification.Builder(ctx, "com.telverel.worldweatherforecast.NOTI_ID")
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon())))
                        .setSmallIcon(AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon()))
                        .setContentTitle(tTemp + ctx.getResources().getString(R.string.degree2)
                                + " - " + currData.get(0).getWeatherText())
                        .setContentText(arrDailyForcast.get(0).getDay().getLongPhrase())
                        .setAutoCancel(false)
                        .setContentIntent(contentIntent)
                        .setWhen(when)
                        .setUsesChronometer(true)
                        .setShowWhen(true)
                        .setOnlyAlertOnce(false);
                if (AppGlobals.getBooleanPreferences(ctx, "isNotifyOnGoingOn")) {
                    notiBul.setOngoing(true);
                } else {
                    notiBul.setOngoing(false);
                }

                // Priority affects only devices below O; from O on, importance comes from the
                // notification channel.
                notiBul.setPriority(Notification.PRIORITY_MAX);

                Notification n = notiBul.build();
                if (AppGlobals.getBooleanPreferences(ctx, "isNotifyOnGoingOn")) {
                    // contentView is replaced after build(), so the texts set below are written
                    // into the shared simpleContentView object itself.
                    n.contentView = simpleContentView;
                    n.contentView.setTextViewText(R.id.tvTempCity, tTemp + ctx.getResources().getString(R.string.degree2) + " - " + mylocation);
                    n.contentView.setTextViewText(R.id.tvRealFeelTemp, "Realfeel" + ctx.getResources().getString(R.string.register1) + ": " + rText);
                    n.contentView.setTextViewText(R.id.tvWeatherDetail, arrDailyForcast.get(0).getDay().getLongPhrase());
                }
                // The ongoing flag is ORed into the built notification whatever the preference,
                // after setOngoing has already run.
                n.flags |= Notification.FLAG_ONGOING_EVENT;
                // notificationManager is only null-checked here and never used to post. From O on,
                // startForegroundService requires the started service to call startForeground
                // shortly after it starts.
                if (notificationManager != null) {
                    ctx.startForegroundService(new Intent(ctx, ForegroundEnablingService.class).putExtra("note", n));
                }
                Log.e("TAG", "Notification Called Oreo");
            } else {
                // NotificationCompat.Builder is created without a channel id, which releases below
                // O do not use.
                NotificationCompat.Builder notiBul = new NotificationCompat.Builder(ctx)
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon())))
                        .setSmallIcon(AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon()))
                        .setContentTitle(tTemp + ctx.getResources().getString(R.string.degree2)
                                + " - " + currData.get(0).getWeatherText())
                        .setContentText(arrDailyForcast.get(0).getDay().getLongPhrase())
                        .setAutoCancel(false)
                        .setWhen(when)
                        .setUsesChronometer(true)
                        .setContentIntent(contentIntent);

                if (AppGlobals.getBooleanPreferences(ctx, "isNotifyOnGoingOn")) {
                    notiBul.setOngoing(true);
                } else {
                    notiBul.setOngoing(false);
                }

                notiBul.setPriority(Notification.PRIORITY_MAX);

                Notification n = notiBul.build();
                if (AppGlobals.getBooleanPreferences(ctx, "isNotifyOnGoingOn")) {
                    n.contentView = simpleContentView;
                    n.contentView.setTextViewText(R.id.tvTempCity, tTemp + ctx.getResources().getString(R.string.degree2) + " - " + mylocation);
                    n.contentView.setTextViewText(R.id.tvRealFeelTemp, "Realfeel" + ctx.getResources().getString(R.string.register1) + ": " + rText);
                    n.contentView.setTextViewText(R.id.tvWeatherDetail, arrDailyForcast.get(0).getDay().getLongPhrase());
                }
                n.flags |= Notification.FLAG_ONGOING_EVENT;

                if (notificationManager != null) {
                    // Below O a plain startService call hands the notification to the same
                    // service.
                    ctx.startService(new Intent(ctx, ForegroundEnablingService.class).putExtra("note", n));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a one-off alert with sound and vibration directly through NotificationManager under
     * the given id, so a later call with the same id replaces the shown one. It reads index 0 of
     * both lists, and any exception, such as from an empty list, is caught and printed, so no
     * notification appears.
     */
    public static void setNotification(Context ctx, int mynotification, ArrayList<CurrentMainModel> currData, ArrayList<DailyForecast> arrDailyForcast, String mylocation) {
        try {
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(ctx, SplashActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, mynotification, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From O on, the channel settings decide sound and vibration, so the sound and vibrate
            // values on the builder matter only below O.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            long tTemp = 0;
            if (AppGlobals.getBooleanPreferences(ctx, "isFerenhit")) {
                tTemp = Math.round(currData.get(0).getTemperature().getImperial().getValue());
            } else {
                tTemp = Math.round(currData.get(0).getTemperature().getMetric().getValue());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The vibrate array alternates wait and vibrate durations in milliseconds,
                // starting with a wait.
                Notification.Builder notiBul = new Notification.Builder(ctx, "com.telverel.worldweatherforecast.NOTI_ID")
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon())))
                        .setSmallIcon(AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon()))
                        .setContentTitle(tTemp + ctx.getResources().getString(R.string.degree2)
                                + " - " + currData.get(0).getWeatherText())
                        .setContentText(arrDailyForcast.get(0).getDay().getLongPhrase())
                        .setAutoCancel(false)
                        .setContentIntent(contentIntent)
                        .setWhen(when)
                        .setShowWhen(true)
                        .setOngoing(false)
                        .setOnlyAlertOnce(false)
                        .setVibrate(new long[]{1000, 1000, 0, 0, 1000})
                        .setSound(soundUri);

                notiBul.setPriority(Notification.PRIORITY_MAX);

                Notification n = notiBul.build();
                // DEFAULT_VIBRATE adds the system default vibration to the defaults bitmask on top
                // of the explicit pattern.
                n.defaults |= Notification.DEFAULT_VIBRATE;

                if (notificationManager != null) {
                    notificationManager.notify(mynotification, n);
                }
                Log.e("TAG", "Notification Called Oreo");
            } else {
                Notification n = new NotificationCompat.Builder(ctx)
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon())))
                        .setSmallIcon(AppGlobals.setWeatherResIconByNo(ctx, currData.get(0).getWeatherIcon()))
                        .setContentTitle(tTemp + ctx.getResources().getString(R.string.degree2)
                                + " - " + currData.get(0).getWeatherText())
                        .setContentText(arrDailyForcast.get(0).getDay().getLongPhrase())
                        .setAutoCancel(false)
                        .setWhen(when)
                        .setOngoing(false)
                        .setContentIntent(contentIntent)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setSound(soundUri).build();
                n.defaults |= Notification.DEFAULT_VIBRATE;

                if (notificationManager != null) {
                    notificationManager.notify(mynotification, n);
                }
                Log.e("TAG", "Notification Called below Oreo version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id must be the one the notification was posted with, such as OGID for the ongoing one;
     * an id with nothing posted does nothing.
     */
    public static void cancelOnGoingNotification(Context ctx, int mynotification) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(mynotification);
    }
    //===========================Find location from Lat - Long=====================================

    public static void checkGPS(Context ctx, String strFlag) {
        // Without a network connection this returns silently and does not retry, and it also stops
        // when canGetLocation is false. A missing fix, or a latitude or longitude of exactly 0,
        // schedules another attempt a second later with no retry limit. An IOException from the
        // geocoder and any other exception, including one from an empty address list, is printed
        // and ends the attempt.
        try {
            if (isNetworkAvailable(ctx)) {
                gps = new GPSTracker(ctx);
                // check if GPS enabled
                if (gps.canGetLocation()) {
                    if (GPSTracker.location != null && gps.getLatitude() != 0 && gps.getLongitude() != 0) {
                        Double latitudeVal = gps.getLatitude(), longitudeVal = gps.getLongitude();

                        Geocoder geocoder;
                        List<Address> addresses;
                        // English names, as the search below asks for (language=en-us).
                        geocoder = new Geocoder(ctx, Locale.US);

                        // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                        addresses = geocoder.getFromLocation(latitudeVal, longitudeVal, 1);

                        // Falls back to the sub-admin area when the locality is null. For a key to
                        // be chosen later, these names must match a search result: the city
                        // ignoring case, the state and the country exactly.
                        String cityPlace = (addresses.get(0).getLocality() != null ? addresses.get(0).getLocality()
                                : addresses.get(0).getSubAdminArea()),
                                statePlace = addresses.get(0).getAdminArea(), countryPlace = addresses.get(0).getCountryName();

                        new SearchCurrentLocationAsync(ctx, strFlag, cityPlace, statePlace, countryPlace).execute();
                    } else {
                        // No fix yet: check again a second later, leaving the main thread free
                        // to take the fix.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry goes through the Handler, so the call stack does not
                                // grow, but ctx stays referenced until a fix arrives.
                                checkGPS(ctx, strFlag);
                            }
                        }, 1000);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================================Web - Services===========================
    public static class SearchCurrentLocationAsync extends AsyncTask<String, Void, String> {

        /**
         * The context is kept for the life of the task and passed to the next task in the chain.
         */
        private Context ctx;
        private String strFlag;
        private String city, state, country;

        /**
         * Creating this task sets the shared wsr client that every other task uses for its
         * request, so this constructor has to run before any of them fetch.
         */
        public SearchCurrentLocationAsync(Context ctx, String strFlag, String city, String state, String country) {
            this.ctx = ctx;
            this.strFlag = strFlag;
            this.city = city;
            this.state = state;
            this.country = country;

            wsr = new WebServiceOperations(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread. The city is URL-encoded, for example São Paulo becomes
         * S%C3%A3o+Paulo, and a null city is sent as the text null. UTF-8 is always supported, so
         * the catch branch is not reached in practice.
         */
        @Override
        protected String doInBackground(String... strings) {
            String query;
            try {
                query = URLEncoder.encode(String.valueOf(city), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                query = city;
            }
            strMapUrl1 = "https://api.accuweather.com/locations/v1/cities/autocomplete.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&q=" + query;
            strMapRes1 = wsr.getGETResponse(strMapUrl1);
            return strMapRes1;
        }

        /**
         * Runs on the main thread. Each result whose city, state and country match starts its own
         * GetCurrentDataAsync, so several matches start several chains, all reading the shared
         * key1 and city1. An empty response restarts the whole lookup through checkGPS.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!result.equals("")) {
                    JSONArray jsonArray = new JSONArray(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<SearchMainModel>>() {}.getType();
                    ArrayList<SearchMainModel> mainDataMap = gson.fromJson(jsonArray.toString(), type);

                    for (int x = 0; x < mainDataMap.size(); x++) {
                        Log.e("TAG", mainDataMap.get(x).getLocalizedName() + "----" + city);
                        if (mainDataMap.get(x).getLocalizedName().equalsIgnoreCase(city)) {
                            //Cross - check state & country name
                            if (mainDataMap.get(x).getAdministrativeArea().getLocalizedName().equals(state)) {
                                if (mainDataMap.get(x).getCountry().localizedName.equals(country)) {
                                    Log.e("TAG", mainDataMap.get(x).getKey());
                                    key1 = mainDataMap.get(x).getKey();
                                    city1 = mainDataMap.get(x).getLocalizedName();
                                    new GetCurrentDataAsync(ctx, strFlag).execute();
                                }
                            }
                        }
                    }

                } else {
                    checkGPS(ctx, strFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }
    }

    /**
     * Fetches location details for key1, keeps the TimeZone Name in timeZoneName1 and then starts
     * the current-conditions step; key1 and wsr must already be set.
     */
    public static class GetMapDataAsync extends AsyncTask<String, Void, String> {

        private Context activity;
        private String strFlag;

        public GetMapDataAsync(Context activity, String strFlag) {
            this.activity = activity;
            this.strFlag = strFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            strMapUrl1 = "https://api.accuweather.com/locations/v1/" + key1 + ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&details=true";
            strMapRes1 = wsr.getGETResponse(strMapUrl1);
            return strMapRes1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("TAG", "onPostExecute() Map Data : " + result);
            try {
                if (!result.equals("")) {
                    // A response without a TimeZone object or Name field throws JSONException, and
                    // the catch then ends the chain.
                    JSONObject mainJSON = new JSONObject(result);
                    JSONObject timezJSON = mainJSON.getJSONObject("TimeZone");
                    timeZoneName1 = timezJSON.getString("Name");
                    new GetCurrentDataAsync(activity, strFlag).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }
    }

    /**
     * Fetches current conditions for key1 and stores the parsed list in currData before starting
     * the daily step, so the notification is built from this response.
     */
    public static class GetCurrentDataAsync extends AsyncTask<String, Void, String> {

        private Context activity;
        private String strFlag;

        public GetCurrentDataAsync(Context activity, String strFlag) {
            this.activity = activity;
            this.strFlag = strFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url1) {
            strCurrConditionUrl1 = "https://api.accuweather.com/currentconditions/v1/" + key1 + ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&details=true&getphotos=false";
            strCurrConditionRes1 = wsr.getGETResponse(strCurrConditionUrl1);
            return strCurrConditionRes1;
        }

        /**
         * An empty response ends the chain here, and no notification is posted.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!result.equals("")) {

                    JSONArray jsonArray = new JSONArray(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CurrentMainModel>>() {}.getType();
                    // Parsed as a list; the notification code reads only its first element.
                    currData = gson.fromJson(jsonArray.toString(), type);

                    new getDailyDataAsync(activity, strFlag).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }

    }

    /**
     * Last step of the chain: fetches the daily forecast for key1 in metric units and posts the
     * notification that strFlag selects.
     */
    public static class getDailyDataAsync extends AsyncTask<String, Void, String> {

        Context activity;
        String strFlag;

        public getDailyDataAsync(Context activity, String strFlag) {
            this.activity = activity;
            this.strFlag = strFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            strDailyUrl1 = "https://api.accuweather.com/forecasts/v1/daily/15day/" + key1 + ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&details=true&metric=true";
            strHourlyRes1 = wsr.getGETResponse(strDailyUrl1);
            return strHourlyRes1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Null and empty responses are skipped, so no notification is posted for them.
                if ((result != null) && !result.equals("")) {
                    type = new TypeToken<WeatherDailymodel>() {}.getType();
                    dailyData = new Gson().fromJson(result, type);
                    arrDailyForcast = dailyData.getDailyForecasts();
                    // Only normal and ongoing post anything; any other flag leaves the parsed data
                    // in the static fields without a notification. The place label is city1 from
                    // the search step, and a null strFlag throws here and is caught.
                    if (strFlag.equals("normal")) {
                        setNotification(activity, NID, currData, arrDailyForcast, city1);
                    } else if (strFlag.equals("ongoing")) {
                        setOnGoingNotification(activity, OGID, currData, arrDailyForcast, city1);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                Log.e("TAG-Error On Daily", (e.getMessage()));
            }
        }
    }

    /**
     * Fetches the 24-hour forecast for key1 into hourlyData, then starts the daily step with the
     * same flag.
     */
    public static class getHourlyDataAsync extends AsyncTask<String, Void, String> {

        Context activity;
        String strFlag;

        public getHourlyDataAsync(Context activity, String strFlag) {
            this.activity = activity;
            this.strFlag = strFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            strHourlyUrl1 = "https://api.accuweather.com/forecasts/v1/hourly/24hour/" + key1 + ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&details=true&metric=true";
            Log.e("TAG", "Hourly URL : " + strHourlyUrl1);
            strHourlyRes1 = wsr.getGETResponse(strHourlyUrl1);
            return strHourlyRes1;
        }

        /**
         * Unlike the other tasks, this does not call super.onPostExecute, which does nothing in
         * AsyncTask.
         */
        @Override
        protected void onPostExecute(String result) {
            try {

                if ((result != null) && !result.equals("")) {
                    JSONArray jsonArray = new JSONArray(result);
                    type = new TypeToken<ArrayList<WeatherHourlyModel>>() {}.getType();
                    hourlyData = new Gson().fromJson(jsonArray.toString(), type);
                    new getDailyDataAsync(activity, strFlag).execute();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-Error On Hourly", e.getMessage());
            }
        }
    }
}
