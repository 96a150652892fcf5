package com.Interfaces;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** Callbacks of a web service call: its reply, and a certificate error met while loading a page. */
public interface WebServiceResponseEvents {

    void onResult(String response, String operation, boolean status, String message);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);
}
