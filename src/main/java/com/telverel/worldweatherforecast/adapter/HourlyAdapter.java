/*
 * Shows one row per hourly forecast with temperature, precipitation chance, the clock time in the
 * location's time zone and a weather icon. setDataHourly swaps the list and the zone name together
 * and redraws all rows. The temperature unit follows the "isFerenhit" preference, which is read on
 * every bind, so a change shows on the next redraw.
 */
package com.telverel.worldweatherforecast.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.global.AppGlobals;
import com.telverel.worldweatherforecast.models.DailyForecast;
import com.telverel.worldweatherforecast.models.WeatherHourlyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.HourViewHolder> {

    private Activity activity;
    private ArrayList<WeatherHourlyModel> arrHourlyData;
    private ArrayList<DailyForecast> arrDailyData;
    private String strCurrentDate, newResultFormat, inputFormat,timezone;
    private SimpleDateFormat sdf;
    private String flag = "";

    public HourlyAdapter(Activity activity, ArrayList<WeatherHourlyModel> arrHourlyData) {
        this.activity = activity;
        this.arrHourlyData = arrHourlyData;
    }

    public void setDataHourly(ArrayList<WeatherHourlyModel> arrHourlyData, String timezone) {
        this.arrHourlyData = arrHourlyData;
        this.timezone = timezone;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hourly, null);
        return new HourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HourViewHolder holder, int position) {

        // The same degree string resource is appended in both units. Fahrenheit goes through
        // AppGlobals.convertCtoF, while the other branch rounds the value, so 21.6 shows as 22.
        String strFeels_celcius = activity.getResources().getString(R.string.degree2);
        if(AppGlobals.getBooleanPreferences(activity,"isFerenhit")){
            holder.tvRealFeel.setText(AppGlobals.convertCtoF(arrHourlyData.get(position).getTemperature().getValue()) + strFeels_celcius);
        } else {
            holder.tvRealFeel.setText(Math.round(arrHourlyData.get(position).getTemperature().getValue()) + strFeels_celcius);
        }
        holder.tvHourHumadity.setText(arrHourlyData.get(position).getPrecipitationProbability() + "%");
        // The "h:mm a" pattern gives 12-hour time with a marker: an epoch at 14:05 in the
        // location's zone shows as "2:05 PM".
        String time = AppGlobals.formatEpochToDate(arrHourlyData.get(position).getEpochDateTime(), timezone, "h:mm a");
        holder.tvHourlyText.setText(time);


        // AppGlobals maps the forecast's icon number to a drawable resource id, which Glide then
        // loads into the row's image.
        int imgRes = AppGlobals.setWeatherResIconByNo(activity,arrHourlyData.get(position).getWeatherIcon());
        Glide.with(activity).load(imgRes).into(holder.ivHourIcon);

    }

    @Override
    public int getItemCount() {
        return arrHourlyData.size();
    }

    public class HourViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvHourlyText, tvRealFeel, tvHourHumadity;
        private AppCompatImageView ivHourIcon;
        public HourViewHolder(@NonNull View itemView) {
            super(itemView);

            tvHourlyText = itemView.findViewById(R.id.tvHourText);
            tvRealFeel = itemView.findViewById(R.id.tvRealFeel);
            tvHourHumadity = itemView.findViewById(R.id.tvHourHumadity);
            ivHourIcon = itemView.findViewById(R.id.ivHourIcon);
        }
    }
}
