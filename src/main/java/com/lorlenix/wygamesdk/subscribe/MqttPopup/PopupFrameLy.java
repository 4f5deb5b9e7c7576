/*
 * Shows a web page inside a popup layer and turns certain links the page navigates to into native
 * SDK actions. The long constructor inflates the popup layout into this view and calls initView.
 * initView sizes the web container, wires the close button, the shade area and the back key, then
 * calls initWebview and loads the start address. The WebViewClient installed by initWebview
 * compares each URL with strings from the string resources; on a match it runs the matching action
 * and returns true, so the page never loads that URL. Closing goes through SdkCore.removePopup,
 * and onRemove destroys the WebView when the popup is taken down.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.ScreenUtils;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtils;
import com.lorlenix.wygamesdk.utils.ShareUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

public class PopupFrameLy extends FrameLayout {

    /**
     * Created anew each time a wx login link arrives, from the app id carried in that link, and
     * used only inside that branch.
     */
    private IWXAPI api;

    private ImageView webViewCloseIv;
    private ProgressBar mProgressBar;
    private RelativeLayout mRelaLy;
    private View outsideView;

    /**
     * The address loaded first and reloaded by refreshWebView; it is set only when initView gets a
     * non-empty url and stays null otherwise.
     */
    private String baseUrl;

    private WebView webView;
    private RelativeLayout webViewLy;

    /**
     * Only this constructor inflates the layout and runs initView; the two shorter ones just chain
     * to FrameLayout and leave every view field null. width and height are pixel sizes for the web
     * container, where 0 or anything at least the screen size keeps the layout's own size.
     * shadeClose lets a tap outside the web area close the popup.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PopupFrameLy(Context context, int width, int height, String url, boolean shadeClose) {
        // Chains through the attribute constructor so super runs before inflate, which attaches
        // the layout's children to this view.
        this(context, null);
        inflate(context, ResourceUtils.getResId("wy_fragment_mqtt_popup_web", "layout"), this);
        initView(this, width, height, url, shadeClose);
    }

    public PopupFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(View view, int width, int height, String url, boolean shadeClose) {
        mRelaLy = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_view_ly", "id"));
        outsideView = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_outside_view", "id"));
        mProgressBar = view.findViewById(ResourceUtils.getResId("float_ball_progress", "id"));
        webView = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_wv", "id"));
        webViewLy = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_ly", "id"));
        webViewCloseIv = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_close", "id"));
        webViewCloseIv.setColorFilter(Color.parseColor("#546E7A"));

        // Consumes the back key on both press and release, so the WebView never treats it as
        // history navigation. On release, if SdkCore.activity is set, it calls WyGame.exit, whose
        // onExit releases SdkCore and then kills this process. If no activity is set, back is
        // swallowed with no action.
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (SdkCore.activity != null) {
                            WyGame.exit(SdkCore.activity, new OnExitListener() {
                                @Override
                                public void onExit() {
                                    SdkCore.release();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                        }
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Each dimension is applied separately, and only when it is positive and smaller than the
        // screen. For example, width 600 and height 0 on a 1080 by 1920 screen set only the width
        // to 600 and keep the layout's height.
        if (width > 0 || height > 0) {
            if (width < ScreenUtils.getScreenWidth() || height < ScreenUtils.getScreenHeight()) {
                // 获取控件的布局参数
                ViewGroup.LayoutParams layoutParams = webViewLy.getLayoutParams();

                // 重新测量布局参数
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                webViewLy.measure(widthSpec, heightSpec);

                if (width < ScreenUtils.getScreenWidth() && width > 0) {
                    layoutParams.width = width;
                }

                if (height < ScreenUtils.getScreenHeight() && height > 0) {
                    layoutParams.height = height;
                }
                // 设置新的布局参数
                webViewLy.setLayoutParams(layoutParams);
            }
        }

        // Without shadeClose the outside view gets no listener, so taps there leave the popup
        // open.
        if (shadeClose) {
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkCore.removePopup(false);
                }
            });
        }

        // The client is installed before the first loadUrl, so the first page already gets the
        // progress bar and the link handling.
        initWebview(webView);
        // An empty or null url leaves the WebView blank and baseUrl unset.
        if (!TextUtils.isEmpty(url)) {
            baseUrl = url;
            refreshWebView();
        }

        webViewCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCore.removePopup(false);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Every load, including refreshWebView, bypasses the cache and fetches from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //允许js弹出窗口
        // With DOM storage off, page scripts get no localStorage or sessionStorage.
        webView.getSettings().setDomStorageEnabled(false);
        webView.requestFocus(View.FOCUS_DOWN);

        // Shows the progress bar on each page start and hides it on finish or on any reported
        // error.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mProgressBar.setVisibility(View.GONE);
            }

            // Branches are tested in order and the first match wins. Equals branches need the
            // whole URL to match, while startsWith branches accept a prefix followed by a payload.
            // Returning true stops the WebView from loading the URL; only URLs that match no
            // branch reach the default at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("switch_account_url", "string")))) {  // 触发会员中心切换账号
                    if (SdkCore.activity != null) {
                        CustomDialog.customDialogSwitchAccountUtils(SdkCore.activity);
                    }
                    return true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("re_login_url", "string")))) { // 触发游戏窗口切换账号
                    // Runs in this order: the popup is removed, then the game's logout listener is
                    // called if one is set, then WyGame.switchAccount runs.
                    SdkCore.removePopup(true);

                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }

                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("bind_phone_url", "string")))) {            // 触发绑定手机号窗口
                    SdkCore.removePopup(true);
                    SdkCore.onBindPhone();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("change_password_url", "string")))) {  // 触发修改密码窗口
                    SdkCore.removePopup(true);
                    SdkCore.onChangePassword();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("call_phone_url", "string")))) {         // 触发拨打电话
                    // The rest of the URL after the call prefix is passed on as the number; for
                    // example, the prefix followed by 123 passes "123".
                    ResourceUtils.callPhone(url.substring(ResourceUtils.getString(ResourceUtils.getResId("call_phone_url", "string")).length()));
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("open_other_url", "string")))) {         // 触发打开其他网页
                    // The whole URL is decoded first, and the prefix is then cut from the decoded
                    // text by the prefix's length. The cut is only right if the prefix comes
                    // through decoding unchanged.
                    String extractUrl = ResourceUtils.decodeUrl(url);
                    String downloadUrl = extractUrl.substring(ResourceUtils.getString(ResourceUtils.getResId("open_other_url", "string")).length());
                    // If ".apk" appears anywhere in the decoded URL, the remainder goes to
                    // DownloadService under the key_download_url extra; anything else opens in a
                    // browsable activity.
                    if (extractUrl.contains(".apk")) {
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                        downloadIntent.setComponent(new ComponentName(ResourceUtils.getContext().getPackageName(),
                                DownloadService.class.getName()));
                        downloadIntent.putExtra(ResourceUtils.getString(ResourceUtils.getResId("key_download_url", "string")), downloadUrl);
                        ResourceUtils.getContext().startService(downloadIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downloadUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    }
                    return true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("app_back", "string"))) ||
                        url.equals(ResourceUtils.getString(ResourceUtils.getResId("app_close", "string")))) {     // 触发返回游戏或者关闭框体
                    SdkCore.removePopup(true);
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("app_wx_login", "string")))) {          // 触发微信登录
                    // The text after the login prefix goes through CodecUtils.decode, and the
                    // result is stored globally in SdkConfig.wxAppId, where later wx calls read
                    // it.
                    SdkConfig.wxAppId = CodecUtils.decode(url.substring(ResourceUtils.getString(ResourceUtils.getResId("app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
                        api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), SdkConfig.wxAppId, false);
                        api.registerApp(SdkConfig.wxAppId);

                        // If the client is not installed, only a toast is shown; the auth request
                        // is sent only when it is installed.
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showLong("您的设备未安装微信客户端");
                        } else {
                            // Cleared just before the auth request is sent; the flag belongs to
                            // FloatBallSidebarFrameLayout.
                            FloatBallSidebarFrameLayout.sProfileDismissOnConfigChange = false;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        }
                    } else {
                        ToastUtils.showLong("微信参数异常");
                    }
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {               // 触发微信支付、支付宝支付
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")))) {          // 触发复制内容
                    try {
                        ClipboardManager myClip = (ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        String decodeUrl = url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")).length());
                        ClipData myClipData;
                        // Text containing "http" is treated as an encoded link and decoded before
                        // copying; other text is copied exactly as it follows the prefix.
                        if (decodeUrl.contains("http")) {
                            myClipData = ClipData.newPlainText("Label", ResourceUtils.decodeUrl(decodeUrl));
                        } else {
                            myClipData = ClipData.newPlainText("Label", decodeUrl);
                        }
                        myClip.setPrimaryClip(myClipData);
                        ToastUtils.show("复制成功");
                    } catch (Exception e) {
                        Logger.e("copy text error");
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {                                              // 触发腾讯QQ
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    return true;
                } else if (ResourceUtils.getString(ResourceUtils.getResId("return_game", "string")).endsWith(url)) {                 // 返回游戏
                    refreshWebView();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_close_web_view", "string")))) {  // 关闭浮窗，重新打开浮窗
                    // With query parameter action=close, this popup closes. Otherwise url, width,
                    // height and shade_close describe a new popup opened through
                    // SdkCore.showPopup.
                    Uri uri = Uri.parse(url);
                    String decodeUrl = UriUtils.getQueryParameter(uri, "url");
                    if (UriUtils.getQueryParameter(uri, "action").equals("close")) {
                        SdkCore.removePopup(false);
                    } else {
                        int widthPx = 0;
                        int heightPx = 0;
                        // width and height arrive in dp and are converted with ScreenUtils.dpToPx.
                        // A missing value stays 0, which initView treats as keep the layout's
                        // size.
                        if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri, "width"))) {
                            widthPx = ScreenUtils.dpToPx(Integer.parseInt(UriUtils.getQueryParameter(uri, "width")));
                        }

                        if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri, "height"))) {
                            heightPx = ScreenUtils.dpToPx(Integer.parseInt(UriUtils.getQueryParameter(uri, "height")));
                        }

                        boolean shadeClose = false;

                        // Only the exact value "1" enables closing by tapping outside.
                        if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri, "shade_close"))) {
                            shadeClose = UriUtils.getQueryParameter(uri, "shade_close").equals("1");
                        }

                        // With no url, nothing opens but the link is still consumed; otherwise the
                        // floating ball is hidden before the new popup is shown.
                        if (!TextUtils.isEmpty(decodeUrl)) {
                            FloatingMagnetView.hideFloatingView();
                            SdkCore.showPopup(ResourceUtils.getContext(), widthPx, heightPx, ResourceUtils.decodeUrl(decodeUrl), shadeClose);
                        }
                    }

                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_center", "string")))) {  // 触发会员中心
                    Uri uri = Uri.parse(url);
                    String decodeUrl = UriUtils.getQueryParameter(uri, "url");
                    if (!TextUtils.isEmpty(decodeUrl)) {
                        // The url parameter is decoded and opened in the member center, and this
                        // popup stays open.
                        FloatingMagnetView.openCenter(ResourceUtils.decodeUrl(decodeUrl));
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("app_wx_share", "string")))) {          // 触发分享
                    // The whole URL, prefix included, is passed to ShareUtils.share.
                    ShareUtils.share(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    /**
     * Called by PopupFrameView before it removes this view from its container. After destroy the
     * WebView must not be used again, including by refreshWebView.
     */
    public void onRemove() {
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Reloads baseUrl; the return_game link calls this.
     */
    public void refreshWebView() {
        webView.loadUrl(baseUrl);
    }

}
