/*
 * Builds one shared Retrofit client over OkHttp, lazily and at most once, and sends the SDK's
 * server calls through the RequestService proxy it creates. Most request methods follow the same
 * steps: resolve the endpoint URL from an SdkConfig value or a value saved in ConfigStore, encode
 * the JSON params with CodecUtils, sign those same bytes, and subscribe the caller's observer with
 * the network work on the RxJava I/O scheduler and the callbacks on the Android main thread. When
 * no URL can be resolved, nothing is sent and the observer is never called; only a toast or a log
 * line shows it. The base URL is read once, when the singleton is built, so the static url must be
 * set before the first getInstance call.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求工具类
 */
public class RetrofitUtils {
    // 地址
    public static final String BASE_URL = "https://api.sdkservice.example/";
    // 超时毫秒单位
    private static final int TIME_OUT = 8000;
    /**
     * volatile pairs with the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the fields the constructor set.
     */
    private static volatile RetrofitUtils sInstance = null;
    private Retrofit mRetrofit;
    private RequestService mService;
    /**
     * Read only by the constructor: empty means BASE_URL is used, and a change made after the
     * singleton exists has no effect on the client already built.
     */
    public static String url = "";

    /**
     * 构造方法初始化Retrofit对象
     */
    private RetrofitUtils() {

        // 1、初始化OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 2、设置 读取 写出 链接 超时时间
        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // Read, write and connect timeouts all use TIME_OUT, 8000 ms each.
        builder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // 兼容sdk 19及以下，单项认证
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && trustManager != null) {
            // 处理https兼容性
            builder.sslSocketFactory(new Tls12SocketFactory(trustManager), trustManager);
        }

