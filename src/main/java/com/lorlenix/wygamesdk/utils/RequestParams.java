/*
 * Every public builder passes through build. It starts from the bean's Gson tree or an empty
 * object, adds the shared fields, then adds the call's own key and value pairs in order, and
 * returns the JSON text. A later addition replaces an earlier one with the same name, so the
 * shared fields override a bean's fields, except uid.
 */
package com.lorlenix.wygamesdk.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;

/**
 * Builds the JSON of each request: the game's app id, the device id, the player's uid and token,
 * the time, and the request's own fields.
 */
public class RequestParams {
    private static final RequestParams INSTANCE = new RequestParams();
    private final Gson gson = new Gson();

    public static RequestParams getInstance() {
        return INSTANCE;
    }

    private String build(Object bean, String... pairs) {
        JsonObject params = bean == null ? new JsonObject() : gson.toJsonTree(bean).getAsJsonObject();
        params.addProperty("app_id", SdkConfig.appId);
        params.addProperty("device_id", getDeviceId());
        // A uid the bean already carries is kept; SdkConfig.uid fills it only when the bean has
        // none.
        if (!params.has("uid")) {
            params.addProperty("uid", SdkConfig.uid);
        }
        params.addProperty("token", SdkConfig.token);
        // Seconds, as a string: 1234567 ms gives "1234".
        params.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Pairs are read two at a time; with three strings the last key has no value and is
        // dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.addProperty(pairs[i], pairs[i + 1]);
        }
        return params.toString();
    }

    /**
     * The OAID where the device gives one, else the Android id.
     */
    private String getDeviceId() {
        // An empty OAID falls back to the Android id.
        if (!TextUtils.isEmpty(WyApplication.getOaid())) {
            return WyApplication.getOaid();
        }
        String androidId = Settings.Secure.getString(ResourceUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id becomes "", so device_id is always a string.
        return androidId == null ? "" : androidId;
    }

    public String buildInitParams() {
        return build(null);
    }

    public String buildLoginParams(String account, String password) {
        return build(null, "account", account, "password", password);
    }

    public String buildRoleInfoParams(RoleInfo roleInfo) {
        return build(roleInfo);
    }

    public String buildOrderParams(PaymentInfo paymentInfo) {
        return build(paymentInfo);
    }

    /**
     * Yields the shared fields plus order_id, for CheckPayStatusFragment's query.
     */
    public String buildCheckOrderParams(String orderId) {
        return build(null, "order_id", orderId);
    }

    public String buildWxBindParams(String code) {
        return build(null, "code", code);
    }

    public String buildSmsCodeParams(String phone) {
        return build(null, "phone", phone);
    }

    public String buildBindPhoneParams(String phone, String code) {
        return build(null, "phone", phone, "code", code);
    }

    public String buildChangePwdParams(String oldPassword, String newPassword) {
        return build(null, "old_password", oldPassword, "new_password", newPassword);
    }

    public String buildOpenCloseParams(String startTime, String endTime) {
        return build(null, "start_time", startTime, "end_time", endTime);
    }

    public String buildAdViewParams(String adId, String id, String adClick, String adClickUrl, String androidDownloadUrl) {
        return build(null, "ad_id", adId, "id", id, "ad_click", adClick, "ad_click_url", adClickUrl,
                "android_download_url", androidDownloadUrl);
    }

    public String buildSubscribeParams(String topic) {
        return build(null, "topic", topic);
    }
}
