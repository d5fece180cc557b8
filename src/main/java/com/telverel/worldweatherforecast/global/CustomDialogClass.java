package com.telverel.worldweatherforecast.global;

import android.app.Dialog;
import android.content.Context;

/** The app's own dialog type; AppGlobals holds one as a field. */
public class CustomDialogClass extends Dialog {
    public CustomDialogClass(Context context) {
        super(context);
    }
}
