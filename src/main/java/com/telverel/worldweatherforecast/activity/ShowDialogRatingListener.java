/*
 * Passes each rating-bar change from the rating dialog on to MainActivity. The constructor keeps
 * the activity, the shared ratings array, the dialog's star, good and bad panels and its two text
 * views. Every onRatingChanged call hands all of them, together with the bar, the new rating and
 * the fromUser flag, to activity.onDialogRatingChanged, which does all of the handling.
 */
package com.telverel.worldweatherforecast.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fuzzproductions.ratingbar.RatingBar;

public final class ShowDialogRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final MainActivity activity;
    public final float[] ratings;
    public final LinearLayout llRateStars;
    public final LinearLayout llRateGood;
    public final LinearLayout llRateBad;
    public final TextView tvRateNow;
    public final TextView tvRateClose;

    public ShowDialogRatingListener(MainActivity activity, float[] ratings, LinearLayout llRateStars, LinearLayout llRateGood, LinearLayout llRateBad, TextView tvRateNow, TextView tvRateClose) {
        this.activity = activity;
        this.ratings = ratings;
        this.llRateStars = llRateStars;
        this.llRateGood = llRateGood;
        this.llRateBad = llRateBad;
        this.tvRateNow = tvRateNow;
        this.tvRateClose = tvRateClose;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        activity.onDialogRatingChanged(ratings, llRateStars, llRateGood, llRateBad, tvRateNow, tvRateClose, ratingBar, rating, fromUser);
    }
}
