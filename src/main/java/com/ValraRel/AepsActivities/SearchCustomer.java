package com.ValraRel.AepsActivities;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that the home screen opens; the app calls none of its members. */
public class SearchCustomer extends AppCompatActivity {
}
