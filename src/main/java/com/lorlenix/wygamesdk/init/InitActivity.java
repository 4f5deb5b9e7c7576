/*
 * Sends the init request in onCreate and reports the outcome through SdkCore.initCallBack. Success
 * requires a decoded reply that parses with status "ok". A parsed reply with another status passes
 * its errmsg. An unusable reply or a transport error passes the network-error string. On success,
 * saveConfig copies the reply into ConfigStore and SdkConfig before onSuccess runs, so the game's
 * callback already sees the new endpoints and settings.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.bean.result.ResultInitBody;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * The splash that initialises the SDK against its server: the reply's settings go into SdkConfig
 * and ConfigStore, and SdkCore.initCallBack reports the result. It finishes either way.
 */
public class InitActivity extends Activity {
    // The splash shows only while no SDK dialog is open; SdkCore turns it off and on.
    public static boolean splashEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the splash turned off, no layout is set, and the activity has no content of its own
        // while the request runs.
        if (splashEnabled) {
            setContentView(ResourceUtils.getResId("wy_activity_splash", "layout"));
        }
        // The request starts from onCreate, so a recreated activity, for example after a
        // configuration change, sends it again.
        RetrofitUtils.getInstance().init(RequestParams.getInstance().buildInitParams(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // decode and fromJson run inside the try, so a corrupt body or bad JSON ends
                    // in the network-error failure instead of a crash.
                    ResultInitBody result = JsonParser.fromJson(CodecUtils.decode(body), ResultInitBody.class);
                    // The status must equal "ok" exactly. A null result takes the else branch and
                    // reports the network error.
                    if (result != null && "ok".equals(result.getStatus())) {
                        saveConfig(result);
                        SdkCore.initCallBack.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("wy_init_success", "string")));
                    } else {
                        SdkCore.initCallBack.onFail(result != null ? result.getErrmsg() : networkError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkCore.initCallBack.onFail(networkError());
                }
                // finish runs after success, after a refused reply, and after the catch alike.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors such as a timeout or no connection arrive here, not in onNext.
                SdkCore.initCallBack.onFail(networkError());
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static String networkError() {
        return ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string"));
    }

    /**
     * Maps null to "", so SdkConfig fields keep their empty-string convention when the reply omits
     * a value.
     */
    private static String value(String text) {
        return text == null ? "" : text;
    }

    /**
     * Each endpoint's URL is saved under the ConfigStore key that RetrofitUtils reads and set in
     * SdkConfig; the float ball's page under the keys the sidebar reads.
     */
    private static void saveConfig(ResultInitBody result) {
        // A reply without urls makes this null, and the loop below then throws. The catch in
        // onNext turns that into the network-error failure, and onSuccess is never called.
        Map<String, String> urls = result.getUrls();
        ConfigStore store = ConfigStore.getInstance();
        // Every entry is stored, including keys not read below, so ConfigStore holds the whole
        // map.
        for (Map.Entry<String, String> url : urls.entrySet()) {
            store.putString(url.getKey(), url.getValue());
        }
        // A key absent from the map becomes "" through value.
        SdkConfig.redirectInitUrl = value(urls.get("wyRedirectUrl"));
        SdkConfig.loginUrl = value(urls.get("BaseUrlLogin"));
        SdkConfig.guestLoginUrl = value(urls.get("BaseUrlGuestLogin"));
        SdkConfig.mobileLoginUrl = value(urls.get("BaseUrlMobileLogin"));
        SdkConfig.tokenLoginUrl = value(urls.get("BaseUrlTokenLogin"));
        SdkConfig.wxLoginUrl = value(urls.get("BaseUrlWxLogin"));
        SdkConfig.registerUrl = value(urls.get("BaseUrlRegister"));
        SdkConfig.realNameUrl = value(urls.get("BaseUrlRealName"));
        SdkConfig.subscribeUrl = value(urls.get("BaseUrlSubscribe"));
        SdkConfig.sendRoleInfoUrl = value(urls.get("BaseUrlSendRoleInfo"));
        SdkConfig.smsCodeUrl = value(urls.get("BaseUrlSmscode"));
        SdkConfig.resetPasswordUrl = value(urls.get("BaseUrlResetPassword"));
        SdkConfig.changePwdUrl = value(urls.get("BaseUrlChangePassword"));
        SdkConfig.wxBindUrl = value(urls.get("BaseUrlWxBind"));
        SdkConfig.bindPhoneUrl = value(urls.get("BaseUrlBindPhone"));
        SdkConfig.createOrderUrl = value(urls.get("BaseUrlCreateOrder"));
        SdkConfig.checkOrderUrl = value(urls.get("BaseUrlCheckOrder"));
        SdkConfig.openCloseAppUrl = value(urls.get("BaseUrlOpenCloseApp"));
        SdkConfig.adViewUrl = value(urls.get("BaseUrlAdView"));

        SdkConfig.floatH5Url = value(result.getFloat_h5_url());
        SdkConfig.floatH5Width = value(result.getFloat_h5_width());
        store.putString("sFloatH5Url", SdkConfig.floatH5Url);
        store.putString("sFloatH5Width", SdkConfig.floatH5Width);
        // Only the exact string "0" disables the ball; null, "1" or anything else keeps it on.
        SdkConfig.floatBallDisabled = "0".equals(result.getFloat_ball());
        SdkConfig.mqttEnabled = "1".equals(result.getMqtt());
        SdkConfig.mqttServerUri = value(result.getMqtt_server());
        SdkConfig.environment = value(result.getEnvironment());
        // Because the comparison runs on the value result, a missing environment gives false with
        // no null check.
        SdkCore.testEnvironment = SdkConfig.environment.equals("test");
        SdkConfig.campaignId = value(result.getCampaign_id());
        SdkConfig.packageId = value(result.getPackage_id());
        SdkConfig.h5GameUrl = value(result.getH5_game_url());
        SdkConfig.wy_customer_service_phone = value(result.getCustomer_service_phone());
    }
}
