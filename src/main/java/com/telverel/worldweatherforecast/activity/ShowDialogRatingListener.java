package com.telverel.worldweatherforecast.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fuzzproductions.ratingbar.RatingBar;

/**
 * Each rating change is forwarded to MainActivity.onDialogRatingChanged together with the dialog
 * views, so the handling stays in the activity.
 */
public final class ShowDialogRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final MainActivity activity;
    /**
     * The array is stored as the same reference the caller passed, so changes made through it are
     * visible to both sides.
     */
    public final float[] ratings;
    public final LinearLayout layoutOne;
    public final LinearLayout layoutTwo;
    public final LinearLayout layoutThree;
    public final TextView textViewOne;
    public final TextView textViewTwo;

    public ShowDialogRatingListener(MainActivity activity, float[] ratings, LinearLayout layoutOne, LinearLayout layoutTwo, LinearLayout layoutThree, TextView textViewOne, TextView textViewTwo) {
        this.activity = activity;
        this.ratings = ratings;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.textViewOne = textViewOne;
        this.textViewTwo = textViewTwo;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        activity.onDialogRatingChanged(ratings, layoutOne, layoutTwo, layoutThree, textViewOne, textViewTwo, ratingBar, rating, fromUser);
    }
}
