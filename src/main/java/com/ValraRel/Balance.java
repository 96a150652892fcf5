package com.ValraRel;

import android.content.Context;

/** Refreshes the cached balances (LoginPrefs "bal" and "aepsbal") that the home screen shows. */
public class Balance {

    private final Context context;

    public Balance(Context context) {
        this.context = context;
    }

    public void onRestart() {
    }
}
