/*
 * Static wrapper around one private SharedPreferences file. init stores the context, and each
 * getter or setter opens the file through pref() to read or write a single key. Writes use apply,
 * so they are queued to disk without blocking the caller.
 */
package com.sollario.manager.androidclient.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init must run first (MonsanApplication.onCreate); a missing
 * string reads as null.
 */
public final class PrefManager {
    private static final String PREF_NAME = "monsan_pref";
    private static Context sContext;

    public static void init(Context context) {
        // Prefers the application context, so an Activity passed in is not kept by the static
        // field. Falls back to the given context when getApplicationContext returns null.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    private static SharedPreferences pref() {
        // Throws NullPointerException if init has not run, because sContext is still null.
        return sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(String key) {
        return getPrefString(key, null);
    }

    public static String getPrefString(String key, String defValue) {
        return pref().getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        pref().edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return pref().getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }
}
