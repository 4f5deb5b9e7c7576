/*
 * Checks that KeyboardResizeHelper sets the content view's height to the window's visible height
 * while the keyboard is open. It also checks that the full root height returns when the keyboard
 * closes.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.utils.KeyboardResizeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;


@RunWith(RobolectricTestRunner.class)
public class KeyboardResizeTest {

    /** Plays the soft keyboard: the window's visible frame (here the display) loses its height. */
    static void keyboard(View view, int visibleHeight) {
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void contentShrinksAboveTheKeyboardAndGrowsBackWhenItCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyboardResizeHelper.attach(activity);
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int root = content.getRootView().getHeight();

        // With a root of 800, a visible height of 400 counts as keyboard open and the content gets
        // 400. At 700, seven eighths of the root, it counts as closed and the content gets 800
        // again.
        keyboard(content, root / 2);
        System.out.println("root " + root + ", content with keyboard " + content.getLayoutParams().height);
        assertEquals(root / 2, content.getLayoutParams().height);
        keyboard(content, root - root / 8);
        assertEquals(root, content.getLayoutParams().height);
    }
}
