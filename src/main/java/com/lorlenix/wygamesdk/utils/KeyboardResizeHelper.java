/*
 * Keeps the activity's first content view sized to the part of the window left visible, so the
 * soft keyboard shrinks that view instead of covering it. attach builds an instance that registers
 * a global-layout listener on the view. On each layout pass resizeContent measures the visible
 * frame and, only when that height has changed, sets the view's layout height and asks for a new
 * layout. The listener holds the instance, so it stays reachable for as long as the view's tree
 * observer keeps the listener.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    private KeyboardResizeHelper(final Activity activity) {
        // The cast to FrameLayout and the read of child 0 assume the content frame already has its
        // view set, so attach must run after setContentView.
        FrameLayout content = activity.findViewById(android.R.id.content);
        //current visible root view
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        // Children of a FrameLayout get FrameLayout.LayoutParams, which is why this cast holds;
        // resizeContent changes this same object's height.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout callback always resizes, and later
        // callbacks with an unchanged height do nothing.
        if (visibleHeight != lastVisibleHeight) {
            int originHeight = contentView.getRootView().getHeight();
            int newHeight = originHeight - visibleHeight;
            // For a 2000 px root and 1200 px visible, the hidden part is 800 > 500, so the height
            // becomes 1200; for 1900 px visible it is 100 ≤ 500, so the height goes back to 2000.
            if (newHeight > (originHeight / 4)) {
                //keyboard maybe show
                contentParams.height = originHeight - newHeight;
            } else {
                //keyboard maybe hide
                contentParams.height = originHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible display frame leaves out the area the keyboard covers and begins below the
        // status bar, so its height is less than the root height even with no keyboard shown.
        return r.bottom - r.top;
    }
}
