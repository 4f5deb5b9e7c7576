/*
 * Starts the demo activity on its own, without SdkRun, so the demo's startup calls init with its
 * own values instead of the server's app. The test prints what the player sees, then expects the
 * refusal toast and no started activity.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Prints the texts a player sees on the screen, then the latest toast. */
    static void printScreen(View view) {
        // Depth first. A TextView prints only when its own visibility is VISIBLE; the visibility
        // of its parents is not checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void demoStartsAndTheSdkRefusesItsEmptyAppIdAndKey() {
        // setup() runs the activity through create, start and resume, and the demo's own init call
        // happens in there.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity shows:");
        printScreen(activity.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        assertEquals("初始化失败，传入参数异常: false  false", ShadowToast.getTextOfLatestToast());
        // Since init was refused, no activity was started after it, unlike startDemoAndInit, which
        // starts the next activity and runs it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
