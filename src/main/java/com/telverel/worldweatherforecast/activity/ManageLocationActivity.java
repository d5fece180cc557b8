/*
 * Lists the saved locations so the user can pick one and return to the main screen. On start it
 * keeps the key, city and position it was opened with in static fields. It fills the list from the
 * "locationList" preference through the drawer adapter in "manage" mode, with this activity as the
 * click listener. A tapped row starts the main screen with that row's location, while the back
 * arrow or back key returns the starting location unchanged as an OK result.
 */
package com.telverel.worldweatherforecast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.adapter.DrawerLocationAdapter;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.models.LocationLatLong;

import java.util.ArrayList;

public class ManageLocationActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvManageLocations;
    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Static, so these values are shared across instances; they hold the location this screen was
     * opened with, and checkAndBack hands them back.
     */
    public static int pos;
    public static String key, city ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_location);
        init();
    }

    public void init() {

        key = getIntent().getStringExtra("key");
        city = getIntent().getStringExtra("city");
        // Position is 0 when the caller sent no "position" extra.
        pos = getIntent().getIntExtra("position", 0);

        rvManageLocations = findViewById(R.id.rvManageLocations);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Manage Locations");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvManageLocations.setLayoutManager(layoutManager);

        ArrayList<LocationLatLong> locationData = AppGlobals.getObjectPreferences(this, "locationList");

        // Passing this activity as the listener sends row clicks to onClick below, where they
        // arrive under the llLocationItemMain id.
        DrawerLocationAdapter adapter = new DrawerLocationAdapter(this, locationData, this, "manage");
        rvManageLocations.setAdapter(adapter);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                checkAndBack();
                break;
            case R.id.llLocationItemMain:
                // The cast needs an Integer tag on the row view. The list is read again from
                // preferences, so the index is looked up in the stored order.
                int position = (int) view.getTag();

                ArrayList<LocationLatLong> locationData = AppGlobals.getObjectPreferences(this, "locationList");

                Intent mainIntent = new Intent(ManageLocationActivity.this, MainActivity.class);
                mainIntent.putExtra("key", locationData.get(position).getKey());
                mainIntent.putExtra("city", locationData.get(position).getCity());
                mainIntent.putExtra("position", position);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task
                // instead of stacking another copy on top.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                break;

        }
    }

    /**
     * Hands back the location captured in init, so leaving without a choice keeps the main screen
     * on the place it showed.
     */
    public void checkAndBack() {
        Intent intent = new Intent(ManageLocationActivity.this, MainActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("city", city);
        intent.putExtra("position", pos);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Set result and finish this Activity
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        checkAndBack();
    }
}
