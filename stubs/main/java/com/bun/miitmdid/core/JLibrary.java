// Stand-in for the MSA OAID SDK (a device service that is not on this machine): only the members
// that the SDK calls. Not the real library.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static Context context;

    public static void InitEntry(Context appContext) {
        context = appContext;
    }
}
