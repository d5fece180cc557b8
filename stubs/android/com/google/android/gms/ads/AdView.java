// Stand-in for the ad SDK's banner view (the SDK is not served here): a blank view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
