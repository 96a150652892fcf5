package com.ValraRel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The member's picture on the profile screen. */
public class CirculerImage extends AppCompatImageView {

    public CirculerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
