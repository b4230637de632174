/*
 * Process-wide singleton over one private preference file. getConstant must be called with some
 * Context before any getter or setter. Each setter writes a single key through its own editor.
 */
package com.calmetix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. A missing key reads as "", 0, 0f or false.
 */
public class AppSharedPreferences {

    private static final String PREF_NAME = "calmetix_app";

    private static AppSharedPreferences mInstance;

    /**
     * Kept only to tell whether a later getConstant call brings the same application context.
     */
    private Context mContext;
    private SharedPreferences mPreferences;

    private AppSharedPreferences(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds the application context, never an activity. A new instance is made only when the
     * application itself is new.
     */
    public static synchronized AppSharedPreferences getConstant(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new AppSharedPreferences(appContext);
        }
        return mInstance;
    }

    public String getString(String key) {
        // As with SharedPreferences, this throws ClassCastException if the key holds a value of
        // another type, and so does each typed getter.
        return mPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply returns at once, so a read right after sees the new value, but it may not be on
        // disk yet if the process dies.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return mPreferences.getFloat(key, 0f);
    }

    public void setFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
