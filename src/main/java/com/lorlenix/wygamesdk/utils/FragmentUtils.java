/*
 * Replaces whatever the container holds and commits without a back-stack entry, so Back cannot
 * return to the old fragment.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentUtils {

    public static void replace(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commit();
    }
}
