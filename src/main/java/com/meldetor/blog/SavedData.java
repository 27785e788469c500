/*
 * Holds static values shared across screens (pos, exit, c_id) and wraps one private preferences
 * file. saveSharedData writes a single string synchronously with commit and always returns true.
 * getSharedData reads a string back, returning the caller's default when the key is absent.
 */
package com.meldetor.blog;

import android.content.Context;
import android.content.SharedPreferences;

public class SavedData {

    public static final String PREFS_NAME = "meldetor";
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    public static int pos;
    public static int exit;
    public static int c_id;

    public static boolean saveSharedData(Context context, String key, String value) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
        return true;
    }

    public static String getSharedData(Context context, String key, String defaultValue) {
        settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

}
