/*
 * Public static facade the game calls. Most methods log, store any listener they receive in a
 * static field that SdkCore's callbacks read, and then forward to SdkCore. Most lifecycle hooks
 * only log. onStop and onResume track isForeground: they drop the push topics and marquee when the
 * app leaves the foreground, and resubscribe with an active-time report when it returns. onResume
 * also lets SdkCore reopen a pending payment, and onDestroy destroys the float ball.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ScreenUtils;

public class WyGame {
    /**
     * Set by init, login and pay. Each call replaces the previous listener, and SdkCore's
     * callbacks skip a null one.
     */
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static OnExitListener sOnExitListener;
    public static SwitchAccountListener sSwitchAccountListener;
    //调用登录的次数
    private static int sInvokeLoginTimes = 0;

    //登录成功次数
    public static int sLoginSuccessTimes = 0;

    //应用是否在前台
    public static boolean isForeground = true;

    public static void adView(String adId, String id, String adClick, String adClickUrl, String androidDownloadUrl) {
        Logger.log("adView");
        SdkCore.adView(adId, id, adClick, adClickUrl, androidDownloadUrl);
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        Logger.log("commitRoleInfo");
        SdkCore.commitRoleInfo(roleInfo);
    }

    public static void exit(Activity activity, OnExitListener onExitListener) {
        Logger.log("exit");
        // Only the latest listener is kept.
        sOnExitListener = onExitListener;
        SdkCore.exitGame(activity);
    }

    public static void floatBallNotification(String text) {
        SdkCore.floatBallNotification(text);
    }

    public static String getH5GameUrl() {
        return SdkConfig.h5GameUrl;
    }

    public static String getWyCampaignId() {
        Logger.log("getWyCampaignId");
        return SdkConfig.campaignId;
    }

    public static String getWyPackageId() {
        Logger.log("getWyPackageId");
        return SdkConfig.packageId;
    }

    /**
     * The app id and key go to SdkCore.init. The listener is stored first so
     * initCallBack can reach it. A null activity throws here, before anything else runs.
     */
    public static void init(String appId, String appKey, Activity activity, IResult<String> iResult) {
        Logger.log("init: " + activity.toString());
        sIResultInit = iResult;
        SdkCore.init(appId, appKey, activity);
    }

    public static void login(Activity activity, IResult<LoginInfo> iResult) {
        // Counts every call, including those refused because init has not succeeded.
        sInvokeLoginTimes++;
        Logger.log("login总次数: " + sInvokeLoginTimes);
        sIResultLoginInfo = iResult;
        SdkCore.login(activity);
    }

    public static void logout() {
        Logger.log("logout");
        SdkCore.logoutInternal();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    public static void onCreate(Activity activity) {
        Logger.log("onCreate: ");
    }

    public static void onDestroy(Activity activity) {
        Logger.log("onDestroy: ");
        SdkCore.destroyFloatBall();
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Logger.log("onNewIntent: ");
    }

    public static void onPause(Activity activity) {
        Logger.log("onPause: ");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("onRequestPermissionsResult:requestCode:" + requestCode);
    }

    public static void onRestart(Activity activity) {
        Logger.log("onRestart: ");
    }

    public static void onResume(Activity activity) {
        Logger.log("onResume: ");
        // Only a return from the background, as recorded by onStop, resubscribes and reports the
        // start time. The first resume finds isForeground already true.
        if (!isForeground) {
            WyMqttService.getInstance().subscribeTopics();
            // The start time goes in the first argument and the end time is left empty; onStop
            // sends the reverse.
            ScreenUtils.reportActiveTime(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        // Runs on every resume, whether or not the foreground state changed.
        SdkCore.onActivityResumed(activity);
    }

    public static void onStart(Activity activity) {
        Logger.log("onStart: ");
    }

    public static void onStop(Activity activity) {
        Logger.log("onStop: ");
        // Asks ResourceUtils whether the app is still in the foreground. Only when it is not are
        // push, the marquee and the active time handled.
        isForeground = ResourceUtils.isAppForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            // Passing true drops the marquee view, so a later showMarquee builds a new one.
            SdkCore.removeMarquee(true);
            ScreenUtils.reportActiveTime("", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> iResult) {
        // The listener is replaced even when SdkCore.pay then refuses the payment.
        sIResultPay = iResult;
        SdkCore.pay(activity, paymentInfo);
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        Logger.log("setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    public static void switchAccount() {
        Logger.log("switchAccount");
        SdkCore.switchAccount();
    }
}
