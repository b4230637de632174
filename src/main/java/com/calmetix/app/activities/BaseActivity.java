/*
 * Sets mActivity and mUmlOptions in onCreate for screens that extend it, so a subclass can use
 * them only after calling super.onCreate.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Holds the activity reference and the image options that subclasses pass to displayImage.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected DisplayImageOptions mUmlOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // RGB_565 stores two bytes per pixel instead of four, and considerExifParams turns photos
        // by their EXIF orientation.
        mUmlOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
