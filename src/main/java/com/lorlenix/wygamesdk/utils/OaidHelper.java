package com.lorlenix.wygamesdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.lorlenix.wygamesdk.app.WyApplication;

/**
 * Asks the device's MSA service for the OAID and hands it to the callback; a device without one
 * is marked in WyApplication as not supporting OAID.
 */
public class OaidHelper implements IIdentifierListener {

    public interface IdsCallback {
        void OnIdsAvalid(String oaid);
    }

    private final IdsCallback callback;

    public OaidHelper(IdsCallback callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        if (code != 0) {
            WyApplication.setIsSupportOaid(false, code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport && supplier != null) {
            callback.OnIdsAvalid(supplier.getOAID());
        } else {
            WyApplication.setIsSupportOaid(false);
        }
    }
}
