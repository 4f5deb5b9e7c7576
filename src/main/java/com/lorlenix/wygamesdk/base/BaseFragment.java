package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * A fragment of the SDK's dialogs. Its root view takes every touch, so taps never reach the
 * views below it.
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
