/*
 * Lets the user pick a payment method for a created order and hands the choice to a web payment
 * screen. bindPayMethods fills up to four rows from the static SdkConfig slots and hides any row
 * whose logo is empty. A click passes that slot's type and order URL to startPay, which checks
 * them and, guarded by the paying flag, replaces this fragment with a WebPayFragment. Success,
 * failure and an allowed close each end in finishPay, which calls SdkCore.onPayDialogDismissed;
 * success and failure also report to SdkCore.payCallBack. The host supplies the arguments under
 * "paymentInfo" and the wy_order_id resource key.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultAliPay;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.SdkConfig;

import java.util.Map;

public class LocalPayFragment extends BaseFragment implements View.OnClickListener, LocalPayContract.LocalPayView {
    //列表背景
    private LinearLayout payLayout;
    //微信支付
    private LinearLayout wechatLayout;
    //支付宝支付
    private LinearLayout alipayLayout;
    //平台币支付
    private LinearLayout currencyLayout;
    //其他支付
    private LinearLayout otherPayLayout;
    //关闭按钮
    private ImageView closeButton;
    //微信支付
    private ImageView wechatImage;
    private TextView wechatText;

    //支付宝支付
    private ImageView alipayImage;
    private TextView alipayText;

    //平台币支付
    private ImageView currencyImage;
    private TextView currencyText;
    //其他支付
    private ImageView otherImage;
    private TextView otherText;
    //客服电话
    private TextView customerServicePhoneTv;

    //支付状态
    private boolean paying = false;
    //支付参数
    private PaymentInfo paymentInfo;
    //进度条
    private ProgressDialog progressDialog;
    private LocalPayContract.LocalPayPresenter presenter;
    /**
     * Stays empty until onCreate reads the arguments; Bundle.getString returns null when the key
     * is absent, and that value is passed on to WebPayFragment unchanged.
     */
    private String orderId = "";

    /**
     * A Handler created without a Looper attaches to the looper of the thread that constructs the
     * fragment, so messages posted to it run on that thread. Messages with what 0 and 1 carry a
     * Bitmap for the wechat and alipay icons, and 1001 carries a result map.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    wechatImage.setImageBitmap(bitmap);
                    break;
                }
                case 1: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    alipayImage.setImageBitmap(bitmap);
                    break;
                }
                case 1001: {
                    ResultAliPay aliPayResult = new ResultAliPay((Map<String, String>) msg.obj);
                    // The status is compared with TextUtils.equals, so a null status counts as a
                    // failure instead of throwing.
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断返回状态，9000表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        onPaySuccess();
                        // The two branches here are the only places in this class that clear
                        // paying, and each runs after finishPay has been called.
                        paying = false;
                    } else {
                        //支付失败
                        showError("支付失败");
                        paying = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initViews(View rootView) {
        // Every view is found by a resource name resolved at runtime, so each of these names must
        // exist in the layout inflated by onCreateView.
        payLayout = rootView.findViewById(ResourceUtils.getResId("wy_pay_ll", "id"));
        customerServicePhoneTv = rootView.findViewById(ResourceUtils.getResId("customer_service_phone_tv", "id"));
        alipayLayout = rootView.findViewById(ResourceUtils.getResId("alipay_ll", "id"));
        wechatLayout = rootView.findViewById(ResourceUtils.getResId("wechat_ll", "id"));
        currencyLayout = rootView.findViewById(ResourceUtils.getResId("platfrom_currency_ll", "id"));
        otherPayLayout = rootView.findViewById(ResourceUtils.getResId("wy_other_pay_ll", "id"));
        closeButton = rootView.findViewById(ResourceUtils.getResId("close_pay_iv", "id"));
        wechatImage = rootView.findViewById(ResourceUtils.getResId("wx_pay_im", "id"));
        wechatText = rootView.findViewById(ResourceUtils.getResId("wx_pay_tx", "id"));
        alipayImage = rootView.findViewById(ResourceUtils.getResId("ali_pay_im", "id"));
        alipayText = rootView.findViewById(ResourceUtils.getResId("ali_pay_tx", "id"));
        currencyImage = rootView.findViewById(ResourceUtils.getResId("wy_platfrom_currency_pay_im", "id"));
        currencyText = rootView.findViewById(ResourceUtils.getResId("wy_platfrom_currency_tx", "id"));
        otherImage = rootView.findViewById(ResourceUtils.getResId("wy_other_pay_im", "id"));
        otherText = rootView.findViewById(ResourceUtils.getResId("wy_other_pay_tx", "id"));

        // All five clickable views share this fragment's onClick, which tells them apart by id.
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        otherPayLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ViewUtils.adaptScreen(payLayout);
    }


    /**
     * 去支付
     */
    private void startPay(String payType, String url) {
        // A slot is usable only when its type contains "h5" and its URL is non-empty; otherwise
        // the user sees a toast and paying is left as it was. Types containing "weixin" or
        // "alipay" open the page with isShowWebPay false, and any other h5 type sets
        // SdkCore.isWebPay and passes true. Example: the type "ptb_h5" with a URL takes the second
        // path.
        if (!payType.contains("h5") || url.equals("")) {
            ToastUtils.show("支付配置异常");
        } else {
            if (payType.contains("weixin") || payType.contains("alipay")) {
                tryPay(url, false);
            } else {
                SdkCore.isWebPay = true;
                tryPay(url, true);
            }
        }
    }

    private void tryPay(String url, boolean isShowWebPay) {
        // While a payment is marked in progress, further taps are ignored, so a double tap opens
        // only one web page; the flag is set before the fragment swap.
        if (!paying) {
            markPaying();
            openWebPay(url, isShowWebPay);
        }
    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    /**
     * 绑定数据
     */
    private void bindPayMethods() {
        //电话号码显示
        if (customerServicePhoneTv != null) {
            customerServicePhoneTv.setText(SdkConfig.wy_customer_service_phone);
        }
        //微信
        if (!TextUtils.isEmpty(SdkConfig.wy_pay_wx_logo)) {
            // A row is shown only when its slot has a logo; PayPresenterImpl blanks the logos of
            // slots beyond the returned methods, and those rows are hidden here.
            ImageLoader.load(SdkConfig.wy_pay_wx_logo, wechatImage);
            //名称为空时使用默认名称
            if (!TextUtils.isEmpty(SdkConfig.wy_pay_wx_name)) {
                wechatText.setText(SdkConfig.wy_pay_wx_name);
            } else {
                // With no name, the wx and zfb rows fall back to a string resource: setText
                // receives its int id, and TextView resolves that id as a resource.
                wechatText.setText(ResourceUtils.getResId("wechat", "string"));
            }
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        //支付宝
        if (!TextUtils.isEmpty(SdkConfig.wy_pay_zfb_logo)) {
            ImageLoader.load(SdkConfig.wy_pay_zfb_logo, alipayImage);
            if (!TextUtils.isEmpty(SdkConfig.wy_pay_zfb_name)) {
                alipayText.setText(SdkConfig.wy_pay_zfb_name);
            } else {
                alipayText.setText(ResourceUtils.getResId("alipay", "string"));
            }
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        //平台币支付
        if (!TextUtils.isEmpty(SdkConfig.wy_pay_ptb_logo)) {
            ImageLoader.load(SdkConfig.wy_pay_ptb_logo, currencyImage);
            if (!TextUtils.isEmpty(SdkConfig.wy_pay_ptb_name)) {
                // The ptb and other rows have no fallback name, so an empty name leaves the text
                // from the layout.
                currencyText.setText(SdkConfig.wy_pay_ptb_name);
            }
        } else {
            currencyLayout.setVisibility(View.GONE);
        }
        //其他支付
        if (!TextUtils.isEmpty(SdkConfig.wy_pay_other_logo)) {
            ImageLoader.load(SdkConfig.wy_pay_other_logo, otherImage);
            if (!TextUtils.isEmpty(SdkConfig.wy_pay_other_name)) {
                otherText.setText(SdkConfig.wy_pay_other_name);
            }
        } else {
            otherPayLayout.setVisibility(View.GONE);
        }
    }


    private void cancelPay() {
        // Closing is refused while a payment is marked in progress. When it goes ahead, the dialog
        // is closed and no pay listener is called.
        if (!paying) {
            hideProgress();
            finishPay();
        }
    }

    private void markPaying() {
        paying = true;
    }

    private void hideProgress() {
        // Checks that the dialog exists and is showing, so this can be called whether or not a
        // progress dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(LocalPayContract.LocalPayPresenter presenter) {
        this.presenter = presenter;
    }

    public void openWebPay(String url, boolean isShowWebPay) {
        WebPayFragment webPayFragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        // The keys use the same resource-name lookup as the host's arguments, so the web screen
        // has to read them the same way.
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderId);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("key_pay_url", "string")), url);
        bundle.putBoolean("is_show_web_pay", isShowWebPay);
        bundle.putParcelable("paymentInfo", paymentInfo);
        webPayFragment.setArguments(bundle);
        // getFragmentManager is the manager that holds this fragment, so the web screen replaces
        // the picker in the same content_fl container.
        FragmentUtils.replace(getFragmentManager(), webPayFragment, ResourceUtils.getResId("content_fl", "id"));
    }

    public void showError(String msg) {
        // The listener receives the generic pay_fail text, not msg.
        hideProgress();
        if (SdkCore.payCallBack != null) {
            SdkCore.payCallBack.onFail(ResourceUtils.getString(ResourceUtils.getResId("pay_fail", "string")));
        }
        finishPay();
    }


    /**
     * The dialog is always closed through SdkCore.onPayDialogDismissed.
     */
    public void finishPay() {
        SdkCore.onPayDialogDismissed();
    }

    public void onPaySuccess() {
        // Follows the same order as the failure path: hide progress, tell the listener with the
        // pay_success text, then close.
        hideProgress();
        if (SdkCore.payCallBack != null) {
            SdkCore.payCallBack.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("pay_success", "string")));
        }
        finishPay();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding runs here, after onCreateView has run initViews, so every row view exists when
        // it is filled or hidden.
        bindPayMethods();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        //支付宝支付
        if (v.getId() == ResourceUtils.getResId("alipay_ll", "id")) {
            // Each row passes the type and order URL of its own SdkConfig slot, as
            // PayPresenterImpl filled them for the current order.
            startPay(SdkConfig.wy_pay_zfb_type, SdkConfig.wy_pay_zfb_order_url);
        }
        //微信支付
        else if (v.getId() == ResourceUtils.getResId("wechat_ll", "id")) {
            startPay(SdkConfig.wy_pay_wx_type, SdkConfig.wy_pay_wx_order_url);
        }
        //平台币支付
        else if (v.getId() == ResourceUtils.getResId("platfrom_currency_ll", "id")) {
            startPay(SdkConfig.wy_pay_ptb_type, SdkConfig.wy_pay_ptb_order_url);
        }
        //其他支付
        else if (v.getId() == ResourceUtils.getResId("wy_other_pay_ll", "id")) {
            startPay(SdkConfig.wy_pay_other_type, SdkConfig.wy_pay_other_order_url);
        } else if (v.getId() == ResourceUtils.getResId("close_pay_iv", "id")) {
            cancelPay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host sets these arguments before adding this fragment; without a bundle, paymentInfo
        // stays null and orderId stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            paymentInfo = bundle.getParcelable("paymentInfo");
            orderId = bundle.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_local_pay", "layout"), container, false);
        // The fragment itself receives touch events on its root view.
        rootView.setOnTouchListener(this);
        initViews(rootView);
        return rootView;
    }
}
