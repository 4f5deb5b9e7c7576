/*
 * Static coordinator between the game-facing entry points and the SDK's dialogs, floating ball,
 * marquee, popups and push session. State lives in static fields: flags for init success, login
 * and an ongoing payment, plus the current instance of each view, which the show methods create on
 * first use and reuse afterwards. Init starts InitActivity, and its result comes back through
 * initCallBack, which sets initSucceeded; login is refused until then. A successful login through
 * loginCallBack sets loggedIn, which gates pay, role reports, ad reports, logout and account
 * switching. Showing the login or pay dialog hides the float ball and disables the splash, and
 * closing either dialog reverses both.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatBallManager;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestEnvFloatBallManager;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ScreenUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public final class SdkCore
{
    /**
     * The login dialog on screen, or null. showLoginDialog sets it and onLoginDialogClosed clears
     * it.
     */
    private static LoginViewDialogFrame loginViewDialogFrame;
    /**
     * The pay dialog on screen, or null. onActivityResumed checks it so that a pending payment
     * does not open a second dialog.
     */
    private static PayDialogFrame payDialogFrame;
    @SuppressLint({ "StaticFieldLeak" })
    private static FloatBallManager floatBallManager;
    @SuppressLint({ "StaticFieldLeak" })
    private static TestEnvFloatBallManager testEnvFloatBallManager;
    @SuppressLint({ "StaticFieldLeak" })
    private static MarqueeFrameView marqueeFrameView;
    @SuppressLint({ "StaticFieldLeak" })
    private static PopupFrameView popupFrameView;
    /**
     * Set by initCallBack. login refuses to open the dialog while this is false.
     */
    private static boolean initSucceeded;
    private static boolean ready;
    /**
     * Set true only by loginCallBack.onSuccess. A failed login, logoutInternal and switchAccount
     * clear it. Pay, role reports, ad reports, logout and switchAccount all check it.
     */
    private static boolean loggedIn;
    /**
     * When true, both the success and the failure of init are followed by a dialog asking for a
     * switch to the production environment before release.
     */
    public static boolean testEnvironment;
    /**
     * Read together with orderId: while paying is true and orderId is non-empty, every resume
     * reopens the pay dialog, and pay refuses a new payment. resetPayState clears it.
     */
    public static boolean paying;
    public static boolean isWebPay;
    public static String orderId;
    /**
     * The last activity passed to init or login. The login dialog, the form dialogs, the editors
     * and the test-environment notice are built on it.
     */
    public static Activity activity;
    /**
     * These callbacks are built once in the static block below. Each one forwards its result to
     * the listener WyGame stored, and skips that step when the listener is null.
     */
    public static ICallBack<String> initCallBack;
    public static ICallBack<LoginInfo> loginCallBack;
    public static ICallBack<String> payCallBack;

    /**
     * Ad impressions are reported only after login. Before login the call is dropped without any
     * message.
     */
    protected static void adView(final String adId, final String id, final String adClick, final String adClickUrl, final String androidDownloadUrl) {
        if (SdkCore.loggedIn) {
            ScreenUtils.reportAdView(adId, id, adClick, adClickUrl, androidDownloadUrl);
        }
    }

    public static void showPopup(final Context context, final int width, final int height, final String url, final boolean shadeClose) {
        // A null or empty url is ignored. The first popup creates the popup view, and later ones
        // are added to that same view.
        if (!TextUtils.isEmpty(url)) {
            if (SdkCore.popupFrameView == null) {
                SdkCore.popupFrameView = PopupFrameView.get().add(context, width, height, url, shadeClose);
            }
            else {
                SdkCore.popupFrameView.add(context, width, height, url, shadeClose);
            }
        }
    }

    /**
     * Works like showPopup but without the empty check: the first call creates the marquee view,
     * and later calls add to it until removeMarquee(true) drops the view.
     */
    public static void showMarquee(final Context context, final String isLoop, final String soundHintUrl, final String time, final String width, final String height, final String speed, final String loopTime, final String backgroundAlpha, final boolean loopMode, final String title, final String content) {
        if (SdkCore.marqueeFrameView == null) {
            SdkCore.marqueeFrameView = MarqueeFrameView.get().add(context, isLoop, soundHintUrl, time, width, height, speed, loopTime, backgroundAlpha, loopMode, title, content);
        }
        else {
            SdkCore.marqueeFrameView.add(context, isLoop, soundHintUrl, time, width, height, speed, loopTime, backgroundAlpha, loopMode, title, content);
        }
    }

    /**
     * Ignored until ensureFloatBall has created the manager.
     */
    public static void floatBallNotification(final String text) {
        if (SdkCore.floatBallManager != null) {
            SdkCore.floatBallManager.showNotification(text);
        }
    }

    /**
     * Stores the activity first. When both the id and the key are non-empty, it saves them to
     * SdkConfig and ConfigStore and starts InitActivity, and the result arrives later through
     * initCallBack. If either one is empty, nothing starts and no callback fires from here.
     */
    protected static void init(final String appId, final String appKey, final Activity context) {
        SdkCore.activity = context;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            SdkConfig.appId = appId;
            ConfigStore.getInstance().putString("WY_APP_ID", appId);
            SdkConfig.appSecret = appKey;
            ConfigStore.getInstance().putString("WY_APP_SECRET", appKey);
            context.startActivity(new Intent(context, InitActivity.class));
            Logger.log("WyGameHandler", "init: startActivity");
        }
        else {
            // The two booleans show which argument was present. For example, an appId with an
            // empty appKey shows "true  false".
            ToastUtils.showLong("初始化失败，传入参数异常: " + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appKey));
            Logger.log("Failed init, passed parameter exception:appId is " + !TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appKey));
        }
    }

    /**
     * With reset false, the marquee leaves the screen but the view is kept, so the next
     * showMarquee adds to it. With reset true, the view is also dropped, so the next call builds a
     * new one through MarqueeFrameView.get().
     */
    public static void removeMarquee(final boolean reset) {
        if (SdkCore.marqueeFrameView != null) {
            SdkCore.marqueeFrameView.remove();
            if (reset) {
                SdkCore.marqueeFrameView = null;
            }
        }
    }

    /**
     * Clears isShowing first so that showLoginDialog accepts the next request. It then closes and
     * forgets the dialog, and restores the splash and float ball that showLoginDialog turned off.
     */
    public static void onLoginDialogClosed() {
        LoginViewDialogFrame.isShowing = false;
        if (SdkCore.loginViewDialogFrame != null) {
            SdkCore.loginViewDialogFrame.closeDialog();
            SdkCore.loginViewDialogFrame = null;
        }
        InitActivity.splashEnabled = true;
        showFloatBall();
    }

    /**
     * Undoes showPayDialog's hidden float ball and disabled splash. It leaves paying and orderId
     * as they are; resetPayState clears those.
     */
    public static void onPayDialogDismissed() {
        if (SdkCore.payDialogFrame != null) {
            SdkCore.payDialogFrame.dismissDialog();
            SdkCore.payDialogFrame = null;
        }
        InitActivity.splashEnabled = true;
        showFloatBall();
    }

    public static void onActivityResumed(final Activity activity) {
        // 支付进行中且有订单号时，延迟重新显示支付窗口
        if (SdkCore.paying && !TextUtils.isEmpty(SdkCore.orderId)) {
            // The check runs 700 ms later, so a dialog opened in the meantime is seen. The Handler
            // is bound to the looper of the thread that called this method.
            new Handler().postDelayed(() -> {
                // A pay dialog that is still showing stays as it is.
                if (SdkCore.payDialogFrame == null) {
                    // Reopened with a null paymentInfo, so only the stored orderId identifies the
                    // order.
                    showPayDialog(activity, null);
                }
            }, 700L);
        }
    }

    /**
     * Any earlier pay dialog is dismissed first, so only one is tracked. The new dialog receives
     * the current orderId together with paymentInfo.
     */
    private static void showPayDialog(final Activity context, final PaymentInfo paymentInfo) {
        if (SdkCore.payDialogFrame != null) {
            SdkCore.payDialogFrame.dismissDialog();
            SdkCore.payDialogFrame = null;
        }
        SdkCore.payDialogFrame = PayDialogFrame.getInstance();
        SdkCore.payDialogFrame.showPay(context, paymentInfo, SdkCore.orderId);
        InitActivity.splashEnabled = false;
        hideFloatBall();
    }

    /**
     * loginType selects the mode: 0 from login, 1 from switchAccount, 2 from requestRedirectLogin,
     * 3 from requestLoginTypeThree. While isShowing is true, a second request only shows a toast;
     * onLoginDialogClosed resets the flag.
     */
    private static void showLoginDialog(final String loginType) {
        if (!LoginViewDialogFrame.isShowing) {
            LoginViewDialogFrame.isShowing = true;
            if (SdkCore.loginViewDialogFrame != null) {
                SdkCore.loginViewDialogFrame = null;
            }
            SdkCore.loginViewDialogFrame = LoginViewDialogFrame.newInstance();
            SdkCore.loginViewDialogFrame.showDialog(SdkCore.activity, loginType);
            InitActivity.splashEnabled = false;
            hideFloatBall();
        }
        else {
            ToastUtils.show("正在登录中");
        }
    }

    public static void removePopup(final boolean del) {
        if (SdkCore.popupFrameView != null) {
            SdkCore.popupFrameView.remove();
            // With del false the popup is removed but the view is kept for reuse by showPopup,
            // until the view's last popup is gone.
            if (del) {
                SdkCore.popupFrameView = null;
            }
        }
    }

    /**
     * WyGame.exit stores the exit listener before calling this method.
     */
    protected static void exitGame(final Activity context) {
        CustomDialog.customDialogExitGameUtils(context);
    }

    /**
     * Clears the login flag and the session values, disconnects push and hides the float ball.
     * Unlike switchAccount, it opens no login dialog, and loginCallBack is not notified.
     */
    protected static void logoutInternal() {
        if (SdkCore.loggedIn) {
            SdkCore.loggedIn = false;
            clearLoginInfo();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_exit", "string")));
        }
        else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * Sends the role to the server only when logged in. The reply is decoded and parsed. In the
     * test environment an ok status stores a readable summary in SdkConfig.roleInfo, for example
     * "name:Knight; id:42; Lev:7". Network and parse failures are not passed on to the game.
     */
    protected static void commitRoleInfo(final RoleInfo roleInfo) {
        if (SdkCore.loggedIn) {
            RetrofitUtils.getInstance().sendRoleInfo(RequestParams.getInstance().buildRoleInfoParams(roleInfo), new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(final Disposable d) {
                }
                
                @Override
                public void onNext(final ResponseBody t) {
                    try {
                        final ResultSendRoleInfoBody resultSendRoleInfoBody = JsonParser.fromJson(CodecUtils.decode(t), ResultSendRoleInfoBody.class);
                        if (resultSendRoleInfoBody != null) {
                            if (resultSendRoleInfoBody.getStatus().equals("ok") && SdkConfig.environment.equals("test")) {
                                SdkConfig.roleInfo = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                            }
                        }

                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(final Throwable t) {
                }
                
                @Override
                public void onComplete() {
                }
            });
        }
        else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }

    public static void requestRedirectLogin() {
        showLoginDialog("2");
    }

    public static void requestLoginTypeThree() {
        showLoginDialog("3");
    }

    /**
     * Shows the ball only when it exists and floatBallDisabled is off. It never creates the ball;
     * ensureFloatBall does that after login.
     */
    public static void showFloatBall() {
        if (!SdkConfig.floatBallDisabled && SdkCore.floatBallManager != null) {
            SdkCore.floatBallManager.setVisible(true);
        }
    }

    public static void hideFloatBall() {
        if (SdkCore.floatBallManager != null) {
            SdkCore.floatBallManager.setVisible(false);
        }
    }

    /**
     * Destroys and forgets the manager, so the next ensureFloatBall builds a new one.
     */
    public static void destroyFloatBall() {
        if (SdkCore.floatBallManager != null) {
            SdkCore.floatBallManager.destroy();
            SdkCore.floatBallManager = null;
        }
    }

    /**
     * Follows the same create-or-reuse pattern as ensureFloatBall, for the ball shown after a
     * test-environment login. hideTestEnvBall destroys this ball instead of merely hiding it.
     */
    public static void showTestEnvBall() {
        if (SdkCore.testEnvFloatBallManager == null) {
            SdkCore.testEnvFloatBallManager = TestEnvFloatBallManager.getInstance().show();
        }
        else {
            SdkCore.testEnvFloatBallManager.show();
        }
    }

    public static void hideTestEnvBall() {
        if (SdkCore.testEnvFloatBallManager != null) {
            SdkCore.testEnvFloatBallManager.destroy();
            SdkCore.testEnvFloatBallManager = null;
        }
    }

    /**
     * Empties the session values, including the uid that loginCallBack wrote.
     */
    private static void clearLoginInfo() {
        SdkConfig.sessionKey = "";
        SdkConfig.token = "";
        SdkConfig.uid = "";
    }

    /**
     * The activity is stored before the check so that the dialog opens on it. The dialog stays
     * refused until initCallBack has reported success.
     */
    protected static void login(final Activity context) {
        SdkCore.activity = context;
        if (SdkCore.initSucceeded) {
            showLoginDialog("0");
        }
        else {
            ToastUtils.showLong("未初始化，请重新打开游戏");
        }
    }

    /**
     * The first call creates the manager through FloatBallManager.getInstance().show(), and later
     * calls only show it again. With floatBallDisabled set, it does nothing.
     */
    public static void ensureFloatBall() {
        if (!SdkConfig.floatBallDisabled) {
            if (SdkCore.floatBallManager == null) {
                SdkCore.floatBallManager = FloatBallManager.getInstance().show();
            }
            else {
                SdkCore.floatBallManager.show();
            }
        }
    }

    private static void requestSwitchAccountLogin() {
        showLoginDialog("1");
    }

    /**
     * There are three cases. Logged in and not paying opens the dialog. An ongoing payment shows a
     * busy toast, and because that check comes before the login check, it applies even after
     * logout. Otherwise the user is asked to log in.
     */
    protected static void pay(final Activity activity, final PaymentInfo paymentInfo) {
        if (SdkCore.loggedIn && !SdkCore.paying) {
            showPayDialog(activity, paymentInfo);
        }
        else if (SdkCore.paying) {
            ToastUtils.show("支付中，请稍后再试，如多次尝试后无效，请重进游戏");
        }
        else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * Performs the same teardown as logoutInternal but keeps the float ball and opens the login
     * dialog in mode 1 instead. The new login reports through loginCallBack.
     */
    protected static void switchAccount() {
        if (SdkCore.loggedIn) {
            SdkCore.loggedIn = false;
            clearLoginInfo();
            WyMqttService.getInstance().disconnect();
            requestSwitchAccountLogin();
        }
        else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * 绑定手机号：手机号和验证码，结果提示后侧边栏重新显示。
     */
    public static void onBindPhone() {
        // The code button sends the SMS request at once with restore set to false, so its toast
        // leaves the sidebar alone. Confirm sends the phone and code with restore set to true.
        final EditText phoneEt = editText("请输入手机号", InputType.TYPE_CLASS_PHONE);
        final EditText codeEt = editText("请输入验证码", InputType.TYPE_CLASS_NUMBER);
        final Button codeBtn = new Button(SdkCore.activity);
        codeBtn.setText("获取验证码");
        codeBtn.setOnClickListener(v -> RetrofitUtils.getInstance().getVerificationCode(
                RequestParams.getInstance().buildSmsCodeParams(phoneEt.getText().toString()), answer("验证码已发送", false)));
        // The lambdas hold the EditText views, so the texts are read when the button is pressed,
        // not when the dialog is built.
        showFormDialog("绑定手机号", () -> RetrofitUtils.getInstance().bindPhone(
                RequestParams.getInstance().buildBindPhoneParams(phoneEt.getText().toString(), codeEt.getText().toString()), answer("绑定成功", true)),
                phoneEt, codeEt, codeBtn);
    }

    /**
     * 修改密码：原密码和新密码，结果提示后侧边栏重新显示。
     */
    public static void onChangePassword() {
        // Both fields use the password variation, so their text is masked.
        final int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        final EditText oldEt = editText("请输入原密码", password);
        final EditText newEt = editText("请输入新密码", password);
        showFormDialog("修改密码", () -> RetrofitUtils.getInstance().changePwd(
                RequestParams.getInstance().buildChangePwdParams(oldEt.getText().toString(), newEt.getText().toString()), answer("密码修改成功", true)),
                oldEt, newEt);
    }

    /**
     * Built on SdkCore.activity, so init or login must have set it first.
     */
    private static EditText editText(final String hint, final int inputType) {
        final EditText editText = new EditText(SdkCore.activity);
        editText.setHint(hint);
        editText.setInputType(inputType);
        return editText;
    }

    /**
     * Views are stacked vertically in the order given. The dialog is not cancelable, so back or an
     * outside tap cannot close it without restoring the float ball. Cancel restores the ball
     * directly, while confirm leaves that to the answer observer.
     */
    private static void showFormDialog(final String title, final Runnable onConfirm, final View... views) {
        final LinearLayout layout = new LinearLayout(SdkCore.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            layout.addView(view);
        }
        new AlertDialog.Builder(SdkCore.activity).setTitle(title).setView(layout).setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> FloatingMagnetView.restoreFloatBall())
                .setPositiveButton("确定", (dialog, which) -> onConfirm.run())
                .show();
    }

    /**
     * 提示服务器的答复；restore 时随后让侧边栏重新显示，成功时侧边栏回到首页。
     */
    private static Observer<ResponseBody> answer(final String successText, final boolean restore) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(final Disposable d) {
            }

            @Override
            public void onNext(final ResponseBody t) {
                ResultContent result = null;
                try {
                    result = JsonParser.fromJson(CodecUtils.decode(t), ResultContent.class);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A parse failure leaves result null, which done handles the same way as a network
                // error.
                done(result);
            }

            @Override
            public void onError(final Throwable t) {
                done(null);
            }

            private void done(final ResultContent result) {
                // An ok status shows successText, any other parsed reply shows its errmsg, and a
                // missing reply (an error or a bad body) shows the network-error string.
                final boolean ok = result != null && "ok".equals(result.getStatus());
                ToastUtils.show(ok ? successText : result != null ? result.getErrmsg()
                        : ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string")));
                if (restore) {
                    // Set before restoreFloatBall runs, and true only after an ok reply.
                    FloatBallSidebarFrameLayout.loadFromHome = ok;
                    FloatingMagnetView.restoreFloatBall();
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * 关闭侧边栏，悬浮球保持隐藏，摇一摇手机后重新显示。
     */
    public static void onSharkShowClose() {
        FloatingMagnetView.hideFloatingView();
        // The accelerometer listener stays registered until the first shake.
        final SensorManager sensorManager = (SensorManager) ResourceUtils.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(final SensorEvent event) {
                final float x = event.values[0], y = event.values[1], z = event.values[2];
                // Fires when the total acceleration exceeds twice gravity, about 19.6 m/s². A
                // phone at rest reads about 9.8, so resting never triggers it. The listener
                // removes itself on the first shake, so each close waits for one shake.
                if (Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH) {
                    sensorManager.unregisterListener(this);
                    InitActivity.splashEnabled = true;
                    showFloatBall();
                }
            }

            @Override
            public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            }
        }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Clears the payment in progress, so that a resume no longer reopens the pay dialog.
     */
    public static void resetPayState() {
        SdkCore.paying = false;
        SdkCore.orderId = "";
        SdkCore.isWebPay = false;
    }

    /**
     * Frees the SDK's views and its push session when the game exits.
     */
    public static void release() {
        // Both view removals pass true, so the next show builds new views instead of reusing old
        // ones.
        destroyFloatBall();
        hideTestEnvBall();
        removePopup(true);
        removeMarquee(true);
        WyMqttService.getInstance().disconnect();
    }

    /**
     * The game's UI has left the screen: the marquee stops.
     */
    public static void onUiHidden() {
        // Passing false keeps the view, so a later showMarquee reuses it. WyGame.onStop passes
        // true when the app leaves the foreground.
        removeMarquee(false);
    }

    static {
        // The callbacks are created once when the class loads, so they exist before init starts
        // InitActivity.
        SdkCore.initSucceeded = false;
        SdkCore.ready = false;
        SdkCore.loggedIn = false;
        SdkCore.testEnvironment = false;
        SdkCore.paying = false;
        SdkCore.orderId = "";
        SdkCore.initCallBack = new ICallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                // The flag is set before the game's listener runs, so a login called from inside
                // that listener is accepted.
                SdkCore.initSucceeded = true;
                if (WyGame.sIResultInit != null) {
                    WyGame.sIResultInit.onSuccess(s);
                }
                if (SdkCore.testEnvironment) {
                    // Built on SdkCore.activity, which init set. The OK button only closes the
                    // dialog; onFail shows the same notice.
                    new AlertDialog.Builder(SdkCore.activity).setTitle("当前为测试环境，请在发布时修改为正式环境").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                        }
                    }).create().show();
                }
            }

            @Override
            public void onFail(final String s) {
                SdkCore.initSucceeded = false;
                ToastUtils.showLong(s);
                if (WyGame.sIResultInit != null) {
                    WyGame.sIResultInit.onFail(s);
                }
                if (SdkCore.testEnvironment) {
                    new AlertDialog.Builder(SdkCore.activity).setTitle("当前为测试环境，请在发布时修改为正式环境").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                        }
                    }).create().show();
                }
            }
        };
        SdkCore.loginCallBack = new ICallBack<LoginInfo>() {
            @Override
            public void onSuccess(final LoginInfo loginInfo) {
                // The uid is stored first. Then the float ball is ensured and, if MQTT is enabled,
                // a push subscription is opened with the uid and token.
                SdkConfig.uid = loginInfo.getUid();
                SdkCore.loggedIn = true;
                SdkCore.ensureFloatBall();
                if (SdkConfig.mqttEnabled) {
                    WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
                }
                if (WyGame.sIResultLoginInfo != null) {
                    WyGame.sIResultLoginInfo.onSuccess(loginInfo);
                }
                // Counts successes for the whole process and is never reset by logout.
                ++WyGame.sLoginSuccessTimes;
                Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
                // The test ball follows SdkConfig.environment, not testEnvironment.
                if (SdkCore.activity != null && SdkConfig.environment.equals("test")) {
                    SdkCore.showTestEnvBall();
                }
            }
            
            @Override
            public void onFail(final String s) {
                // A failed login, including one after switchAccount, leaves loggedIn false, so pay
                // and role reports stay refused.
                SdkCore.loggedIn = false;
                if (WyGame.sIResultLoginInfo != null) {
                    WyGame.sIResultLoginInfo.onFail(s);
                }
            }
        };
        SdkCore.payCallBack = new ICallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                // The success toast appears only when the game has registered a pay listener.
                if (WyGame.sIResultPay != null) {
                    WyGame.sIResultPay.onSuccess(s);
                    ToastUtils.showLong(s);
                }
            }

            @Override
            public void onFail(final String s) {
                if (WyGame.sIResultPay != null) {
                    WyGame.sIResultPay.onFail(s);
                }
            }
        };
    }
}
