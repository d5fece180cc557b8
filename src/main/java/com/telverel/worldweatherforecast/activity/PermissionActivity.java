/*
 * Asks for fine location access, finds the device's place and hands it to the main screen. Allow
 * checks or requests the permission, then checkGPS waits for a non-zero fix and reverse-geocodes
 * it into city, area, state and country fields before starting a background city search. The
 * search reply is parsed into SearchMainModel entries, and on the first run a default 08:00 AM
 * alarm is stored and set. An interstitial ad may then show before startMainActivity picks the
 * entry matching city, state and country, saves it to the location list and opens MainActivity. A
 * denial leads to a snackbar that either asks again or opens the app settings.
 */
package com.telverel.worldweatherforecast.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionActivity extends AppCompatActivity {

    private TextView tvAllow, tvNotNow;
    private RelativeLayout rlMain;
    private WebServiceOperations wsr;
    private GPSTracker gps;
    /**
     * Built in checkGPS from the fix and completed in startMainActivity with the matched key and
     * names; this one instance is what gets saved to preferences.
     */
    private LocationLatLong location;
    private Double latitude, longitude;
    /**
     * Written by checkGPS or the map task and read later by the search task and startMainActivity,
     * so these fields carry the place between the asynchronous steps.
     */
    private String strMapUrl, strMapRes, area, city, state, country, countryCode;
    private LocationManager locationManager;
    private ArrayList<LocationLatLong> locationData;
    /**
     * One request code serves the permission request and both settings screens, so
     * onActivityResult treats any return from settings the same way.
     */
    private static final int REQUEST_LOCATION = 100;

    private String hour, minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission);

        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {

        tvAllow = findViewById(R.id.tvAllow);
        tvNotNow = findViewById(R.id.tvNotNow);
        rlMain = findViewById(R.id.rlMain);

        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationPermission();
            }
        });

        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not now closes this screen without opening the main screen.
                finish();
            }
        });
    }

    /**
     * Below API 23 permissions are granted at install, so it goes straight to the GPS check.
     */
    public void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives in onRequestPermissionsResult under the same request
                // code.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            } else {
                checkGPS();
            }

        } else {
            checkGPS();
        }
    }

    /**
     * Shows a ready interstitial before moving on, and each path ends in startMainActivity with
     * the search results: after the ad closes, after it fails, at once when no ad is loaded, or
     * when anything throws. Every path except the exception path also calls initInterstitialAds.
     */
    public void loadInterstitialAds(Activity activity, ArrayList<SearchMainModel> searchData) {
        try {
            if (AdManager.getAd().isLoaded()) {
                AdManager.LoadingAds loadingAds = new AdManager.LoadingAds(activity);
                loadingAds.execute();
                AdManager.getAd().setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError i) {
                        super.onAdFailedToLoad(i);
                        Log.e("TAG", "FAIL AD LOAD : " + i);
                        AdManager.initInterstitialAds();
                        startMainActivity(city, state, country, searchData);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdManager.initInterstitialAds();
                        startMainActivity(city, state, country, searchData);
                    }
                });
            } else {
                AdManager.initInterstitialAds();
                startMainActivity(city, state, country, searchData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            startMainActivity(city, state, country, searchData);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read, since a single permission is requested.
        if (requestCode == REQUEST_LOCATION && permissions.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                checkGPS();

            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Shown when the user denied the request but the system still allows asking again;
                // the action repeats the request.
                Snackbar.make(rlMain, "Need location permission", Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.lbl_grant, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_LOCATION);
                            }
                        }).show();

            } else {
                // Reached when the system will no longer show the prompt, such as after a denial
                // with "don't ask again". The action opens this app's details page in settings,
                // and the return comes to onActivityResult.
                Snackbar.make(rlMain,
                        "You need to allow location permission to access app features", Snackbar.LENGTH_INDEFINITE)
                        .setAction("App Settings", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivityForResult(intent, REQUEST_LOCATION);
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both settings screens return here, and the permission check runs again whatever the
        // result code. Leaving settings without a change just leads back to the same snackbar or
        // GPS dialog.
        if (requestCode == REQUEST_LOCATION) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            checkLocationPermission();
        }
    }

    // ===========================================================
    //      This Method Use For Get Current Location Name
    // ===========================================================

    /*_check GPS & Location Services*/
    private void checkGPS() {
        try {
            // Without a network only a toast is shown and nothing retries; the user has to press
            // Allow again.
            if (!AppGlobals.isNetworkAvailable(PermissionActivity.this)) {
                Toast.makeText(PermissionActivity.this, "Network issue, please check connection...!", Toast.LENGTH_SHORT).show();
            } else {
                // canGetLocation decides between reading a fix and showing the enable-GPS dialog.
                gps = new GPSTracker(PermissionActivity.this);
                // check if GPS enabled
                if (gps.canGetLocation()) {
                    // A zero latitude or longitude counts as no fix, and the method runs again a
                    // second later, while this screen is open, to try again.
                    if (GPSTracker.location != null && gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        wsr = new WebServiceOperations(PermissionActivity.this);
                        // Geocoder lookup runs on the calling thread and asks for at most one
                        // result, in English as the search asks for (language=en-us); only the
                        // first address is read.
                        List<Address> addresses = new Geocoder(PermissionActivity.this, Locale.US).getFromLocation(latitude, longitude, 1);

                        if (addresses != null && addresses.size() > 0) {

                            // City falls back to the sub-admin area when no locality is known, and
                            // area falls back to the feature name when no sub-locality is known.
                            if (addresses.get(0).getLocality() != null) {
                                city = addresses.get(0).getLocality();
                            } else {
                                city = addresses.get(0).getSubAdminArea();
                            }

                            if (addresses.get(0).getSubLocality() != null) {
                                area = addresses.get(0).getSubLocality();
                            } else {
                                area = addresses.get(0).getFeatureName();
                            }

                            state = addresses.get(0).getAdminArea();
                            country = addresses.get(0).getCountryName();
                            countryCode = addresses.get(0).getCountryCode();

                            // The search runs off the main thread, and its onPostExecute runs on
                            // the main thread only after this method returns. So location below is
                            // already set when startMainActivity reads it.
                            new SearchCurrentLocationAsync().execute();

                        } else {
                            Toast.makeText(PermissionActivity.this, "Sorry, Address not found from current latitude and longitude", Toast.LENGTH_LONG).show();
                        }

                        // Built even when no address was found, but in that case no search runs
                        // and nothing reads it.
                        location = new LocationLatLong();
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);

                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    checkGPS();
                                }
                            }
                        }, 1000);
                    }
                } else {
                    // With GPS off a dialog asks to open location settings, and the return from
                    // there comes back through onActivityResult.
                    buildAlertMessageNoGps();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a search entry whose name matches cityName ignoring case, and whose state and
     * country names match exactly. Example: a geocoded city "springfield" matches an entry named
     * "Springfield" only if that entry's state and country names equal the geocoder's exactly.
     * With no match the main screen opens with no key or city extras; with several matches the
     * last one's values end up in the intent.
     */
    public void startMainActivity(String cityName, String stateName, String countryName, ArrayList<SearchMainModel> searchData) {
        Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
        for (int i = 0; i < searchData.size(); i++) {
            Log.e("TAG", searchData.get(i).getLocalizedName() + "----" + cityName);
            if (searchData.get(i).getLocalizedName().equalsIgnoreCase(cityName)) {
                if (searchData.get(i).getAdministrativeArea().getLocalizedName().equals(stateName)) {
                    if (searchData.get(i).getCountry().localizedName.equals(countryName)) {
                        Log.e("TAG", searchData.get(i).getKey());
                        intent.putExtra("key", searchData.get(i).getKey());
                        intent.putExtra("city", searchData.get(i).getLocalizedName());
                        // Fills in the record built in checkGPS; the same instance is added to the
                        // list and stored as the current location.
                        location.setKey(searchData.get(i).getKey());
                        location.setCity(searchData.get(i).getLocalizedName());
                        location.setCountry(searchData.get(i).getCountry().getLocalizedName());
                        location.setCountryCode(searchData.get(i).getCountry().getID());
                        location.setState(searchData.get(i).getAdministrativeArea().getLocalizedName());

                        // The shared list is cleared and then replaced by the list read from
                        // preferences, so the saved list decides what is already stored.
                        AppGlobals.locationArray.clear();
                        AppGlobals.locationArray = AppGlobals.getObjectPreferences(PermissionActivity.this, "locationList");

                        if (AppGlobals.locationArray != null && AppGlobals.locationArray.size() > 0) {
                            // Relies on LocationLatLong's equals to skip a place already stored. A
                            // new place goes to the front at index 0 and becomes the current
                            // location, while an already stored one leaves both preferences
                            // untouched.
                            if (!AppGlobals.locationArray.contains(location)) {
                                AppGlobals.locationArray.add(0, location);

                                //save locations list
                                AppGlobals.setObjectPreferences(PermissionActivity.this, "locationList", AppGlobals.locationArray);

                                //save current location
                                AppGlobals.setPOJOPreferences(PermissionActivity.this, "currentLocationArray", location);
                            }
                        } else {
                            // With no saved entries, the place becomes the only entry and also the
                            // current location.
                            AppGlobals.locationArray.add(location);

                            //save locations list
                            AppGlobals.setObjectPreferences(PermissionActivity.this, "locationList", AppGlobals.locationArray);

                            //save current location
                            AppGlobals.setPOJOPreferences(PermissionActivity.this, "currentLocationArray", location);
                        }
                    }
                }
            }
        }
        // Runs whether or not a match was found, and this screen is then closed so back does not
        // return to it.
        startActivity(intent);
        finish();
    }

    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
        builder.setTitle("GPS Settings");
        builder.setMessage("Your GPS seems to be disabled, click 'Yes' to enable it from Location Setting.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Same request code as the permission flow, so onActivityResult checks
                            // everything again after the user returns.
                            startActivityForResult(intent, REQUEST_LOCATION);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // No closes the dialog and this screen without finding a location.
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }

    /*_check GPS & Location Services*/

    /*___ Search Current Location ___*/
    public class SearchCurrentLocationAsync extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * call Service
         */
        protected String doInBackground(String... params) {
            // The geocoded city name is the search query, and the reply is expected to be a JSON
            // array of matching cities.
            strMapUrl = "https://api.accuweather.com/locations/v1/cities/autocomplete.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&q=" + city;
            strMapRes = wsr.getGETResponse(strMapUrl);
            return strMapRes;
        }

        /**
         * Set Data on UI
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // An empty reply repeats the whole GPS lookup. A null reply throws here and goes
                // to the catch, which shows the network toast.
                if (!result.equals("")) {

                    JSONArray jsonArr = new JSONArray(result);
                    // The anonymous TypeToken subclass keeps the generic list type, so Gson builds
                    // SearchMainModel items rather than plain maps.
                    Type listType = new TypeToken<ArrayList<SearchMainModel>>() {
                    }.getType();
                    ArrayList<SearchMainModel> searchData = new Gson().fromJson(jsonArr.toString(), listType);

                    // First run only: isFirstTime stays false until it is set below. The default
                    // time is stored once, read back and passed to setAlarm, where "08" and "00"
                    // parse to hour 8 and minute 0 with "AM".
                    if (!AppGlobals.getBooleanPreferences(PermissionActivity.this, "isFirstTime")) {
                        AppGlobals.setStringPreferences(PermissionActivity.this, AppConstants.sHour, "08");
                        AppGlobals.setStringPreferences(PermissionActivity.this, AppConstants.sMinute, "00");
                        AppGlobals.setStringPreferences(PermissionActivity.this, AppConstants.AM_PM, "AM");

                        hour = AppGlobals.getStringPreferences(PermissionActivity.this, AppConstants.sHour);
                        minute = AppGlobals.getStringPreferences(PermissionActivity.this, AppConstants.sMinute);
                        String amPm = AppGlobals.getStringPreferences(PermissionActivity.this, AppConstants.AM_PM);

                        AppGlobals.setBooleanPreferences(PermissionActivity.this, "isFirstTime", true);
                        AppGlobals.setAlarm(PermissionActivity.this, Integer.parseInt(hour), Integer.parseInt(minute), amPm);
                    }

                    // From here every path reaches startMainActivity with these results.
                    loadInterstitialAds(PermissionActivity.this, searchData);
                } else {
                    checkGPS();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PermissionActivity.this, "Network issue, please check connection...!", Toast.LENGTH_SHORT).show();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }
    }
    /*___ Search Current Location ___*/

    /*___ Get Map Data ___*/
    public class getMapDataAsync extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * call Service
         */
        protected String doInBackground(String... params) {
            // Asks a weather service for the place at the stored coordinates. onPostExecute takes
            // the reply's "name" as the city and then runs the same city search.
            strMapUrl = "http://api.openweathermap.org/data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID&lat=" + String.valueOf(latitude) + "&lon=" + String.valueOf(longitude);
            strMapRes = wsr.getGETResponse(strMapUrl);
            return strMapRes;
        }

        /**
         * Set Data on UI
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("TAG", "onPostExecute() Map Data : " + result);
            try {
                if (!result.equals("")) {
                    JSONObject jsonObj = new JSONObject(result);
                    // getString throws when "name" is missing, and the catch only logs it.
                    city = jsonObj.getString("name");

                    new SearchCurrentLocationAsync().execute();
                } else {
                    // As in the search task, an empty reply restarts the GPS lookup.
                    checkGPS();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }
    }
    /*___ Get Map Data ___*/

}
