/*
 * A single no-argument callback, onLogout, for implementers to fill in.
 */
package com.lorlenix.wygamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
