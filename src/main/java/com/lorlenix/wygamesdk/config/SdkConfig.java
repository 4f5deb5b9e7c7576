/*
 * Keeps every value in a public static field shared across the process, which any class reads or
 * overwrites directly. After each successful init, InitActivity.saveConfig overwrites the
 * endpoint, float ball, push and environment fields and turns missing reply values into empty
 * strings. Each successful login in the login dialog overwrites uid, token and sessionKey.
 */
package com.lorlenix.wygamesdk.config;

/**
 * Settings of the SDK, filled by WyGame.init and by the init reply (InitActivity), and the state
 * of the current login and pay methods. Empty strings mean "not configured".
 */
public class SdkConfig {
    public static String appId = "";
    public static String appSecret = "";

    // 接口地址
    public static String redirectInitUrl = "";
    public static String loginUrl = "";
    public static String guestLoginUrl = "";
    public static String mobileLoginUrl = "";
    public static String tokenLoginUrl = "";
    public static String wxLoginUrl = "";
    public static String registerUrl = "";
    public static String realNameUrl = "";
    public static String subscribeUrl = "";
    public static String sendRoleInfoUrl = "";
    public static String smsCodeUrl = "";
    public static String resetPasswordUrl = "";
    public static String changePwdUrl = "";
    public static String wxBindUrl = "";
    public static String bindPhoneUrl = "";
    public static String createOrderUrl = "";
    public static String checkOrderUrl = "";
    public static String openCloseAppUrl = "";
    public static String adViewUrl = "";
    /**
     * saveConfig does not write this flag, appId, appSecret or wxAppId, so they keep whatever
     * other code assigns.
     */
    public static String txAlipayFlag = "";

    // 悬浮球
    public static boolean floatBallDisabled = false;
    public static String floatH5Url = "";
    public static String floatH5Width = "";

    // 推送
    public static boolean mqttEnabled = false;
    public static String mqttServerUri = "";

    // "test" for the test environment
    public static String environment = "";
    public static String campaignId = "";
    public static String packageId = "";
    public static String h5GameUrl = "";
    public static String wxAppId = "";
    public static String wy_customer_service_phone = "";

    // 当前登录
    public static String uid = "";
    public static String token = "";
    public static String sessionKey = "";
    /**
     * Kept as one plain string; the test-environment dialog shows it exactly as stored.
     */
    public static String roleInfo = "";

    // 支付方式
    public static String wy_pay_wx_logo = "";
    public static String wy_pay_wx_name = "";
    public static String wy_pay_wx_order_url = "";
    public static String wy_pay_wx_type = "";
    public static String wy_pay_zfb_logo = "";
    public static String wy_pay_zfb_name = "";
    public static String wy_pay_zfb_order_url = "";
    public static String wy_pay_zfb_type = "";
    public static String wy_pay_ptb_logo = "";
    public static String wy_pay_ptb_name = "";
    public static String wy_pay_ptb_order_url = "";
    public static String wy_pay_ptb_type = "";
    public static String wy_pay_other_logo = "";
    public static String wy_pay_other_name = "";
    public static String wy_pay_other_order_url = "";
    public static String wy_pay_other_type = "";
}
