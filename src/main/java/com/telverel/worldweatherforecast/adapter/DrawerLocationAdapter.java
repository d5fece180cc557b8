/*
 * Lists saved locations in one of two layouts chosen by the from string. "main" shows at most
 * three tappable city names, and "manage" shows every location with state, country and a remove
 * button. Row taps go to the listener passed in, which receives the row position through the
 * view's tag. A removal edits the shared list in place, saves it to preferences under
 * "locationList", updates the selection fields on MainActivity or ManageLocationActivity, and then
 * redraws.
 */
package com.telverel.worldweatherforecast.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.activity.MainActivity;
import com.telverel.worldweatherforecast.activity.ManageLocationActivity;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.models.LocationLatLong;

import java.util.ArrayList;

public class DrawerLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<LocationLatLong> arrLocations;
    private View.OnClickListener onClick;
    private String from;
    /**
     * Scratch flag reset on each removal. It becomes true when MainActivity.key still matches one
     * of the remaining locations.
     */
    private Boolean isContained = false;
    public DrawerLocationAdapter(Activity activity, ArrayList<LocationLatLong> arrLocations, View.OnClickListener onClick, String from) {
        this.activity = activity;
        this.arrLocations = arrLocations;
        this.onClick = onClick;
        this.from = from;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // from is compared ignoring case. The same value chooses the holder type here, which then
        // selects the binding branch in onBindViewHolder, and it also sets the row cap in
        // getItemCount.
        if (from.equalsIgnoreCase("main")) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_drawer_locations, null);
            holder = new LocationHolder(view);

        } else if (from.equalsIgnoreCase("manage")) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_manage_locations, null);
            holder = new ManageLocationHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LocationHolder) {
            // Matches the three-row cap in getItemCount for the "main" layout.
            if (position < 3) {
                LocationHolder holder1 = (LocationHolder) holder;
                holder1.tvLocationName.setText(arrLocations.get(position).getCity());
                holder1.llLocationItemMain.setTag(position);
                holder1.llLocationItemMain.setOnClickListener(onClick);

            }
        } else if (holder instanceof ManageLocationHolder) {
            ManageLocationHolder holder1 = (ManageLocationHolder) holder;
            // The current location is read from preferences and compared with
            // LocationLatLong.equals. Its row gets no remove button, so it cannot be removed from
            // this list.
            LocationLatLong currentLocation = AppGlobals.getPOJOPreferences(activity, "currentLocationArray");
            if (!arrLocations.get(position).equals(currentLocation)) {
                holder1.ivRemove.setVisibility(View.VISIBLE);
            } else {
                holder1.ivRemove.setVisibility(View.GONE);
            }
            holder1.tvLocationName.setText(arrLocations.get(position).getCity());
            holder1.tvLocationStateCountry.setText(arrLocations.get(position).getState() + " ," + arrLocations.get(position).getCountry());

            // The tag holds the position at bind time. notifyDataSetChanged after each removal
            // rebinds every row, so the tags follow the shifted indices.
            holder1.ivRemove.setTag(position);
            holder1.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag();
                    // pos is an int, so this removes by index rather than by object. The shortened
                    // list is saved right away.
                    arrLocations.remove(pos);
                    AppGlobals.setObjectPreferences(activity, "locationList", arrLocations);
                    if (arrLocations.size() > 0) {
                        isContained = false;
                        // When a location's key matches MainActivity.key (ignoring case), key,
                        // city and pos are set from that entry. pos therefore tracks the entry's
                        // new index: removing index 0 while the key sat at index 2 moves pos to 1.
                        for (int i=0;i<arrLocations.size();i++){
                            if(arrLocations.get(i).getKey().equalsIgnoreCase(MainActivity.key)){
                                isContained = true;
                                MainActivity.key = arrLocations.get(i).getKey();
                                MainActivity.city = arrLocations.get(i).getCity();
                                MainActivity.pos = i;
                            }
                        }
                        // When the selected key was removed, the selection falls back to the first
                        // location.
                        if(!isContained) {
                            // This fallback writes ManageLocationActivity's fields, whereas a
                            // match above writes MainActivity's fields.
                            ManageLocationActivity.key = arrLocations.get(0).getKey();
                            ManageLocationActivity.city = arrLocations.get(0).getCity();
                            ManageLocationActivity.pos = 0;
                        }
                    }
                    // Also runs when the last location is removed, so its row goes too.
                    notifyDataSetChanged();
                }
            });

            // A tap on the whole row goes to the caller's listener, with the row position in the
            // tag.
            holder1.llLocationItemMain.setTag(position);
            holder1.llLocationItemMain.setOnClickListener(onClick);

        }
    }

    @Override
    public int getItemCount() {
        // In "main" mode the count is the smaller of the list size and three, so 5 locations give
        // 3 rows and 2 give 2. "manage" shows them all.
        return from.equalsIgnoreCase("main") && arrLocations.size() >= 3 ? 3 : arrLocations.size();
    }

    public class LocationHolder extends RecyclerView.ViewHolder {
        private ImageView ivLocationPin, ivLocationWeatherIcon;
        private TextView tvLocationName, tvLocationTemp;
        private LinearLayout llLocationItemMain;

        public LocationHolder(@NonNull View itemView) {
            super(itemView);

            ivLocationPin = itemView.findViewById(R.id.ivLocationPin);
            ivLocationWeatherIcon = itemView.findViewById(R.id.ivLocationWeatherIcon);
            tvLocationName = itemView.findViewById(R.id.tvLocationName);
            tvLocationTemp = itemView.findViewById(R.id.tvLocationTemp);
            llLocationItemMain = itemView.findViewById(R.id.llLocationItemMain);

        }
    }

    public class ManageLocationHolder extends RecyclerView.ViewHolder {
        private TextView tvLocationName, tvLocationStateCountry;
        private ImageView ivRemove;
        private LinearLayout llLocationItemMain;

        public ManageLocationHolder(@NonNull View itemView) {
            super(itemView);

            tvLocationName = itemView.findViewById(R.id.tvLocationName);
            tvLocationStateCountry = itemView.findViewById(R.id.tvLocationStateCountry);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            llLocationItemMain = itemView.findViewById(R.id.llLocationItemMain);

        }
    }

}
