/*
 * Presents an in-game sidebar panel as a frameless, non-cancelable dialog fragment that hosts a
 * WebView pointed at a configured H5 page. Callers get the shared instance through getInstance()
 * and call showSidebar(activity). The framework then runs onCreate, onCreateView and
 * onActivityCreated, and onCreateView inflates an orientation-specific layout, sizes the web
 * panel, configures the WebView and loads the home page. Navigations to custom scheme urls are
 * intercepted and turned into SDK actions such as account switching, WeChat login, sharing, popups
 * and external app launches. Static flags carry state between this panel, the float view and later
 * page loads, and release() dismisses the dialog and clears the shared instance.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ScreenUtils;
import com.lorlenix.wygamesdk.utils.ShareUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

public class FloatBallSidebarFrameLayout extends DialogFragment implements View.OnClickListener {

    /**
     * Set when the bind-phone page is launched from the panel. The next setSidebarVisible(true)
     * consumes it, reloading the home page only if loadFromHome is also set, and then resets it.
     */
    public static boolean sIsCallingProfile = false;

    /**
     * When true, any configuration change such as rotation collapses the float view. The WeChat
     * login branch sets it false so that rotating during authorization keeps the panel open, and
     * nothing here sets it back to true.
     */
    public static boolean sProfileDismissOnConfigChange = true;

    /**
     * Host activity saved by showSidebar. The switch-account and hide-ball dialogs use it, so it
     * must be set before those paths run.
     */
    public Activity activity;

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully constructed
     * object to other threads. release() clears it once the dialog is dismissed.
     */
    private static volatile FloatBallSidebarFrameLayout instance;

    /**
     * Lazily creates the single shared panel. The inner null check stops two threads that both saw
     * null from creating two instances.
     */
    public static FloatBallSidebarFrameLayout getInstance() {
        if (instance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (instance == null) {
                    instance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return instance;
    }

    private RelativeLayout drawerLayout;
    private LinearLayout floatBallLayout;
    private LinearLayout sharkShowLayout;
    private LinearLayout wxLoginProgressLayout;

    private IWXAPI wxApi;

    /**
     * Set only for main-frame failures in onReceivedError, and reset by the next onPageFinished,
     * which uses it to choose between the error icon and the WebView.
     */
    private boolean loadError = false;// 页面加载时是否出现错误

    private WebView webView;
    private RelativeLayout webViewLayout;
    private ProgressBar progressBar;
    private ImageView floatBallCloseIv;
    private ImageView floatBallDisplayIv;
    private ImageView sharkShowCloseIv;
    private ImageView floatBallErrorIv;
    private RelativeLayout floatBallCloseLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Portrait and landscape each have their own layout resource. The chosen view goes to
        // initView, which finds every child by resource name and attaches listeners, so both
        // layouts must define the same ids.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            view = inflater.inflate(ResourceUtils.getResId("wy_activity_float_ball_sidebar_portrait",
                    "layout"), container, false);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            view = inflater.inflate(ResourceUtils.getResId("wy_activity_float_ball_sidebar",
                    "layout"), container, false);
        }

        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the transparent theme removes the dialog's own frame and background,
        // so only the inflated layout is drawn. It is set in onCreate so the style is in place
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtils.getResId("TransparentTheme", "style"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window animations can only be set once the dialog exists. Portrait uses the down-up
        // animation style and landscape uses the other style, matching the two layouts.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            getDialog().getWindow().getAttributes().windowAnimations =
                    ResourceUtils.getResId("FragmentDialogDownUpAnimation",
                            "style");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            getDialog().getWindow().getAttributes().windowAnimations =
                    ResourceUtils.getResId("FragmentDialogAnimation",
                            "style");
        }
    }


    private void initView(View view) {
        drawerLayout = view.findViewById(ResourceUtils.getResId("drawer_layout", "id"));
        wxLoginProgressLayout = view.findViewById((ResourceUtils.getResId("float_ball_wx_login_progress_ll", "id")));
        floatBallLayout = view.findViewById(ResourceUtils.getResId("ly_float_ball", "id"));
        sharkShowLayout = view.findViewById(ResourceUtils.getResId("ly_shark_show", "id"));
        floatBallCloseLayout = view.findViewById(ResourceUtils.getResId("ly_float_ball_close", "id"));

        floatBallCloseIv = view.findViewById(ResourceUtils.getResId("float_ball_close_iv", "id"));
        floatBallDisplayIv = view.findViewById(ResourceUtils.getResId("float_ball_display_iv", "id"));
        sharkShowCloseIv = view.findViewById(ResourceUtils.getResId("ly_shark_show_close_iv", "id"));
        floatBallErrorIv = view.findViewById(ResourceUtils.getResId("float_ball_error_Iv", "id"));
        progressBar = view.findViewById(ResourceUtils.getResId("float_ball_progress", "id"));
        webViewLayout = view.findViewById(ResourceUtils.getResId("wy_float_web_view_ly", "id"));
        // Landscape fixes the web panel's width from configuration. SdkConfig.floatH5Width wins,
        // then the stored sFloatH5Width, and a missing or zero value falls back to 420 dp. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            ViewGroup.LayoutParams layoutParams = webViewLayout.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            webViewLayout.measure(w, h);

            int floatH5Width = 0;
            if (!TextUtils.isEmpty(SdkConfig.floatH5Width)) {
                floatH5Width = Integer.parseInt(SdkConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(ConfigStore.getInstance().getString("sFloatH5Width"))) {
                floatH5Width = Integer.parseInt(ConfigStore.getInstance().getString("sFloatH5Width"));
            }

            if (floatH5Width == 0) {
                floatH5Width = 420;
            }
            layoutParams.width = ScreenUtils.dpToPx(floatH5Width);
            webViewLayout.setLayoutParams(layoutParams);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = webViewLayout.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            webViewLayout.measure(w, h);

            int floatH5Height = 0;
            if (!TextUtils.isEmpty(SdkConfig.floatH5Width)) {
                floatH5Height = Integer.parseInt(SdkConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(ConfigStore.getInstance().getString("sFloatH5Width"))) {
                floatH5Height = Integer.parseInt(ConfigStore.getInstance().getString("sFloatH5Width"));
            }
            if (floatH5Height == 0) {
                floatH5Height = 420;
            }
            layoutParams.height = ScreenUtils.dpToPx(floatH5Height);
            webViewLayout.setLayoutParams(layoutParams);
        }

        // The WebView is configured before loadHomeUrl so that the first load already goes through
        // the client that tracks progress and errors. Listeners are attached afterwards.
        initWebView(view);
        loadHomeUrl();
        wxLoginProgressLayout.setOnClickListener(this);
        sharkShowLayout.setOnClickListener(this);
        floatBallCloseLayout.setOnClickListener(this);
        floatBallCloseIv.setOnClickListener(this);
        floatBallDisplayIv.setOnClickListener(this);
        sharkShowCloseIv.setOnClickListener(this);
        floatBallErrorIv.setOnClickListener(this);

    }


    /**
     * 隐藏悬浮球
     */
    private void hideBall() {
        // Hides the ball area inside this panel, then hands the saved host activity to the
        // CustomDialog helper.
        floatBallLayout.setVisibility(View.GONE);
        CustomDialog.customDialogHideFloatBallUtils(activity);
    }

    /**
     * 收缩浮窗
     */
    private void collapse() {
        FloatingMagnetView.collapseMagnet();
    }


    private void initWebView(View view) {
        webView = view.findViewById(ResourceUtils.getResId("float_ball_wv", "id"));
        // JavaScript, automatic window opening and DOM storage are enabled for the H5 pages.
        // LOAD_NO_CACHE makes every load fetch from the network rather than the cache, including a
        // retry from the error icon.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持显示滚动条
        webView.setScrollContainer(true);
        //启用垂直滚动条
        webView.setVerticalScrollBarEnabled(true);
        //启用水平滚动条
        webView.setHorizontalScrollBarEnabled(true);
        //js page相关
        // 允许JS弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        //输入焦点相关
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner always hides here. The loadError flag, set by a main-frame failure
                // during this load, chooses between the error icon and the page, and is reset so
                // the next load starts clean. Example: a failed load shows the icon, and tapping
                // it calls loadHomeUrl, which on success shows the WebView again.
                progressBar.setVisibility(View.GONE);
                if (loadError) {
                    loadError = false;
                    floatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    floatBallErrorIv.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a failing image or script leaves the page
                // visible.
                if (request.isForMainFrame()) {
                    loadError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Branches are tested in order and the first match wins. Each custom action sets
                // handle so the WebView does not try to load the scheme url itself. Equality
                // checks need the whole url, while startsWith checks carry a payload after the
                // configured prefix.
                boolean handle = false;
                if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("switch_account_url", "string")))) {//切换账号
                    CustomDialog.customDialogSwitchAccountUtils(activity);
                    handle = true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("re_login_url", "string")))) {//去登录
                    // Re-login collapses the float view, tells any registered switch-account
                    // listener about the logout, and only then starts the account switch.
                    collapse();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }

                    WyGame.switchAccount();
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("bind_phone_url", "string")))) {// 绑定手机号
                    // Marks that a profile sub-page is open, so that returning to the panel can
                    // reload it, then hides the float view before launching the bind-phone flow.
                    sIsCallingProfile = true;
                    FloatingMagnetView.hideMagnet();
                    SdkCore.onBindPhone();
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("change_password_url", "string")))) {// 修改密码
                    FloatingMagnetView.hideMagnet();
                    SdkCore.onChangePassword();
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("call_phone_url", "string")))) {// 拨打电话
                    // The phone number is whatever follows the prefix. For a prefix P, the url
                    // P123 dials 123.
                    String phone = url.substring(ResourceUtils.getString(ResourceUtils.getResId("call_phone_url", "string")).length());
                    ResourceUtils.callPhone(phone);
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("open_other_url", "string")))) {// 跳转打开其它界面
                    // The whole url is decoded first, and the prefix length is then cut from the
                    // decoded text. This relies on the prefix reading the same before and after
                    // decoding.
                    String finalUrl = ResourceUtils.decodeUrl(url);
                    String decodeUrl = finalUrl.substring(ResourceUtils.getString(ResourceUtils.getResId("open_other_url", "string")).length());
                    // A decoded url containing .apk anywhere goes to DownloadService, with the
                    // target url passed as an extra. Everything else opens in an external
                    // browsable activity, and FLAG_ACTIVITY_NEW_TASK lets that start from a
                    // context that may not be an activity.
                    if (finalUrl.contains(".apk")) {//下载apk
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(ResourceUtils.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(ResourceUtils.getString(ResourceUtils.getResId("key_download_url", "string")), decodeUrl);
                        ResourceUtils.getContext().startService(intent);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(decodeUrl));
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(i);
                    }
                    handle = true;

                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("app_back", "string")))
                        || url.equals(ResourceUtils.getString(ResourceUtils.getResId("app_close", "string")))) {
                    // Back and close both just collapse the float view and do not dismiss this
                    // dialog.
                    FloatingMagnetView.collapseMagnet();
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("app_wx_login", "string")))) {
                    // The app id is the decoded payload after the prefix. It is stored globally in
                    // SdkConfig, replacing any earlier value even when it decodes to empty.
                    SdkConfig.wxAppId = CodecUtils.decode(url.substring(ResourceUtils.getString(ResourceUtils.getResId("app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
                        wxApi = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), SdkConfig.wxAppId, false);
                        wxApi.registerApp(SdkConfig.wxAppId);
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtils.showLong("您的设备未安装微信客户端");
                        } else {
                            // While authorization is pending, the progress overlay is shown, its
                            // click listener is cleared, and rotation no longer collapses the
                            // panel. The request asks the WeChat app for the snsapi_userinfo
                            // scope.
                            wxLoginProgressLayout.setVisibility(View.VISIBLE);
                            wxLoginProgressLayout.setOnClickListener(null);
                            sProfileDismissOnConfigChange = false;
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxApi.sendReq(req);
                        }
                    } else {
                        ToastUtils.showLong("微信参数异常");
                    }
                    handle = true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {// 微信或支付宝
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")))) {//复制文本
                    try {
                        ClipboardManager cm = (ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        String text = url.substring(ResourceUtils.getString(ResourceUtils.getResId(
                                "wy_copy_text", "string")).length());
                        // Text after the prefix is url-decoded only when it contains http, so
                        // plain text is copied as is. Any failure, including a null clipboard
                        // service, is only logged, and the url still counts as handled.
                        if (text.contains("http")) {
                            text = ResourceUtils.decodeUrl(text);
                        }
                        ClipData clipData = ClipData.newPlainText("Label", text);
                        cm.setPrimaryClip(clipData);
                        ToastUtils.show("复制成功");
                    } catch (Exception e) {
                        Logger.e("copy text error");
                    }
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("app_wx_share", "string")))) {// 分享
                    // ShareUtils receives the full url, prefix included, and parses it itself.
                    ShareUtils.share(url);
                    handle = true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {// QQ
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    handle = true;
                } else if (ResourceUtils.getString(ResourceUtils.getResId("return_game", "string")).endsWith(url)) {// 返回游戏
                    loadHomeUrl();
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_close_web_view", "string")))) {// 有两个功能：关闭弹窗、打开弹窗
                    // Query parameters drive a popup: action=close removes it. Any other action
                    // opens the decoded url parameter in a popup sized by width and height, given
                    // in dp, converted to pixels and 0 when absent, and shade_close=1 turns shade
                    // closing on. Example: width=300&height=200&shade_close=1 with a url opens a
                    // 300 by 200 dp popup, and without a url nothing opens.
                    Uri uri = Uri.parse(url);
                    String openUrl = UriUtils.getQueryParameter(uri, "url");
                    String action = UriUtils.getQueryParameter(uri, "action");
                    if (action.equals("close")) { // 关闭
                        SdkCore.removePopup(false);
                    } else {
                        int width = 0, height = 0;
                        boolean shadeClose = false;
                        if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri, "width")))
                            width = ScreenUtils.dpToPx(Integer.parseInt(UriUtils.getQueryParameter(uri,
                                    "width")));
                        if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri, "height")))
                            height = ScreenUtils.dpToPx(Integer.parseInt(UriUtils.getQueryParameter(uri,
                                    "height")));

                        if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri, "shade_close")))
                            shadeClose = UriUtils.getQueryParameter(uri, "shade_close").equals("1");

                        //打开弹窗
                        if (!TextUtils.isEmpty(openUrl)) {
                            // The float view is collapsed before the popup appears, so the two do
                            // not show at once.
                            FloatingMagnetView.collapseMagnet();
                            SdkCore.showPopup(ResourceUtils.getContext(), width, height,
                                    ResourceUtils.decodeUrl(openUrl), shadeClose);
                        }
                    }
                    handle = true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_center", "string")))) {// 跳转web页面 ,游戏中心
                    // Opens the decoded url parameter as the game center page. An empty parameter
                    // is ignored but still counts as handled.
                    Uri uri = Uri.parse(url);
                    String openUrl = UriUtils.getQueryParameter(uri, "url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        FloatingMagnetView.openCenter(ResourceUtils.decodeUrl(openUrl));
                    }
                    handle = true;
                }


                // Unmatched urls fall back to the default WebViewClient behavior, which returns
                // false and lets the WebView load them normally.
                if (!handle) {
                    handle = super.shouldOverrideUrlLoading(view, url);
                }

                return handle;
            }

        });
    }


    /**
     * 显示大厅
     */
    public void showSidebar(Activity activity) {
        // Shows the shared instance, not necessarily this object, under the tag pay, so call this
        // on the result of getInstance(). setCancelable(false) keeps back presses and outside
        // touches from closing the dialog. A null activity only produces a toast and a log entry.
        if (activity != null) {
            this.activity = activity;
            instance.show(activity.getFragmentManager(), "pay");
            instance.setCancelable(false);
        } else {
            ToastUtils.showLong("个人中心参数异常,检测到空值参数");
            Logger.e("个人中心参数异常，检测到空值参数");
        }
    }

    /**
     * 设置侧边栏是否可见
     */
    public void setSidebarVisible(boolean visible) {
        // Hiding only sets drawerLayout to GONE and leaves the WebView and its page in place.
        // Showing again therefore restores the same page unless a profile reload is pending.
        if (visible) {
            drawerLayout.setVisibility(View.VISIBLE);
            if (sIsCallingProfile) {
                if (loadFromHome) {
                    loadHomeUrl();
                }
                sIsCallingProfile = false;
            }

        } else {
            drawerLayout.setVisibility(View.GONE);
        }
    }

    public void loadHomeUrl() {
        // A pending one-shot loadUrl takes priority and is cleared after use, skipping the home
        // url and token entirely.
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
            loadUrl = "";
            return;
        }

        String url = "";
        // The home url comes from SdkConfig, then from the stored sFloatH5Url. With neither, the
        // error icon is shown and nothing loads, and tapping the icon retries this same lookup.
        if (!TextUtils.isEmpty(SdkConfig.floatH5Url)) {
            url = SdkConfig.floatH5Url;
        } else if (!TextUtils.isEmpty(ConfigStore.getInstance().getString("sFloatH5Url"))) {
            url = ConfigStore.getInstance().getString("sFloatH5Url");
        } else {
            progressBar.setVisibility(View.GONE);
            floatBallErrorIv.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }

        // Token and orientation are appended as query parameters: landscape=1 when the screen is
        // wider than tall, and 2 otherwise. Example: base X on a 1920 by 1080 screen with token T
        // loads X?token=T&landscape=1.
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
            url += "?token=" + SdkConfig.token + "&landscape=" + 1;
        } else {
            url += "?token=" + SdkConfig.token + "&landscape=" + 2;
        }


        webView.loadUrl(url);

    }

    // 下次加载时优先打开的地址，使用后清空
    public static String loadUrl = "";
    /**
     * Read by setSidebarVisible. When a profile sub-page has set sIsCallingProfile, the home page
     * is reloaded only if this is true.
     */
    public static boolean loadFromHome = false;

    @Override
    public void onClick(View v) {
        // Views are told apart by comparing their ids with ids looked up by resource name. The
        // close icon and the close area both collapse the float view, and the error icon retries
        // loadHomeUrl.
        if (v.getId() == ResourceUtils.getResId("float_ball_close_iv", "id")
                || v.getId() == ResourceUtils.getResId("ly_float_ball_close", "id")) {
            collapse();
        } else if (v.getId() == ResourceUtils.getResId("float_ball_display_iv", "id")) {
            hideBall();
        } else if (v.getId() == ResourceUtils.getResId("ly_shark_show_close_iv", "id")) {
            // Closing the shark-show area hides the float view, turns off the splash flag in
            // InitActivity and notifies SdkCore.
            FloatingMagnetView.hideMagnet();
            InitActivity.splashEnabled = false;
            SdkCore.onSharkShowClose();
        } else if (v.getId() == ResourceUtils.getResId("float_ball_error_Iv", "id")) {
            loadHomeUrl();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation normally collapses the float view, because the inflated layout and panel size
        // were picked for the old orientation. During a WeChat login the flag is false, so the
        // panel stays.
        if (sProfileDismissOnConfigChange) {
            FloatingMagnetView.collapseMagnet();
        }
    }

    public void release() {
        if (instance != null) {
            try {
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // throws after the activity has saved its state. The shared instance is cleared
                // only when dismissal succeeds, and getInstance then builds a fresh panel.
                instance.dismissAllowingStateLoss();
                instance = null;
            } catch (Exception e) {
                Logger.e("dismiss e");
            }
        }

        // The WebView is destroyed last and cannot load pages afterwards, so this object must not
        // be reused after release.
        webView.removeAllViews();
        webView.destroy();
    }
}
