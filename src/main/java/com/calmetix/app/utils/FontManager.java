package com.calmetix.app.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from assets once and hands out the same Typeface for each path afterwards.
 */
public class FontManager {

    private static String TAG = "FontManager";

    private static final Map<String, Typeface> mTypefaces = new HashMap<>();

    /**
     * path is relative to assets, e.g. "fonts/Font.ttf". A font that cannot be read gives null,
     * which setTypeface takes as the default font.
     */
    public static synchronized Typeface getTypeface(String path, Context context) {
        Typeface typeface = mTypefaces.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                mTypefaces.put(path, typeface);
            } catch (Exception e) {
                AppUtil.showLog(TAG, e.toString());
            }
        }
        return typeface;
    }
}
