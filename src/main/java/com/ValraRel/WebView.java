package com.ValraRel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the page whose address comes in the "URL" extra. */
public class WebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.webkit.WebView page = new android.webkit.WebView(this);
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra("URL"));
    }
}
