/*
 * Shows the weather of one saved location and lets the user switch, add or manage locations. init
 * wires the views and picks the location from the launching intent, or from the first saved
 * location when the intent has no key. loadWeather then starts a GetWeatherAsync, whose four
 * service answers fill the header and both forecast lists. The static key, city and pos hold the
 * shown location. The drawer clicks and the results of the search, manage and settings screens
 * change it, and the timed refresh reloads it only between onResume and onPause. Back opens a
 * rating dialog until the user has chosen to rate.
 */
package com.telverel.worldweatherforecast.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.adapter.DailyAdapter;
import com.telverel.worldweatherforecast.adapter.DrawerLocationAdapter;
import com.telverel.worldweatherforecast.adapter.HourlyAdapter;
import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.global.WebServiceOperations;
import com.telverel.worldweatherforecast.models.WeatherDailymodel;
import com.telverel.worldweatherforecast.models.WeatherHourlyModel;
import com.telverel.worldweatherforecast.models.current.CurrentMainModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Main weather screen: current conditions, the 24-hour and the 15-day forecast of one saved
 * location, with a drawer of saved locations and the entries to search, manage and settings.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** The shown location; DrawerLocationAdapter updates them when a location is removed. */
    public static String key, city;
    /**
     * Index of the shown location in AppGlobals.locationArray; it is 0 when the intent carries no
     * "position" extra.
     */
    public static int pos;

    /**
     * All three drawer screens share this one request code, so any of them returning RESULT_OK
     * with extras switches the shown location.
     */
    private static final int REQUEST_SCREEN = 300;

    private DrawerLayout drawerLayout;
    private ImageView ivMenu, ivCurrentIcon;
    private TextView tvCityName, tvCurrentTemp, tvWeatherText, tvRealFeel, tvAddLocation, tvManageLocation, tvSettings;
    private RecyclerView rvHourly, rvDaily, rvDrawerLocations;
    private HourlyAdapter hourlyAdapter;
    private DailyAdapter dailyAdapter;
    private WebServiceOperations wsr;
    private Dialog rateDialog;
    /**
     * Created while the activity is constructed on the main thread, so the refresh runnable runs
     * on the UI thread and may touch views.
     */
    private final Handler updateHandler = new Handler();
    /**
     * Reloads the weather and then posts itself again. The delay is read from preferences on every
     * run, so a changed update period applies from the next cycle.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            loadWeather();
            updateHandler.postDelayed(this, AppGlobals.getIntPreferences(MainActivity.this, AppConstants.FREQ_UPDATE_PERIOD));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All view lookups and the first load happen in init, after setContentView has inflated
        // the layout they search.
        init();
    }

    public void init() {
        // Must exist before loadWeather, because GetWeatherAsync calls wsr from its background
        // thread.
        wsr = new WebServiceOperations(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        ivMenu = findViewById(R.id.ivMenu);
        ivCurrentIcon = findViewById(R.id.ivCurrentIcon);
        tvCityName = findViewById(R.id.tvCityName);
        tvCurrentTemp = findViewById(R.id.tvCurrentTemp);
        tvWeatherText = findViewById(R.id.tvWeatherText);
        tvRealFeel = findViewById(R.id.tvRealFeel);
        tvAddLocation = findViewById(R.id.tvAddLocation);
        tvManageLocation = findViewById(R.id.tvManageLocation);
        tvSettings = findViewById(R.id.tvSettings);
        rvHourly = findViewById(R.id.rvHourly);
        rvDaily = findViewById(R.id.rvDaily);
        rvDrawerLocations = findViewById(R.id.rvDrawerLocations);

        // The hourly list scrolls sideways. The daily list and the drawer list scroll vertically.
        rvHourly.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDaily.setLayoutManager(new LinearLayoutManager(this));
        rvDrawerLocations.setLayoutManager(new LinearLayoutManager(this));
        // The adapters start with empty lists so both lists are attached before any data arrives.
        // onPostExecute later fills them through setDataHourly and setDataDaily.
        hourlyAdapter = new HourlyAdapter(this, new ArrayList<>());
        dailyAdapter = new DailyAdapter(this, new ArrayList<>());
        rvHourly.setAdapter(hourlyAdapter);
        rvDaily.setAdapter(dailyAdapter);

        ivMenu.setOnClickListener(this);
        tvAddLocation.setOnClickListener(this);
        tvManageLocation.setOnClickListener(this);
        tvSettings.setOnClickListener(this);

        // Missing extras leave key and city null and pos 0, which the fallback below handles.
        key = getIntent().getStringExtra("key");
        city = getIntent().getStringExtra("city");
        pos = getIntent().getIntExtra("position", 0);
        // Has to run before the fallback, because the fallback reads AppGlobals.locationArray,
        // which showLocations reloads from preferences.
        showLocations();
        // Without a key (no match was found for the detected city) the first saved location is shown.
        if (key == null && AppGlobals.locationArray.size() > 0) {
            key = AppGlobals.locationArray.get(0).getKey();
            city = AppGlobals.locationArray.get(0).getCity();
            pos = 0;
        }
        loadWeather();
    }

    /** Reads the saved locations into the drawer. */
    public void showLocations() {
        AppGlobals.locationArray = AppGlobals.getObjectPreferences(this, "locationList");
        // Passes this activity as the click listener, so a tap on a drawer row comes back to
        // onClick with the row view.
        rvDrawerLocations.setAdapter(new DrawerLocationAdapter(this, AppGlobals.locationArray, this, "main"));
    }

    public void loadWeather() {
        // With no key passed and no saved location, nothing is requested and no progress is shown.
        if (key == null) {
            return;
        }
        // The city name appears at once, before the service answers.
        tvCityName.setText(city);
        // The matching hideProgress call is in onPostExecute, which runs whether the answers are
        // usable or not.
        AppGlobals.showProgress(this);
        // Each call starts a new task, and the key is fixed when the task is built. Switching
        // location during a request therefore does not change what that request loads.
        new GetWeatherAsync(key).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first timed refresh comes one full period after resuming, because init has already
        // done the first load.
        updateHandler.postDelayed(updateRunnable, AppGlobals.getIntPreferences(this, AppConstants.FREQ_UPDATE_PERIOD));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh while the screen is hidden. Without this, onResume would queue a
        // second chain and reloads would double.
        updateHandler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMenu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.llLocationItemMain:
                // The row's tag holds its index into locationArray, which then gives the key and
                // city.
                pos = (int) view.getTag();
                key = AppGlobals.locationArray.get(pos).getKey();
                city = AppGlobals.locationArray.get(pos).getCity();
                drawerLayout.closeDrawer(GravityCompat.START);
                loadWeather();
                break;
            case R.id.tvAddLocation:
                openScreen(SearchActivity.class);
                break;
            case R.id.tvManageLocation:
                openScreen(ManageLocationActivity.class);
                break;
            case R.id.tvSettings:
                openScreen(SettingsActivity.class);
                break;
        }
    }

    /**
     * Hands the current location to the target screen. That screen can send a new key, city and
     * position back through onActivityResult.
     */
    private void openScreen(Class<?> screen) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(this, screen);
        intent.putExtra("key", key);
        intent.putExtra("city", city);
        intent.putExtra("position", pos);
        startActivityForResult(intent, REQUEST_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no data, keeps the location now shown.
        if (requestCode == REQUEST_SCREEN && resultCode == RESULT_OK && data != null) {
            key = data.getStringExtra("key");
            city = data.getStringExtra("city");
            pos = data.getIntExtra("position", 0);
            // The drawer is rebuilt because the other screen may have added or removed saved
            // locations.
            showLocations();
            loadWeather();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the user has pressed Rate Now in an earlier dialog, back closes the screen without
        // asking again.
        if (AppGlobals.getBooleanPreferences(this, "isRated")) {
            finish();
            return;
        }
        rateDialog = new Dialog(this, R.style.Theme_Dialog);
        rateDialog.setContentView(R.layout.layout_rate_dialog);
        LinearLayout llRateStars = rateDialog.findViewById(R.id.llRateStars);
        LinearLayout llRateGood = rateDialog.findViewById(R.id.llRateGood);
        LinearLayout llRateBad = rateDialog.findViewById(R.id.llRateBad);
        TextView tvRateNow = rateDialog.findViewById(R.id.tvRateNow);
        TextView tvRateClose = rateDialog.findViewById(R.id.tvRateClose);
        RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
        // The one-element array is where onDialogRatingChanged stores the latest rating.
        ratingBar.setOnRatingBarChangeListener(new ShowDialogRatingListener(this, new float[1], llRateStars, llRateGood, llRateBad, tvRateNow, tvRateClose));
        // The dialog is dismissed before finishing so its window does not outlive the activity.
        rateDialog.findViewById(R.id.tvExit).setOnClickListener(v -> {
            rateDialog.dismiss();
            finish();
        });
        rateDialog.show();
    }

    /**
     * Keeps the rating and shows the store section (llRateGood) for 4 or 5 stars, the feedback
     * section (llRateBad) for fewer.
     */
    public void onDialogRatingChanged(float[] ratings, LinearLayout llRateStars, LinearLayout llRateGood, LinearLayout llRateBad, TextView tvRateNow, TextView tvRateClose, RatingBar ratingBar, float rating, boolean fromUser) {
        ratings[0] = rating;
        // The threshold is inclusive. A rating of 3.5 shows llRateBad, while 4.0 shows llRateGood.
        llRateGood.setVisibility(rating >= 4 ? View.VISIBLE : View.GONE);
        llRateBad.setVisibility(rating >= 4 ? View.GONE : View.VISIBLE);
        // The listeners are set again on every rating change, and each new one replaces the last.
        tvRateNow.setOnClickListener(v -> {
            // If no app handles the market scheme, startActivity throws and the store's web page
            // opens instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            // isRated is set only on this path, so closing the dialog or exiting leaves it to
            // appear again on the next back press.
            AppGlobals.setBooleanPreferences(this, "isRated", true);
            rateDialog.dismiss();
        });
        tvRateClose.setOnClickListener(v -> rateDialog.dismiss());
    }

    /** Loads the time zone, the current conditions and the hourly and daily forecasts of a key. */
    public class GetWeatherAsync extends AsyncTask<String, Void, String[]> {
        private final String locationKey;

        public GetWeatherAsync(String locationKey) {
            this.locationKey = locationKey;
        }

        @Override
        protected String[] doInBackground(String... strings) {
            // The four requests run one after another on the same background thread and share the
            // same query parameters.
            String api = "https://api.accuweather.com/";
            String query = ".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&details=true";
            // The order of this array is relied on by onPostExecute: index 0 is the location, 1
            // the current conditions, 2 the hourly forecast and 3 the daily forecast.
            return new String[]{
                    wsr.getGETResponse(api + "locations/v1/" + locationKey + query),
                    wsr.getGETResponse(api + "currentconditions/v1/" + locationKey + query + "&getphotos=false"),
                    wsr.getGETResponse(api + "forecasts/v1/hourly/24hour/" + locationKey + query + "&metric=true"),
                    wsr.getGETResponse(api + "forecasts/v1/daily/15day/" + locationKey + query + "&metric=true")};
        }

        @Override
        protected void onPostExecute(String[] results) {
            // Progress is hidden before any check, so an empty or broken answer cannot leave the
            // spinner up.
            AppGlobals.hideProgress();
            try {
                // getGETResponse returns "" on failure. If any one of the four answers is empty,
                // nothing is updated.
                for (String result : results) {
                    // An empty answer leaves the screen as it was.
                    if (result.equals("")) {
                        return;
                    }
                }
                // The time zone name comes from the location answer and goes to both adapters for
                // showing times.
                String timeZone = new JSONObject(results[0]).getJSONObject("TimeZone").getString("Name");
                Gson gson = new Gson();
                // Current conditions arrive as a JSON array, and only its first element is shown.
                ArrayList<CurrentMainModel> current = gson.fromJson(results[1], new TypeToken<ArrayList<CurrentMainModel>>() {}.getType());
                ArrayList<WeatherHourlyModel> hourly = gson.fromJson(results[2], new TypeToken<ArrayList<WeatherHourlyModel>>() {}.getType());
                WeatherDailymodel daily = gson.fromJson(results[3], WeatherDailymodel.class);

                CurrentMainModel now = current.get(0);
                // This preference picks between the Imperial and Metric readings and sets the unit
                // letter.
                boolean fahrenheit = AppGlobals.getBooleanPreferences(MainActivity.this, "isFerenhit");
                String degree = getResources().getString(R.string.degree2);
                CurrentMainModel.Value temp = fahrenheit ? now.getTemperature().getImperial() : now.getTemperature().getMetric();
                CurrentMainModel.Value realFeel = fahrenheit ? now.getRealFeelTemperature().getImperial() : now.getRealFeelTemperature().getMetric();
                ivCurrentIcon.setImageResource(AppGlobals.setWeatherResIconByNo(MainActivity.this, now.getWeatherIcon()));
                // A reading is rounded to a whole number: for example 21.6 becomes "22", then the
                // degree string, then "C".
                tvCurrentTemp.setText(Math.round(temp.getValue()) + degree + (fahrenheit ? "F" : "C"));
                tvWeatherText.setText(now.getWeatherText());
                // The RealFeel line shows a rounded value and the degree string, but no unit
                // letter.
                tvRealFeel.setText("RealFeel" + getResources().getString(R.string.register1) + " " + Math.round(realFeel.getValue()) + degree);
                hourlyAdapter.setDataHourly(hourly, timeZone);
                dailyAdapter.setDataDaily(daily.getDailyForecasts(), timeZone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
