/*
 * Splash screen that waits three seconds and then checks location permission, network and GPS. It
 * waits for a fix that is non-zero on both axes, reverse-geocodes it into city, area, state and
 * country names, and searches for the city name in a background task. The results are compared
 * with the geocoded city, state and country. A match is stored in the saved location list, and its
 * key and name go to MainActivity. If an interstitial ad is already loaded it is run first, and
 * closing it or its failure opens MainActivity. When permission, network, GPS or an address is
 * missing, the flow goes to another screen, a dialog or finish().
 */
package com.telverel.worldweatherforecast.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.global.AdManager;
import com.telverel.worldweatherforecast.global.AppConstants;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.global.GPSTracker;
import com.telverel.worldweatherforecast.global.WebServiceOperations;
import com.telverel.worldweatherforecast.models.LocationLatLong;
import com.telverel.worldweatherforecast.models.search.SearchMainModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;

public class SplashActivity extends AppCompatActivity {

    private LinearLayout llMain;
    private WebServiceOperations wsr;
    private String strMapUrl, strMapRes;
    /**
     * Filled in onPostExecute from the search response; startMainActivity scans it for the
     * geocoded place.
     */
    private ArrayList<SearchMainModel> searchData;
    private GPSTracker gps;
    /**
     * Taken from the GPS fix in checkGPS and passed to the geocoder.
     */
    private Double latitude, longitude;
    /**
     * Set from the first geocoded address; cityName is the search query, and cityName, stateName
     * and countryName are the values the results must match.
     */
    private String areaName, cityName, stateName, countryName, countryCode;
    private LocationManager locationManager;
    /**
     * Created in checkGPS with the coordinates only; startMainActivity adds the key, names and
     * country code on a match and stores it.
     */
    private LocationLatLong location;
    /**
     * Request code for the location settings screen; onActivityResult runs checkGPS again when the
     * user comes back.
     */
    private static final int REQUEST_LOCATION = 100;
    private ArrayList<LocationLatLong> locationData;
    private String alarmHour, alarmMinute;
    /**
     * onActivityResult treats this request code the same way as REQUEST_LOCATION.
     */
    private static final int REQUEST_NETWORK = 1;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        llMain = findViewById(R.id.llMain);
        // init runs on the main thread after 3000 ms; an exception from it is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 3000);
    }

    public void init() {
        // Below API 23 (M) location permission is granted at install time, so only newer versions
        // check it at run time; without it PermissionActivity takes over and the splash closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkGPS();
            } else {
                Intent in = new Intent(this, PermissionActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            checkGPS();
        }
    }

    /**
     * Several callers run this again: init, its own one-second retry, onActivityResult after the
     * settings screen, and the search task when the response is empty. Network is checked first,
     * then whether GPS can give a location, then whether the fix is usable.
     */
    public void checkGPS() {
        try {
            if (AppGlobals.isNetworkAvailable(this)) {
                gps = new GPSTracker(this);
                // GPS cannot give a location: a dialog offers the location settings screen.
                if (!gps.canGetLocation()) {
                    buildAlertMessageNoGps();
                } else {
                    // A missing fix, or a coordinate of exactly 0.0 on either axis, counts as no
                    // position yet. The whole check then runs again a second later with a new
                    // GPSTracker, so the main thread is free to take the fix meanwhile.
                    if (GPSTracker.location == null || gps.getLatitude() == 0.0 || gps.getLongitude() == 0.0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    checkGPS();
                                }
                            }
                        }, 1000);
                    } else {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        wsr = new WebServiceOperations(this);
                        // English names, as the search asks for (language=en-us), so that they
                        // match its results.
                        Geocoder geocoder = new Geocoder(this, Locale.US);
                        // This asks for at most one address. An IOException from the geocoder
                        // falls to the catch at the end of this method, which shows the
                        // "Internet issue" dialog.
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addresses != null && addresses.size() > 0) {
                            // Locality is the city; when it is missing, the sub-admin area is used
                            // instead.
                            if (addresses.get(0).getLocality() != null) {
                                cityName = addresses.get(0).getLocality();
                            } else {
                                cityName = addresses.get(0).getSubAdminArea();
                            }

                            // The area falls back from the sub-locality to the feature name.
                            if (addresses.get(0).getSubLocality() != null) {
                                areaName = addresses.get(0).getSubLocality();
                            } else {
                                areaName = addresses.get(0).getFeatureName();
                            }

                            stateName = addresses.get(0).getAdminArea();
                            countryName = addresses.get(0).getCountryName();
                            countryCode = addresses.get(0).getCountryCode();
                            // Runs the search in the background; it reads cityName and wsr, both
                            // set just above.
                            new SearchCurrentLocationAsync().execute();
                        } else {
                            Toast.makeText(this, "Sorry, Address not found from current latitude and longitude", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        // Runs whether or not an address was found, so location always holds the
                        // coordinates of the last usable fix.
                        location = new LocationLatLong();
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);
                    }
                }
            } else {
                networkAlert();
            }
        } catch (IOException e) {
            e.printStackTrace();
            networkAlert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK closes the splash.
     */
    private void networkAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Internet issue");
        alertDialogBuilder
                .setMessage("Please check your internet connection and try again to check your accurate weather information")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Yes opens the location settings screen with REQUEST_LOCATION, so returning from it runs
     * checkGPS again; No closes the splash.
     */
    public void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GPS Settings");
        builder.setMessage("Your GPS seems to be disabled, click 'Yes' to enable it from Location Setting.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_LOCATION);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            checkGPS();
        } else if (requestCode == REQUEST_NETWORK) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            checkGPS();
        }
    }

    /**
     * Looks up the geocoded city off the main thread and hands the parsed results to the ad step.
     */
    public class SearchCurrentLocationAsync extends AsyncTask<String, Void, String> {


        private String country;
        private String city;
        private String state;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Asks the location autocomplete service for the geocoded city name in English, and
            // returns the body as wsr.getGETResponse gives it.
            strMapUrl = "https://api.accuweather.com/locations/v1/cities/autocomplete.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&q=" + cityName;
            strMapRes = wsr.getGETResponse(strMapUrl);
            return strMapRes;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("TAG", "onPostExecute() Search data : " + result);
            try {
                // An empty string from getGETResponse starts the whole location check again; a
                // null result throws here and is handled by the catch below.
                if (!result.equals("")) {
                    // Parsing with JSONArray first needs a top-level array; Gson then maps each
                    // entry to SearchMainModel.
                    JSONArray jsonArray = new JSONArray(result);
                    Type type = new TypeToken<ArrayList<SearchMainModel>>() {
                    }.getType();
                    searchData = new Gson().fromJson(jsonArray.toString(), type);
                    // The ad step starts 1.5 s after the results are parsed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAds(SplashActivity.this);
                        }
                    }, 1500);
                } else {
                    checkGPS();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A body that is not the expected list: the user is told, and OK closes.
                networkAlert();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }
    }

    /**
     * With a loaded ad, AdManager.LoadingAds is run and the listener opens MainActivity when the
     * ad is closed or fails. Without one, initInterstitialAds is called and MainActivity opens at
     * once. Any exception also goes straight to MainActivity.
     */
    public void loadInterstitialAds(final Activity activity) {
        try {
            if (AdManager.getAd().isLoaded()) {
                AdManager.LoadingAds mLoadAds = new AdManager.LoadingAds(activity);
                mLoadAds.execute();

                AdManager.getAd().setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e("TAG", "FAIL AD LOAD : " + adError);
                        AdManager.initInterstitialAds();
                        startMainActivity();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdManager.initInterstitialAds();
                        startMainActivity();
                    }
                });
            } else {
                AdManager.initInterstitialAds();
                startMainActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startMainActivity();

        }

    }

    public void startMainActivity() {

        // Only on the first run: a default alarm time of "08", "00", "AM" is saved, the flag is
        // set so this block does not run again, and AppGlobals.setAlarm gets the parsed values 8
        // and 0 with "AM".
        if (!AppGlobals.getBooleanPreferences(this, "isFirstTime")) {
            AppGlobals.setStringPreferences(this, AppConstants.sHour, "08");
            AppGlobals.setStringPreferences(this, AppConstants.sMinute, "00");
            AppGlobals.setStringPreferences(this, AppConstants.AM_PM, "AM");
            alarmHour = AppGlobals.getStringPreferences(this, AppConstants.sHour);
            alarmMinute = AppGlobals.getStringPreferences(this, AppConstants.sMinute);
            String amPm = AppGlobals.getStringPreferences(this, AppConstants.AM_PM);
            AppGlobals.setBooleanPreferences(this, "isFirstTime", true);
            AppGlobals.setAlarm(this, Integer.parseInt(alarmHour), Integer.parseInt(alarmMinute), amPm);
        }
        Intent in = new Intent(this, MainActivity.class);
        // Every result is checked. The city name must match ignoring case, while the state and
        // country names must match exactly as the geocoder gave them. With several matches, the
        // last one leaves its values in the extras; with none, MainActivity starts without them.
        for (int i = 0; i < searchData.size(); i++) {
            Log.e("TAG", searchData.get(i).getLocalizedName() + "----" + this.cityName);
            if (searchData.get(i).getLocalizedName().equalsIgnoreCase(this.cityName) && searchData.get(i).getAdministrativeArea().getLocalizedName().equals(this.stateName) && searchData.get(i).getCountry().localizedName.equals(this.countryName)) {
                Log.e("TAG", searchData.get(i).getKey());
                in.putExtra("key", searchData.get(i).getKey());
                in.putExtra("city", searchData.get(i).getLocalizedName());
                // A newly stored location is always placed at index 0 of the saved list.
                in.putExtra("position", 0);
                location.setKey(searchData.get(i).getKey());
                location.setCity(searchData.get(i).getLocalizedName());
                location.setState(searchData.get(i).getAdministrativeArea().getLocalizedName());
                location.setCountry(searchData.get(i).getCountry().getLocalizedName());
                location.setCountryCode(searchData.get(i).getCountry().getID());
                // The in-memory list is replaced by the stored "locationList", so the saved copy
                // decides whether this place is new.
                AppGlobals.locationArray.clear();
                AppGlobals.locationArray = AppGlobals.getObjectPreferences(this, "locationList");
                // With no saved list, or an empty one, the location becomes the only entry and is
                // also saved as "currentLocationArray".
                if (AppGlobals.locationArray == null || AppGlobals.locationArray.size() <= 0) {
                    // no saved list yet: start a new one
                    if (AppGlobals.locationArray == null) {
                        AppGlobals.locationArray = new ArrayList<>();
                    }
                    AppGlobals.locationArray.add(location);
                    AppGlobals.setObjectPreferences(this, "locationList", AppGlobals.locationArray);
                    AppGlobals.setPOJOPreferences(this, "currentLocationArray", location);
                } else {
                    // When contains reports the location already present, nothing is written and
                    // "currentLocationArray" keeps its earlier value.
                    if (!AppGlobals.locationArray.contains(location)) {
                        AppGlobals.locationArray.add(0, location);
                        AppGlobals.setObjectPreferences(this, "locationList", AppGlobals.locationArray);
                        AppGlobals.setPOJOPreferences(this, "currentLocationArray", location);
                    }
                }
            }
        }
        // The splash finishes after starting MainActivity, so Back does not come back to it.
        startActivity(in);
        finish();
    }

    /**
     * Empty, so Back does nothing while the splash is working.
     */
    @Override
    public void onBackPressed() {
    }
}
