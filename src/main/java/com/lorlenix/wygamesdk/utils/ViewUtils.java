package com.lorlenix.wygamesdk.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Fits a dialog's panel to the screen: four fifths of the screen's shorter side wide.
     */
    public static void adaptScreen(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 4 / 5;
        view.setLayoutParams(params);
    }
}
