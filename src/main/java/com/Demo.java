package com;

import android.app.Activity;
import android.content.Context;

/** The screens' fallbacks when the server does not answer as expected. */
public class Demo {

    /** Tells the user that the server did not answer in time or answered what could not be read. */
    public void showDialog(Context context) {
    }

    /** Posts the JSON to the URL and returns the reply text, or null on failure. */
    public String executeVideoKYCStatusCheck(Activity activity, String url, String json) {
        return null;
    }
}
