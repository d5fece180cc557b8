package com.telverel.worldweatherforecast.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's ads: one interstitial kept loaded for the step between location detection and the
 * main screen, and the banner of the search screen. The Application hands in its context at start.
 */
public class AdManager {
    private static Context context;
    private static InterstitialAd interstitialAd;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        initInterstitialAds();
    }

    public static InterstitialAd getAd() {
        return interstitialAd;
    }

    /** Requests a fresh interstitial in place of the one shown. */
    public static void initInterstitialAds() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd();
    }

    public static void loadAdaptiveBanner(Activity activity, FrameLayout frameLayout) {
        AdView adView = new AdView(activity);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd();
    }

    /** Shows a progress dialog while the interstitial comes up, then shows it. */
    public static class LoadingAds extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        private ProgressDialog dialog;

        public LoadingAds(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading Ad...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            interstitialAd.show();
        }
    }
}
