/*
 * Multidex application that sets up ResourceUtils on start. On devices above Lollipop it also
 * initializes the device-identifier library and asks OaidHelper for the OAID. The callback stores
 * the OAID in a static field that other code reads through getOaid. A static support flag and
 * error code are kept for callers to set and read. Hiding the UI is reported to SdkCore through
 * onTrimMemory.
 */
package com.lorlenix.wygamesdk.app;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.OaidHelper;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

public class WyApplication extends MultiDexApplication {

    /**
     * Fills the static oaid when OaidHelper reports it. Until then getOaid returns the initial
     * empty value.
     */
    private OaidHelper.IdsCallback appIdsUpdater = new OaidHelper.IdsCallback() {
        @Override
        public void OnIdsAvalid(String oaid) {
            WyApplication.oaid = oaid;
        }
    };
    private static String oaid = "";

    //是否支持OAID
    private static boolean isSupportOaid = true;
    private static int errorCode = 0;

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean flag) {
        isSupportOaid = flag;
    }

    /**
     * Stores the flag and the code together. getErrorCode then returns the code as text, for
     * example 0 gives "0".
     */
    public static void setIsSupportOaid(boolean flag, int code) {
        isSupportOaid = flag;
        errorCode = code;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ResourceUtils.init(this);

        // The check is strictly greater than LOLLIPOP, so API 21 devices skip both the library
        // init and the OAID lookup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // A failing InitEntry is only printed, and the OAID request below still runs.
            try {
                JLibrary.InitEntry(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new OaidHelper(appIdsUpdater).getDeviceIds(getApplicationContext());
        }


    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            SdkCore.onUiHidden();
        }
    }
}
