package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

public class UriUtils {

    /**
     * The parameter's value, or "" when the link has none.
     */
    public static String getQueryParameter(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
