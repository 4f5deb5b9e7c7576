/*
 * Shows the pay page for one order and then moves on to the status check. onCreate reads the order
 * id, the pay URL and the is_show_web_pay flag from arguments that the caller must set.
 * onCreateView loads the URL into a WebView whose client inspects each navigation. The close icon,
 * or a link with the app_back prefix, replaces this fragment with CheckPayStatusFragment. A
 * pay-app link instead records the order in SdkCore and dismisses the dialog.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * Loads the chosen method's order URL. Web types show the page; for weixin/alipay the page stays
 * hidden and hands off to the pay app by its link.
 */
public class WebPayFragment extends BaseFragment {
    private String orderId;
    private String url;
    private boolean isShowWebPay;

    /**
     * Sets no arguments; onCreate reads them, so the caller must call setArguments before the
     * fragment is added.
     */
    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    /**
     * 去查询支付状态
     */
    private void showCheckPayStatus() {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderId);
        checkPayStatusFragment.setArguments(bundle);
        // The check screen takes this fragment's place in content_fl, so the page is dropped
        // rather than kept underneath.
        FragmentUtils.replace(getFragmentManager(), checkPayStatusFragment, ResourceUtils.getResId("content_fl", "id"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        orderId = bundle.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")));
        url = bundle.getString(ResourceUtils.getString(ResourceUtils.getResId("key_pay_url", "string")));
        // A missing flag reads as false, which hides the page.
        isShowWebPay = bundle.getBoolean("is_show_web_pay");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_web_pay", "layout"), container, false);
        rootView.setOnTouchListener(this);
        rootView.findViewById(ResourceUtils.getResId("wy_web_pay_close_iv", "id")).setOnClickListener(v -> showCheckPayStatus());
        WebView webView = rootView.findViewById(ResourceUtils.getResId("wy_web_pay_wv", "id"));
        if (!isShowWebPay) {
            // Invisible rather than gone: the page still loads and its redirects still reach the
            // client below.
            webView.setVisibility(View.INVISIBLE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Pay-app links and the app_back prefix are handled here; the bare "alipay" prefix
            // also matches schemes that start with it, such as alipays:.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 微信、支付宝: 交给客户端支付, 回到游戏时 onActivityResumed 重开支付窗口查询状态
                if (url.startsWith("weixin:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The flag lets the start succeed when the context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Even when no app takes the link, the order is still recorded and the
                        // dialog dismissed.
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    SdkCore.paying = true;
                    SdkCore.orderId = orderId;
                    SdkCore.onPayDialogDismissed();
                    // Returning true keeps the WebView from trying to load the app link itself.
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("app_back", "string")))) {
                    showCheckPayStatus();
                    return true;
                }
                // Any other URL is left for the WebView to load as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
        return rootView;
    }
}
