/*
 * A process-wide singleton over one private preferences file; get answers null for a key that was
 * never stored or has been removed.
 */
package com.torsatro.qcfx.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store (the logged-in USER_ID and TOKEN), kept in shared preferences.
 * init runs once in the Application; instance is null before it.
 */
public class LocalStorage {
    public static LocalStorage instance;

    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        preferences = context.getSharedPreferences("qcfx_storage", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeping the application context means no Activity is held. Calling init again replaces
        // the instance.
        instance = new LocalStorage(context.getApplicationContext());
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a following get
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
