// Stand-in for the ad SDK's banner view (the SDK is not served here): a blank view
// that takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
