/*
 * Hosts the payment flow in one dialog, held as a lazily created singleton. A caller gets it from
 * getInstance and calls showPay, which stores the PaymentInfo and an optional order id before
 * showing the dialog; onCreate then reads both. A non-empty order id goes straight to
 * CheckPayStatusFragment. Otherwise the info is validated, and a PayPresenterImpl with
 * NetOrderCreator requests an order, then calls back showLocalPay to swap LocalPayFragment into
 * content_fl, or showError to report failure.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.pay.local.LocalOrderCreatorImpl;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.local.LocalPayPresenterImpl;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

public class PayDialogFrame extends DialogFragment implements PayContract.PayView {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built dialog;
     * only dismissDialog sets it back to null, and the next getInstance then builds a fresh one.
     */
    public volatile static PayDialogFrame instance;
    private PayContract.PayPresenter presenter;
    private String orderId;
    //传入参数
    private PaymentInfo paymentInfo;

    public static PayDialogFrame getInstance() {
        if (instance == null) {
            synchronized (PayDialogFrame.class) {
                if (instance == null) {
                    instance = new PayDialogFrame();
                }
            }
        }
        return instance;
    }


    /**
     * 校验传入参数
     */
    private boolean validateParams() {

        // All three fields must be non-empty. On failure the user sees the message, the pay
        // listener is told through showError, the dialog is dismissed and the singleton cleared,
        // and false stops onCreate before any order is requested; onCreate has already checked
        // that paymentInfo is non-null.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) || TextUtils.isEmpty(paymentInfo.getOrderAmount())
                || TextUtils.isEmpty(paymentInfo.getUid())) {
            showMessage(ResourceUtils.getString(ResourceUtils.getResId("fill_in_completely", "string")));
            showError(ResourceUtils.getString(ResourceUtils.getResId("fill_in_completely", "string")));
            dismissDialog();
            return false;
        }
        return true;
    }

    private void showStatusFragment(String orderId) {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle args = new Bundle();
        // The argument key is the text of the wy_order_id string resource, so the child fragment
        // has to read it with the same lookup.
        args.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderId);
        checkPayStatusFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceUtils.getResId("content_fl", "id"), checkPayStatusFragment);
        fragmentTransaction.commit();
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * Both fields overwrite the values from any earlier call and must be set before show, because
     * onCreate reads them when the dialog fragment is created.
     */
    public void showPay(Activity activity, PaymentInfo paymentInfo, String orderId) {
        this.paymentInfo = paymentInfo;
        this.orderId = orderId;
        if (activity != null) {
            instance.show(activity.getFragmentManager(), "pay");
            // Not cancelable, so back presses and touches outside the dialog do not close it.
            instance.setCancelable(false);
        } else {
            // Without an activity nothing is shown and the pay listener is not called; only a
            // toast and a log entry report the problem.
            ToastUtils.showLong("支付参数异常,检测到空值参数");
            Logger.log("支付参数异常，检测到空值参数");
        }
    }


    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLocalPay(String orderId) {

        LocalPayFragment localPayFragment = LocalPayFragment.newInstance();
        Bundle bundle = new Bundle();
        // LocalPayFragment.onCreate reads these two arguments back under the same "paymentInfo"
        // key and the same wy_order_id lookup.
        bundle.putParcelable("paymentInfo", paymentInfo);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderId);
        localPayFragment.setArguments(bundle);
        LocalOrderCreatorImpl orderCreator = new LocalOrderCreatorImpl();
        // The presenter's constructor registers itself with the fragment through setPresenter, so
        // no local reference is kept here.
        new LocalPayPresenterImpl(orderCreator, localPayFragment);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceUtils.getResId("content_fl", "id"), localPayFragment);
        fragmentTransaction.commit();
    }

    /**
     * Tells the pay listener, if set, re-enables splash, resets SDK pay state and closes the
     * dialog as SdkCore does, which shows the float ball again.
     */
    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
        if (SdkCore.payCallBack != null) {
            SdkCore.payCallBack.onFail(errorMsg);
        }
        InitActivity.splashEnabled = true;
        SdkCore.resetPayState();
        SdkCore.onPayDialogDismissed();
    }

    /**
     * Dismisses the dialog and clears the singleton so that a later getInstance creates a new
     * dialog; does nothing once instance is already null.
     */
    public void dismissDialog() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //样式
        setStyle(STYLE_NO_FRAME, ResourceUtils.getResId("TransparentTheme", "style"));
        // An existing order id takes priority: the status screen is shown and no new order is
        // created, even when paymentInfo is also set.
        if (!TextUtils.isEmpty(this.orderId)) {
            showStatusFragment(this.orderId);
            return;
        }
        if (paymentInfo != null) {
            if (!validateParams()) {
                return;
            }
            PayContract.OrderCreator netOrderCreator = new NetOrderCreator();
            // The constructor links itself to this view through setPresenter; start sends the
            // order request, whose result arrives in showLocalPay or showError.
            PayPresenterImpl payPresenter = new PayPresenterImpl(this, netOrderCreator);
            payPresenter.start();
        } else {
            // A missing PaymentInfo is reported with the same fill_in_completely text, and
            // showError tells the pay listener and closes through SdkCore.
            showMessage(ResourceUtils.getString(ResourceUtils.getResId("fill_in_completely", "string")));
            showError(ResourceUtils.getString(ResourceUtils.getResId("fill_in_completely", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getResId("wy_activity_pay", "layout"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
