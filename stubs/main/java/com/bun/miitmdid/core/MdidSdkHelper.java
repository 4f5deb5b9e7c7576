// Stand-in for the MSA OAID SDK (a device service that is not on this machine): only the members
// that the SDK calls. Not the real library.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Returned when InitEntry was not called first. */
    public static final int INIT_ERROR_NOT_INITIALISED = 1;
    /** Returned when the device has no OAID service; this stand-in's only device. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 2;

    /**
     * Asks the device for its ids. This device has no OAID service, so the listener hears "not
     * supported" and the call returns that error code.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (JLibrary.context == null) {
            return INIT_ERROR_NOT_INITIALISED;
        }
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
