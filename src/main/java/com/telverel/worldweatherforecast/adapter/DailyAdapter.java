/*
 * Shows one row per daily forecast in a RecyclerView, each with the chance of precipitation, the
 * weekday, the date and day and night weather icons loaded with Glide. A row's date reads "Today"
 * when it matches the current calendar date in the location's time zone. The list and that zone
 * name are replaced together through setDataDaily, which redraws every row. formatDate splits an
 * ISO-style timestamp into year, month, day, hour, minute and second strings held in adapter
 * fields.
 */
package com.telverel.worldweatherforecast.adapter;

import android.app.Activity;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {

    private Activity activity;
    private ArrayList<DailyForecast> arrDailyData;
    private String strCurrentDate, strDateYear, strDateMonth, strDateDay, strH, strS, strM, strtime, newResultFormat, newResultFormat1,
            convertedFormat, inputFormat, strdate, newFormatData,timeZone;
    private SimpleDateFormat sdf, input, output;
    private String flag = "";
    private Date date, inputDate;
    private ArrayList<Float> arrDiff;

    public DailyAdapter(Activity activity, ArrayList<DailyForecast> arrDailyData) {
        this.activity = activity;
        this.arrDailyData = arrDailyData;
    }

    /**
     * Replaces the list and the zone name used for every date string in one step, then redraws all
     * rows because no finer-grained change notice is given.
     */
    public void setDataDaily(ArrayList<DailyForecast> arrDailyData, String timeZone) {
        this.arrDailyData = arrDailyData;
        this.timeZone = timeZone;
        notifyDataSetChanged();
    }

    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_daily, null);
        return new DailyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {

        DailyForecast mainModel = arrDailyData.get(position);

        // Precipitation probability comes from the day half of the forecast and is shown as a
        // whole-number string followed by a percent sign.
        holder.tvDailyHumadity.setText(mainModel.getDay().getPrecipitationProbability() + "%");

        String day = AppGlobals.formatEpochToDate(mainModel.getEpochDate(), timeZone, "EEE");
        String date = AppGlobals.formatEpochToDate(mainModel.getEpochDate(), timeZone, "MMM d, yyyy");
        Calendar calendar = Calendar.getInstance();
        // The current time is formatted with the same pattern and zone as the row's date. The two
        // strings therefore match when the row's epoch falls on today's calendar date in the
        // location's zone, even if the device runs in another zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
        if (date.equals(formatter.format(calendar.getTime()))) {
            holder.tvDateText.setText("Today");
        } else {
            holder.tvDateText.setText(date);
        }

        Log.e("TAG", "day : " + day);

        holder.tvDayText.setText(day);


        // AppGlobals maps the forecast's icon number to a drawable resource id, and Glide loads
        // that id into the view. Day and night carry separate icon numbers, so the two images can
        // differ.
        int imgResD = AppGlobals.setWeatherResIconByNo(activity, mainModel.getDay().getIcon());
        Glide.with(activity).load(imgResD).into(holder.ivDayIcon);

        int imgResN = AppGlobals.setWeatherResIconByNo(activity, mainModel.getNight().getIcon());
        Glide.with(activity).load(imgResN).into(holder.ivNightIcon);


    }

    @Override
    public int getItemCount() {
        return arrDailyData.size();
    }

    /**
     * Parses oldstringDate with strOldFormat and reformats it with strNewFormate into
     * newFormatData. It then splits the raw text itself: the part before 'T' gives year, month and
     * day by '-', and the part after 'T', with its offset removed, gives hour, minute and second
     * by ':'. For the shape YYYY-MM-DDThh:mm:ss+hh:mm, strH is hh, strM is mm and strS is ss. Any
     * parse error or missing part is caught and logged, and fields set before the failure keep
     * their new values.
     */
    public void formatDate(final String oldstringDate, final String strOldFormat, final String strNewFormate) {
        try {
            input = new SimpleDateFormat(strOldFormat);
            output = new SimpleDateFormat(strNewFormate);
            inputDate = input.parse(oldstringDate);                 // parse input
            newFormatData = output.format(inputDate);

            String str[] = oldstringDate.split("T");

            strdate = str[0];
            String strdt[] = strdate.split("-");

            strDateYear = strdt[0];
            strDateMonth = strdt[1];
            strDateDay = strdt[2];

            // strip the UTC offset from the time part
            String[] result1 = new String[0];
            // The sign is searched for only in the time part, which is why the split on 'T' comes
            // first, so date hyphens cannot match here. When neither '+' nor '-' is present,
            // result1 stays empty and reading its first element throws, which the catch below
            // handles.
            if (str[1].contains("+")) {
                result1 = str[1].split("\\+");
            } else if (str[1].contains("-")) {
                result1 = str[1].split("-");
            }
            strtime = result1[0];
            String strtime1[] = strtime.split(":");

            strH = strtime1[0];
            strM = strtime1[1];
            strS = strtime1[2];

        } catch (Exception mE) {
            mE.printStackTrace();
            Log.e("TAG", "ERROR on formateDate()" + mE.getMessage());
        }
    }


    /**
     * Looks up the row's views once per inflated layout so that binding only sets their content.
     */
    public class DailyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvDailyHumadity, tvDayText, tvDateText;
        private AppCompatImageView ivDayIcon, ivNightIcon;

        public DailyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDayText = itemView.findViewById(R.id.tvDayText);
            tvDateText = itemView.findViewById(R.id.tvDateText);
            tvDailyHumadity = itemView.findViewById(R.id.tvDailyHumadity);
            ivDayIcon = itemView.findViewById(R.id.ivDayIcon);
            ivNightIcon = itemView.findViewById(R.id.ivNightIcon);

        }
    }
}
