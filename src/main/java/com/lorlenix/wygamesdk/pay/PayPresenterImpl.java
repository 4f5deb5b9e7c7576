/*
 * Requests a payment order for the view's PaymentInfo and turns the reply into screen state. The
 * observer decodes the body with CodecUtils and parses it as ResultCreateOrderBody. When the
 * status is "ok" and the body has an order and a pay-method list, it copies up to four methods
 * into the static SdkConfig slots wx, zfb, ptb and other, then calls showLocalPay with the order
 * id. Every other outcome, including stream errors and thrown exceptions, ends in view.showError.
 * LocalPayFragment reads those slots later, so they are filled before showLocalPay.
 */
package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.PayView view;
    private PayContract.OrderCreator orderCreator;

    /**
     * Registers with the view at once through setPresenter, so the view holds its presenter before
     * start runs.
     */
    public PayPresenterImpl(PayContract.PayView view, PayContract.OrderCreator orderCreator) {
        this.view = view;
        this.orderCreator = orderCreator;
        this.view.setPresenter(this);
    }


    @Override
    public void start() {
        // The PaymentInfo is read from the view when start runs, so showPay must have set it
        // first; results come back through the observer below.
        orderCreator.createOrder(view.getPaymentInfo(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    // The body is decoded first and then parsed; a null parse result is reported
                    // as pay_request_fail further down.
                    ResultCreateOrderBody resultCreateOrderBody = JsonParser.fromJson(CodecUtils.decode(value), ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        // Only an exact, case-sensitive "ok" counts as success; a null status
                        // throws and ends in the catch block with pay_request_fail.
                        if (resultCreateOrderBody.getStatus().equals("ok")) {

                            // A successful status that lacks an order or a pay-method list is
                            // still treated as a failure and reported with the server's errmsg.
                            if (resultCreateOrderBody.getOrder() != null && resultCreateOrderBody.getOrder().getPay_method() != null) {
                                List<ResultCreateOrderPaymentMethod> listPayMethod = resultCreateOrderBody.getOrder().getPay_method();
                                // Each entry goes to the first slot i from 0 to 3 whose list entry
                                // at i has the same name, and the wx, zfb and ptb branches blank
                                // the logos of every later slot. Example: the names [W, A] put W
                                // in wx, which blanks the zfb, ptb and other logos, then put A in
                                // zfb, which blanks ptb and other, so the ptb and other rows are
                                // hidden. An entry that repeats an earlier name refills that
                                // earlier slot. A fifth entry with a new name matches nothing and
                                // is dropped. An empty list changes no slot.
                                for (ResultCreateOrderPaymentMethod payMethod : listPayMethod) {
                                    if (payMethod.getName().equals(listPayMethod.get(0).getName())) {
                                        //微信支付
                                        //支付图标
                                        SdkConfig.wy_pay_wx_logo = payMethod.getLogo();
                                        //支付名称
                                        SdkConfig.wy_pay_wx_name = payMethod.getName();
                                        //支付链接
                                        SdkConfig.wy_pay_wx_order_url = payMethod.getOrder_url();
                                        //支付类型
                                        SdkConfig.wy_pay_wx_type = payMethod.getType();
                                        //支付宝
                                        SdkConfig.wy_pay_zfb_logo = "";
                                        //平台币
                                        SdkConfig.wy_pay_ptb_logo = "";
                                        //其他
                                        SdkConfig.wy_pay_other_logo = "";
                                    } else if (payMethod.getName().equals(listPayMethod.get(1).getName())) {
                                        //支付宝
                                        //支付图标
                                        SdkConfig.wy_pay_zfb_logo = payMethod.getLogo();
                                        //支付名称
                                        SdkConfig.wy_pay_zfb_name = payMethod.getName();
                                        //支付链接
                                        SdkConfig.wy_pay_zfb_order_url = payMethod.getOrder_url();
                                        //支付类型
                                        SdkConfig.wy_pay_zfb_type = payMethod.getType();
                                        //平台币
                                        SdkConfig.wy_pay_ptb_logo = "";
                                        //其他
                                        SdkConfig.wy_pay_other_logo = "";
                                    } else if (payMethod.getName().equals(listPayMethod.get(2).getName())) {
                                        //平台币
                                        //支付图标
                                        SdkConfig.wy_pay_ptb_logo = payMethod.getLogo();
                                        //支付名称
                                        SdkConfig.wy_pay_ptb_name = payMethod.getName();
                                        //支付链接
                                        SdkConfig.wy_pay_ptb_order_url = payMethod.getOrder_url();
                                        //支付类型
                                        SdkConfig.wy_pay_ptb_type = payMethod.getType();
                                        //其他
                                        SdkConfig.wy_pay_other_logo = "";

                                    } else if (payMethod.getName().equals(listPayMethod.get(3).getName())) {
                                        //其他
                                        //支付图标
                                        SdkConfig.wy_pay_other_logo = payMethod.getLogo();
                                        //支付名称
                                        SdkConfig.wy_pay_other_name = payMethod.getName();
                                        //支付链接
                                        SdkConfig.wy_pay_other_order_url = payMethod.getOrder_url();
                                        //支付类型
                                        SdkConfig.wy_pay_other_type = payMethod.getType();
                                    }
                                }
                                // Called after the loop so that LocalPayFragment's bindPayMethods
                                // sees this order's slots; the id becomes the picker's order id
                                // argument.
                                view.showLocalPay(resultCreateOrderBody.getOrder().getId());
                            } else {
                                view.showError(resultCreateOrderBody.getErrmsg());
                            }
                        } else {
                            // On a non-ok status the server's errmsg is logged and passed on as
                            // the error text.
                            Logger.log(resultCreateOrderBody.getErrmsg());
                            view.showError(resultCreateOrderBody.getErrmsg());
                        }
                    } else {
                        view.showError(ResourceUtils.getString((ResourceUtils.getResId("pay_request_fail", "string"))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(ResourceUtils.getString(ResourceUtils.getResId("pay_request_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors signalled by the request stream also show pay_request_fail; no response
                // text is used.
                view.showError(ResourceUtils.getString(ResourceUtils.getResId("pay_request_fail", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }


}
