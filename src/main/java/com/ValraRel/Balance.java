/*
 * Asks the server for the member's balances and stores them for the home screen. It builds a "bal"
 * request from the domain resource, the member's saved mcode and the device's Android id, and runs
 * GetResponce on a new thread. Only when the first entry of the reply's "bal" array has
 * ResponseCode "1" does it overwrite the cached "bal" and "aepsbal" values.
 */
package com.ValraRel;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Refreshes, off the UI thread, the cached balances (LoginPrefs "bal" and "aepsbal") that the home
 * screen shows when it next starts, from the server's "bal" operation.
 */
public class Balance {

    private final Context context;

    public Balance(Context context) {
        this.context = context;
    }

    public void onRestart() {
        // The two lists are read in step: keys.get(i) names values.get(i). GetResponce uses the
        // "url" pair as the address and posts every other pair as a form field.
        final ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> values = new ArrayList<>();
        keys.add("url");
        values.add(context.getString(R.string.domain_name));
        keys.add("OperationName");
        values.add("bal");
        keys.add("mcode");
        values.add(context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE)
                .getString("mcode", ""));
        keys.add("deviceid");
        // ANDROID_ID can come back null, and GetResponce then sends it as an empty value.
        values.add(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        new Thread() {
            public void run() {
                try {
                    // get() blocks this worker thread, never the UI thread, until the AsyncTask
                    // ends. A null reply (server unreachable) makes the JSON parse throw, which
                    // lands in the catch.
                    String response = new GetResponce(context, keys, values).execute().get();
                    JSONObject reply = new JSONObject(response).getJSONArray("bal").getJSONObject(0);
                    // Any other code, such as for an unknown mcode, leaves the cached balances
                    // untouched.
                    if (reply.getString("ResponseCode").equals("1")) {
                        context.getSharedPreferences(HomeActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                                .putString("bal", reply.getString("balance"))
                                .putString("aepsbal", reply.getString("RBalance"))
                                .apply();
                    }
                } catch (Exception e) {
                    // Failures are only logged; the user sees nothing, and the old balances stay.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
