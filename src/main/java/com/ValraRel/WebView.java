package com.ValraRel;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the page whose address comes in the "URL" extra. */
public class WebView extends AppCompatActivity {
}
