package com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** The screens' dialogs around their KYC posts, and their fallbacks when the server does not answer as expected. */
public class Demo {

    /**
     * Shows the "loading" dialog on the activity's UI thread, from whichever thread calls it, and
     * returns it once it shows. The KYC posts call it from the worker threads they run on.
     */
    public ProgressDialog showLoading(final Activity activity) {
        FutureTask<ProgressDialog> shown = new FutureTask<>(new Callable<ProgressDialog>() {
            @Override
            public ProgressDialog call() {
                ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage("loading");
                pd.show();
                pd.setCancelable(false);
                return pd;
            }
        });
        activity.runOnUiThread(shown);
        try {
            return shown.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tells the user that the server did not answer in time or answered what could not be read. The
     * dialog is shown on the UI thread, as the screens call this from the threads of their KYC posts.
     */
    public void showDialog(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("Server not responding")
                        .setMessage("The server did not answer in time, or its answer could not be read. Please try again later.")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /** Posts the JSON to the URL, as the screens' own KYC posts do, and returns the reply text, or null on failure. */
    public String executeVideoKYCStatusCheck(Activity activity, String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(95 * 1000);
            connection.setReadTimeout(95 * 1000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    reply.append(line).append('\r');
                }
            }
            return reply.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
