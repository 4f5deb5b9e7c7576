/*
 * Runs one order-state query per check and turns its reply into one of three outcomes. onCreate
 * takes the order id from the arguments, and onCreateView finds the status text and button row and
 * then starts the first query. Each query decodes the raw reply with CodecUtils before parsing it.
 * Every ending, whether paid, failed or cancelled, goes through finishPay, which reports to
 * SdkCore.payCallBack and then clears the pay state and dismisses the dialog. Only an unpaid reply
 * leaves the screen open with its buttons.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * Asks the server for the order's state: paid reports success; unpaid offers to check again or
 * cancel; cancel or a failed request reports failure. Either end clears the pay state and closes
 * the dialog.
 */
public class CheckPayStatusFragment extends BaseFragment {
    /**
     * Read under a key that is the text of the wy_order_id string, the same key WebPayFragment
     * uses when it fills the bundle.
     */
    private String orderId;
    private TextView statusText;
    private View buttonsLayout;

    /** While the check is on its way the screen shows its checking state, without its buttons. */
    private void checkOrderState() {
        statusText.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_checking", "string")));
        // Hiding the row also keeps check-again and cancel from being tapped while a query is
        // pending.
        buttonsLayout.setVisibility(View.GONE);
        RetrofitUtils.getInstance().checkOrderState(RequestParams.getInstance().buildCheckOrderParams(orderId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    ResultCheckOrderBody resultCheckOrderBody = JsonParser.fromJson(CodecUtils.decode(value), ResultCheckOrderBody.class);
                    // A missing status throws here and lands in the catch, so it also counts as
                    // failure.
                    if (!resultCheckOrderBody.getStatus().equals("ok")) {
                        finishPay(false);
                    } else if ("1".equals(resultCheckOrderBody.getPay_status())) {
                        finishPay(true);
                    } else {
                        //未支付
                        statusText.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_unpaid", "string")));
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // An invalid encoding decodes to "", which JsonParser turns into null; the
                    // access above then throws and ends here as a failure.
                    e.printStackTrace();
                    finishPay(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport or HTTP error fails the payment at once; no retry is made.
                finishPay(false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Called for paid, failed and cancelled alike; the callback gets its message before SdkCore
     * state is reset, so the caller hears the result first.
     */
    private void finishPay(boolean paid) {
        if (paid) {
            SdkCore.payCallBack.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("pay_success", "string")));
        } else {
            SdkCore.payCallBack.onFail(ResourceUtils.getString(ResourceUtils.getResId("pay_fail", "string")));
        }
        SdkCore.resetPayState();
        SdkCore.onPayDialogDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getArguments().getString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_check_pay_status", "layout"), container, false);
        rootView.setOnTouchListener(this);
        statusText = rootView.findViewById(ResourceUtils.getResId("wy_pay_status_tv", "id"));
        buttonsLayout = rootView.findViewById(ResourceUtils.getResId("wy_pay_status_btn_ll", "id"));
        rootView.findViewById(ResourceUtils.getResId("wy_pay_check_again_btn", "id")).setOnClickListener(v -> checkOrderState());
        rootView.findViewById(ResourceUtils.getResId("wy_pay_cancel_btn", "id")).setOnClickListener(v -> finishPay(false));
        checkOrderState();
        return rootView;
    }
}
