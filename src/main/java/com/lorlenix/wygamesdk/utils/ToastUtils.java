/*
 * Shows a short or long toast with the context ResourceUtils holds, so ResourceUtils.init must
 * have run first.
 */
package com.lorlenix.wygamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(ResourceUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(ResourceUtils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
