/*
 * A lazily created singleton over one private SharedPreferences file named wy_game_sdk; the first
 * call needs ResourceUtils to already hold a context.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings, kept across starts in SharedPreferences. A missing key reads as "".
 */
public class ConfigStore {
    private static ConfigStore instance;
    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        preferences = context.getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(ResourceUtils.getContext());
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read made right after still sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
