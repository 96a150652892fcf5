package com.ValraRel;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * One call to the backend: keys.get(i) names values.get(i); the "url" pair is where it goes and the
 * others are its fields. execute().get() gives the reply text.
 */
public class GetResponce extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final ArrayList<String> keys;
    private final ArrayList<String> values;

    public GetResponce(Context context, ArrayList<String> keys, ArrayList<String> values) {
        this.context = context;
        this.keys = keys;
        this.values = values;
    }

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }
}
