/*
 * Makes one form-encoded POST on an AsyncTask worker and returns the reply text. doInBackground
 * splits the paired lists into the target address and a query-string body, sends the body with
 * 95-second connect and read timeouts, and reads the reply line by line. Callers such as Balance
 * block on execute().get() from their own thread. Any exception, including the one thrown for a
 * missing "url" pair, makes the result null.
 */
package com.ValraRel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One call to the backend: keys.get(i) names values.get(i). The "url" pair says where the call goes,
 * and every other pair is sent there as a form post. execute().get() gives the reply text, or null
 * when the server could not be reached.
 */
public class GetResponce extends AsyncTask<Void, Void, String> {

    /**
     * Both lists are indexed by the same i, so values must be at least as long as keys. A shorter
     * values list throws inside the try, which turns into a null reply.
     */
    private final ArrayList<String> keys;
    private final ArrayList<String> values;

    public GetResponce(Context context, ArrayList<String> keys, ArrayList<String> values) {
        this.keys = keys;
        this.values = values;
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = null;
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < keys.size(); i++) {
                String value = values.get(i) == null ? "" : values.get(i);
                // Only the last "url" pair counts as the address, and no "url" pair is ever
                // posted.
                if (keys.get(i).equals("url")) {
                    url = value;
                } else {
                    // The separator goes only between pairs. For example, keys [url,
                    // OperationName, mcode] with values [u, bal, null] give the body
                    // "OperationName=bal&mcode=".
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(keys.get(i), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setConnectTimeout(95 * 1000);
            connection.setReadTimeout(95 * 1000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Each line gets '\n' back, so the text ends with a newline; JSON parsing of
                    // the reply skips that trailing whitespace.
                    reply.append(line).append('\n');
                }
            } finally {
                // The finally block disconnects even when the reply cannot be read, before the
                // catch below maps the error to null.
                connection.disconnect();
            }
            return reply.toString();
        } catch (Exception e) {
            // url is still null here when no "url" pair was given.
            Log.e("GetResponce", "call to " + url + " failed", e);
            return null;
        }
    }
}