        // Retrofit's built-in converter returns ResponseBody results raw, so this lenient Gson
        // only parses typed results such as the ResultContent of alipayInit, and it accepts JSON
        // that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        // 3、创建 Retorfit
        mRetrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(url) ? BASE_URL : url)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // 4、对象配置
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * 单例模式获取RetrofitUtils
     *
     * @return RetrofitUtils
     */
    public static RetrofitUtils getInstance() {
        // The first null check skips the lock once the instance exists; the second one, inside the
        // lock, stops two threads that both saw null from each building their own client.
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }


    /**
     * 获取请求地址
     *
     * @param key      sp key
     * @param configUrl 地址
     * @return 地址
     */
    private String getReqUrl(String key, String configUrl) {
        // A non-empty configUrl always wins; with configUrl empty, the value stored under key is
        // used; if both are empty, "" is returned and the caller treats that as no endpoint. With
        // configUrl "" and a stored value "x", the result is "x".
        String requestUrl = "";
        if (TextUtils.isEmpty(configUrl)) {
            if (!TextUtils.isEmpty(ConfigStore.getInstance().getString(key))) {
                requestUrl = ConfigStore.getInstance().getString(key);
            }
        } else {
            requestUrl = configUrl;
        }
        return requestUrl;
    }


    /**
     * 使用系统默认证书校验
     */
    final X509TrustManager trustManager = systemDefaultTrustManager();

    /**
     * Runs as the initializer of the trustManager field; Java runs instance field initializers
     * before the constructor body, so the constructor's KitKat check sees its result. A null
     * KeyStore makes the factory use the platform's default trusted certificates, and the first
     * X509TrustManager is returned. If a GeneralSecurityException is thrown or no X509 manager
     * exists, it returns null and the constructor leaves OkHttp's default socket factory in place.
     */
    private static X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * --------------------------------------------------------------
     * -----------------------> 接口请求 <--------------------------
     * --------------------------------------------------------------
     **/


    /**
     * 创建订单
     *
     * @param params   参数
     * @param observer 监听
     */
    public void createOrder(String params, Observer<ResponseBody> observer) {
        // SdkConfig.createOrderUrl is used first, and the value stored under "BaseUrlCreateOrder"
        // only when that is empty.
        String requestUrl = getReqUrl("BaseUrlCreateOrder", SdkConfig.createOrderUrl);
        // The signature is computed over exactly the bytes that go in the body, so any change to
        // the body after encoding would leave it out of step with the signature.
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            // subscribeOn runs the HTTP call on the I/O thread pool, and observeOn delivers
            // onNext, onError and onComplete on the main thread, so the observer may touch UI
            // directly.
            mService.createOrder(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            // The observer gets no callback on this branch, so a caller that waits for a result
            // must not depend on it arriving.
            ToastUtils.show("\u521b\u5efa\u8ba2\u5355\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 支付宝初始化
     *
     * @param params
     * @param observer
     */
    public void alipayInit(String params,
                           Observer<ResultContent<ResultAlipayInitBody>> observer) {
        // This body is URL-encoded by encoderJson rather than encoded by CodecUtils, and no
        // signature is sent with it.
        String content = encoderJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        // A flag of "1" sends the body through txAlipayInit and any other value through
        // alipayInit. No URL is resolved here, so the endpoint is whatever RequestService declares
        // for each method. A null flag throws a NullPointerException.
        if (SdkConfig.txAlipayFlag.equals("1")) {
            mService.txAlipayInit(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            mService.alipayInit(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * 初始化
     *
     * @param params   参数
     * @param observer 监听
     */
    public void init(String params, Observer<ResponseBody> observer) {
        // Unlike the other calls, init has no URL lookup or empty check and always sends the
        // request.
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        mService.init(CodecUtils.sign(content), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 初始化
     *
     * @param params   参数
     * @param observer 监听
     */
    public void redirectInit(String params, Observer<ResponseBody> observer) {
        // The fallback key here is "wyRedirectUrl", where the other calls use keys with a
        // "BaseUrl" prefix.
        String requestUrl = getReqUrl("wyRedirectUrl", SdkConfig.redirectInitUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.redirectInit(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u521d\u59cb\u5316\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 登录
     *
     * @param params   参数
     * @param type     类型 0游客登录，1账号登录，3手机验证码登录，4令牌登录，5微信登录
     * @param observer 监听
     */
    public void login(String params, String type,
                      Observer<ResponseBody> observer) {
        String requestUrl = "";
        // type must parse as an integer, otherwise a NumberFormatException is thrown. Values 2 and
        // anything not listed leave requestUrl empty, which ends in the toast below.
        switch (Integer.valueOf(type)) {
            case 0:
                requestUrl = getReqUrl("BaseUrlGuestLogin", SdkConfig.guestLoginUrl);
                break;
            case 1:
                requestUrl = getReqUrl("BaseUrlLogin", SdkConfig.loginUrl);
                break;
            case 3:
                requestUrl = getReqUrl("BaseUrlMobileLogin", SdkConfig.mobileLoginUrl);
                break;
            case 4:
                requestUrl = getReqUrl("BaseUrlTokenLogin", SdkConfig.tokenLoginUrl);
                // Token login falls back to the account-login URL when no token-login URL is set;
                // with tokenLoginUrl empty and loginUrl "y", the request goes to "y".
                if (TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(getReqUrl("BaseUrlLogin", SdkConfig.loginUrl))) {
                    requestUrl = getReqUrl("BaseUrlLogin", SdkConfig.loginUrl);
                }
                break;
            case 5:
                requestUrl = getReqUrl("BaseUrlWxLogin", SdkConfig.wxLoginUrl);
                break;
            default:
                break;
        }
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        // Every login type that resolves a URL goes through the same mService.login call; type
        // only chooses the URL.
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.login(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u767b\u5f55\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 注册
     *
     * @param params   参数
     * @param observer 监听
     */
    public void register(String params, Observer<ResponseBody> observer) {
        String requestUrl = getReqUrl("BaseUrlRegister", SdkConfig.registerUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.register(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u6ce8\u518c\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }


    /**
     * 实名
     *
     * @param params   参数
     * @param observer 监听
     */
    public void realName(String params, Observer<ResponseBody> observer) {
        String requestUrl = getReqUrl("BaseUrlRealName", SdkConfig.realNameUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.realName(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u5b9e\u540d\u8ba4\u8bc1\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 上报aplist
     *
     * @param requestUrl 地址
     * @param params           参数
     * @param observer         监听
     */
    public void sendAplist(String requestUrl, String params, Observer<ResponseBody> observer) {
        // The caller passes the full URL here, so neither SdkConfig nor ConfigStore is consulted.
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.sendAplist(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            // An empty URL only writes a log line, with no toast, and the observer is not called.
            Logger.e("send apl error");
        }
    }

    /**
     * 订阅上报
     *
     * @param params   参数
     * @param observer 监听
     */
    public void subscribe(String params, Observer<ResponseBody> observer) {
        // SdkConfig.subscribeUrl is used first, and the value stored under "BaseUrlSubscribe" only
        // when that is empty.
        String requestUrl = getReqUrl("BaseUrlSubscribe", SdkConfig.subscribeUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.subscribe(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            // A missing URL is only logged, with no toast; the observer gets no callback.
            Logger.e("subscribe error");
        }
    }

    /**
     * 上报角色信息
     *
     * @param params   参数
     * @param observer 监听
     */
    public void sendRoleInfo(String params, Observer<ResponseBody> observer) {
        // SdkConfig.sendRoleInfoUrl is used first, and the value stored under
        // "BaseUrlSendRoleInfo" only when that is empty.
        String requestUrl = getReqUrl("BaseUrlSendRoleInfo", SdkConfig.sendRoleInfoUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.sendRoleInfo(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            // A missing URL is logged rather than shown to the user, and the observer gets no
            // callback.
            Logger.e("\u4e0a\u62a5\u89d2\u8272\u4fe1\u606f\u53c2\u6570\u5f02\u5e38");
        }
    }


    /**
     * 获取验证码
     *
     * @param params   参数
     * @param observer 监听
     */
    public void getVerificationCode(String params, Observer<ResponseBody> observer) {
        // SdkConfig.smsCodeUrl is used first, and the value stored under "BaseUrlSmscode" only
        // when that is empty.
        String requestUrl = getReqUrl("BaseUrlSmscode", SdkConfig.smsCodeUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.getVerificationCode(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u83b7\u53d6\u9a8c\u8bc1\u7801\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }


    /**
     * 重置密码
     *
     * @param params            参数
     * @param observer          监听
     */
    public void recoverPwd(String params, Observer<ResponseBody> observer) {
        // SdkConfig.resetPasswordUrl is used first, and the value stored under
        // "BaseUrlResetPassword" only when that is empty.
        String requestUrl = getReqUrl("BaseUrlResetPassword", SdkConfig.resetPasswordUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.recoverPwd(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u91cd\u7f6e\u5bc6\u7801\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 修改密码
     *
     * @param params   参数
     * @param observer 监听
     */
    public void changePwd(String params, Observer<ResponseBody> observer) {
        String requestUrl = getReqUrl("BaseUrlChangePassword", SdkConfig.changePwdUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            // Goes out through the same mService.recoverPwd method as recoverPwd, but to the
            // change-password URL resolved above.
            mService.recoverPwd(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u4fee\u6539\u5bc6\u7801\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 微信绑定
     *
     * @param params            参数
     * @param observer          监听
     */
    public void wxBind(String params, Observer<ResponseBody> observer) {
        // SdkConfig.wxBindUrl is used first, and the value stored under "BaseUrlWxBind" only when
        // that is empty.
        String requestUrl = getReqUrl("BaseUrlWxBind", SdkConfig.wxBindUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.wxBind(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u5fae\u4fe1\u7ed1\u5b9a\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }

    /**
     * 绑定手机
     *
     * @param params            参数
     * @param observer          监听
     */
    public void bindPhone(String params, Observer<ResponseBody> observer) {
        // SdkConfig.bindPhoneUrl is used first, and the value stored under "BaseUrlBindPhone" only
        // when that is empty.
        String requestUrl = getReqUrl("BaseUrlBindPhone", SdkConfig.bindPhoneUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.bindPhone(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u7ed1\u5b9a\u624b\u673a\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }


    /**
     * 查询订单状态
     *
     * @param params   参数
     * @param observer 监听
     */
    public void checkOrderState(String params, Observer<ResponseBody> observer) {
        // SdkConfig.checkOrderUrl is used first, and the value stored under "BaseUrlCheckOrder"
        // only when that is empty.
        String requestUrl = getReqUrl("BaseUrlCheckOrder", SdkConfig.checkOrderUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.checkOrderState(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.show("\u67e5\u8be2\u8ba2\u5355\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
        }
    }


    /**
     * 查询用户手机
     *
     * @param params   参数
     * @param observer 监听
     */
    public void checkUserPhone(String params, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {

    }

    /**
     * 获取用户应用信息
     *
     * @param requestUrl            地址
     * @param observer          监听
     */
    public void getUserAppsInfo(String requestUrl, Observer<ResultContent<JSONObject>> observer) {

    }


    /**
     * 扣除平台币
     *
     * @param requestUrl            地址
     * @param observer          监听
     */
    public void deductPlatformCurrency(String requestUrl, Observer<ResultContent<JSONObject>> observer) {

    }

    /**
     * 上报应用打开关闭
     *
     * @param params   参数
     * @param observer 监听
     */
    public void openCloseApp(String params, Observer<ResponseBody> observer) {
        // SdkConfig.openCloseAppUrl is used first, and the value stored under
        // "BaseUrlOpenCloseApp" only when that is empty; a missing URL is only logged.
        String requestUrl = getReqUrl("BaseUrlOpenCloseApp", SdkConfig.openCloseAppUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.openCloseApp(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            Logger.e("openClose error");
        }
    }

    /**
     * 上报广告
     *
     * @param params            参数
     * @param observer          监听
     */
    public void adView(String params, Observer<ResponseBody> observer) {
        // SdkConfig.adViewUrl is used first, and the value stored under "BaseUrlAdView" only when
        // that is empty; a missing URL is only logged.
        String requestUrl = getReqUrl("BaseUrlAdView", SdkConfig.adViewUrl);
        byte[] content = CodecUtils.encode(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        if (!TextUtils.isEmpty(requestUrl)) {
            mService.adView(requestUrl, CodecUtils.sign(content), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            Logger.e("subscribe error");
        }
    }

    /**
     * josn字符串进行Url编码
     *
     * @param json json
     * @return json字符串
     */
    private String encoderJson(String json) {
        String jsonString = "";
        try {
            // URLEncoder applies form encoding, so {"a":1} becomes %7B%22a%22%3A1%7D and a space
            // becomes '+'. Java requires UTF-8 to be supported, so the catch branch, which would
            // return "", is not expected to run.
            jsonString = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

}
