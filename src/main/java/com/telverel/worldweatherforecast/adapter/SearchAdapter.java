/*
 * Shows search results as rows of a city name above "state, country". The first case-insensitive
 * occurrence of the query in the city name is shown bold and yellow. setSearchData swaps results
 * and query together and redraws. Each row's tag holds its whole result model, so the click
 * listener gets the chosen result rather than a position.
 */
package com.telverel.worldweatherforecast.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverel.worldweatherforecast.R;
import com.telverel.worldweatherforecast.models.search.SearchMainModel;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder> {

    private Activity activity;
    private ArrayList<SearchMainModel> arrSearchData;
    private View.OnClickListener onClick;
    /**
     * An empty query means no highlighting until setSearchData supplies one.
     */
    private String strSearch = "";

    public SearchAdapter(Activity activity, ArrayList<SearchMainModel> arrSearchData, View.OnClickListener onClick) {
        this.activity = activity;
        this.arrSearchData = arrSearchData;
        this.onClick = onClick;
    }

    public void setSearchData(ArrayList<SearchMainModel> arrSearchData, String strSearch) {
        this.arrSearchData = arrSearchData;
        this.strSearch = strSearch;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_item, null);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {

        // The view with id view is hidden on the last row only. Both branches are needed because
        // recycled rows keep whatever visibility they had before.
        if (position == arrSearchData.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        String str = arrSearchData.get(position).getLocalizedName();
        if (strSearch != null && !strSearch.isEmpty()) {
            // Case is ignored letter by letter in the name itself, independent of the device
            // language, so the indices fit the name even where a lower-cased letter is longer, as
            // with the Turkish dotted capital I. Only the first occurrence is highlighted.
            int startIndex = -1;
            // The loop stops at the first match or once the remaining text is shorter than the
            // query. For query "par" in "Paris", i = 0 matches, giving startIndex 0 and endIndex
            // 3, so "Par" is highlighted.
            for (int i = 0; startIndex == -1 && i + strSearch.length() <= str.length(); i++) {
                if (str.regionMatches(true, i, strSearch, 0, strSearch.length())) {
                    startIndex = i;
                }
            }
            // This is computed even when nothing matched, but it is used only inside the match
            // branch.
            int endIndex = startIndex + strSearch.length();

            if (startIndex != -1) {

                // highlight the matched part of the city name
                Spannable spannable = new SpannableString(str);
                // A ColorStateList with a single empty state set applies yellow in every state. In
                // the span, the null family keeps the current typeface and size -1 keeps the
                // current text size, so only weight and colour change.
                ColorStateList color = new ColorStateList(new int[][]{new int[]{}}, new int[]{activity.getResources().getColor(R.color.colorYellow)});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null);
                spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvCity.setText(spannable);

            } else {
                holder.tvCity.setText(str);
            }
        } else {
            holder.tvCity.setText(str);
        }

        holder.tvStateCountry.setText(arrSearchData.get(position).getAdministrativeArea().getLocalizedName() + ", " + arrSearchData.get(position).getCountry().getLocalizedName());
        // The tag is the result model itself, so the shared onClick can read the chosen location
        // from the clicked view.
        holder.llSearchItem.setTag(arrSearchData.get(position));
        holder.llSearchItem.setOnClickListener(onClick);

    }

    @Override
    public int getItemCount() {
        return arrSearchData.size();
    }

    public class SearchHolder extends RecyclerView.ViewHolder {

        private TextView tvCity, tvStateCountry;
        private View view;
        private LinearLayout llSearchItem;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);

            tvCity = itemView.findViewById(R.id.tvCity);
            tvStateCountry = itemView.findViewById(R.id.tvStateCountry);
            view = itemView.findViewById(R.id.view);
            llSearchItem = itemView.findViewById(R.id.llSearchItem);

        }
    }
}
