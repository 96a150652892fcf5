package com.Activities;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that the home screen opens; the app calls none of its members. */
public class AepsWalletActivity extends AppCompatActivity {
}
