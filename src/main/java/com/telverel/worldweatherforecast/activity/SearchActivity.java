/*
 * City search screen: each change to the search text starts a background request to an
 * autocomplete web service, and the JSON array it returns is parsed into the result list shown by
 * the adapter. Voice input writes the recognized phrase into the same text box, so it follows the
 * same search path. Tapping a result row geocodes the city name to coordinates, appends a location
 * to the shared AppGlobals list saved in preferences, and opens MainActivity at the new entry.
 * Back hands the key, city and position this screen was started with back to the caller as its
 * result.
 */
package com.telverel.worldweatherforecast.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.adapter.SearchAdapter;
import com.telverel.worldweatherforecast.global.AdManager;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.global.WebServiceOperations;
import com.telverel.worldweatherforecast.models.LocationLatLong;
import com.telverel.worldweatherforecast.models.search.SearchMainModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;

/**
 * The activity is also the click listener handed to the adapter, so result row clicks reach
 * onClick below.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivSearchBack, ivSearchClose, ivSpeech;
    private EditText etSearch;
    private WebServiceOperations wsr;
    private RecyclerView rvSearchList;
    private LinearLayout llRecyclerSearch, llEmptylayout, llSearchSubMain;
    /**
     * Starts as an empty list given to the adapter, then is replaced by each parsed reply and
     * passed on through setSearchData.
     */
    private ArrayList<SearchMainModel> searchData;
    private SearchAdapter adapter;
    /**
     * Written from the background thread in doInBackground.
     */
    private String strSearchUrl, strSearchRes;
    /**
     * Request code for the speech recognizer, matched again in onActivityResult.
     */
    private static final int RECOGNIZER_RESULT = 1234;
    /**
     * The key, city and position that started this screen; checkAndBack returns them unchanged.
     */
    private String key, city;
    private int pos;
    private FrameLayout frameAdaptiveBannerAdLayout;
    private Snackbar snackBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    public void init() {
        key = getIntent().getStringExtra("key");
        city = getIntent().getStringExtra("city");
        // Falls back to 0 when the starting intent has no position extra.
        pos = getIntent().getIntExtra("position", 0);
        wsr = new WebServiceOperations(this);
        frameAdaptiveBannerAdLayout = findViewById(R.id.frameAdaptiveBannerAdLayout);
        AdManager.loadAdaptiveBanner(this, frameAdaptiveBannerAdLayout);
        etSearch = findViewById(R.id.etSearch);
        ivSearchBack = findViewById(R.id.ivSearchBack);
        ivSearchClose = findViewById(R.id.ivSearchClose);
        ivSpeech = findViewById(R.id.ivSpeech);
        rvSearchList = findViewById(R.id.rvSearchList);
        llRecyclerSearch = findViewById(R.id.llRecyclerSearch);
        llEmptylayout = findViewById(R.id.llEmptylayout);
        llSearchSubMain = findViewById(R.id.llSearchSubMain);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(SearchActivity.this);
        rvSearchList.setLayoutManager(verticalLayoutManager);
        searchData = new ArrayList<>();
        adapter = new SearchAdapter(SearchActivity.this, searchData, this);
        rvSearchList.setAdapter(adapter);

        // Clearing the text also fires onTextChanged with an empty string, which hides the result
        // list and shows the mic again.
        ivSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                ivSearchClose.setVisibility(View.GONE);
            }
        });

        ivSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndBack();
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every non-empty change starts its own task, so typing "Paris" runs five
                // requests, one per prefix.
                if (!charSequence.toString().equals("")) {
                    ivSearchClose.setVisibility(View.VISIBLE);
                    ivSpeech.setVisibility(View.GONE);
                    new SearchCurrentLocationAsync(charSequence.toString()).execute();
                } else {
                    ivSearchClose.setVisibility(View.GONE);
                    ivSpeech.setVisibility(View.VISIBLE);
                    // Turns the mic back on after onActivityResult switched it off.
                    ivSpeech.setEnabled(true);
                    llRecyclerSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        ivSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech to text");

                    // The recognized text comes back through onActivityResult with this request
                    // code.
                    startActivityForResult(intent, RECOGNIZER_RESULT);

                } catch (ActivityNotFoundException a) {
                    a.printStackTrace();

                    snackBar = Snackbar.make(llSearchSubMain, "Yoar device does not have any speech recognization app so, please install it from play store first and try again...!",
                            Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackBar.dismiss();
                        }
                    });
                    snackBar.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back is routed through checkAndBack so the caller always gets a result intent rather than a
     * cancel.
     */
    @Override
    public void onBackPressed() {
        checkAndBack();
    }

    /**
     * Sends back the original key, city and position with RESULT_OK, so the caller gets its
     * earlier selection back when no city is picked.
     */
    public void checkAndBack() {
        Intent intent = new Intent(SearchActivity.this, MainActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("city", city);
        intent.putExtra("position", pos);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful recognizer reply with data is used; a cancelled one leaves the text as
        // it was.
        if (requestCode == RECOGNIZER_RESULT && resultCode == RESULT_OK && data != null) {
            final List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Setting the text fires onTextChanged, which hides the mic and starts the search for
            // the spoken phrase.
            ivSpeech.setEnabled(false);
            etSearch.setText(results.get(0));
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields and views; its own city field
     * hides the activity's city and holds the query text.
     */
    public class SearchCurrentLocationAsync extends AsyncTask<String, Void, String> {

        private String city;

        public SearchCurrentLocationAsync(String city) {
            this.city = city;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The query is logged at error level under a fixed tag.
            Log.e("TAG", city);
            // Uri.encode escapes the query, so "New York" is sent as "New%20York".
            strSearchUrl = "https://api.accuweather.com/locations/v1/cities/autocomplete.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&q=" + Uri.encode(city);
            // Blocking network call, which is why it runs in doInBackground instead of on the UI
            // thread.
            strSearchRes = wsr.getGETResponse(strSearchUrl);
            return strSearchRes;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            Log.e("TAG", "onPostExecute() Search data : " + jsonString);

            try {
                // An empty reply changes nothing, leaving the previous results on screen.
                if (!jsonString.equals("")) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // The anonymous TypeToken subclass keeps the generic type
                    // ArrayList<SearchMainModel> so Gson can build typed elements.
                    Type listType = new TypeToken<ArrayList<SearchMainModel>>() {
                    }.getType();

                    // Parsing through JSONArray first means a reply that is not a JSON array
                    // throws here and lands in the catch.
                    searchData = new Gson().fromJson(jsonArray.toString(), listType);

                    // A reply of "[]" hides the list instead of showing an empty one.
                    if (searchData.size() > 0) {
                        llRecyclerSearch.setVisibility(View.VISIBLE);
                        // The query is handed over along with the results.
                        adapter.setSearchData(searchData, city);
                    } else {
                        llRecyclerSearch.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-OnPostExecute() err", Objects.requireNonNull(e.getMessage()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks on a result row are handled; clicks from other views fall through.
        if (view.getId() == R.id.llSearchItem) {
            try {
                // The row's tag must be a SearchMainModel; any other tag throws
                // ClassCastException, which the catch reports.
                SearchMainModel model = (SearchMainModel) view.getTag();
                Geocoder coder = new Geocoder(this, Locale.getDefault());
                List<Address> address;

                // Coordinates come from the Geocoder, while key and names come from the search
                // result. If no address matches, or the Geocoder fails, the catch tells the user
                // and nothing is added.
                address = coder.getFromLocationName(model.getLocalizedName(), 1);

                // Bundles Geocoder coordinates with the result's key, city, country, country code
                // and state.
                LocationLatLong locationData = new LocationLatLong();

                locationData.setLatitude(address.get(0).getLatitude());
                locationData.setLongitude(address.get(0).getLongitude());
                locationData.setKey(model.getKey());
                locationData.setCity(model.getLocalizedName());
                locationData.setCountry(model.getCountry().getLocalizedName());
                locationData.setCountryCode(model.getCountry().getID());
                locationData.setState(model.getAdministrativeArea().getLocalizedName());

                // contains compares with LocationLatLong.equals, so whether a city counts as
                // already added depends on that method.
                if (AppGlobals.locationArray.contains(locationData)) {
                    Toast.makeText(SearchActivity.this, "City already added", Toast.LENGTH_SHORT).show();
                } else {
                    // The in-memory list is replaced with the copy loaded from preferences before
                    // the new entry is appended and saved back.
                    AppGlobals.locationArray.clear();
                    AppGlobals.locationArray = AppGlobals.getObjectPreferences(SearchActivity.this, "locationList");
                    AppGlobals.locationArray.add(locationData);
                    AppGlobals.setObjectPreferences(SearchActivity.this, "locationList", AppGlobals.locationArray);

                    Intent intent = new Intent(SearchActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key", model.getKey());
                    intent.putExtra("city", model.getLocalizedName());
                    // Index of the entry just appended: with three saved cities the list grows to
                    // four and the position sent is 3.
                    intent.putExtra("position", (AppGlobals.locationArray.size() - 1));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SearchActivity.this, "Sorry, Address not found for this city", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
