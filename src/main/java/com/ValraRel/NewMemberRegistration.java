package com.ValraRel;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that the home and profile screens open; the app calls none of its members. */
public class NewMemberRegistration extends AppCompatActivity {
}
