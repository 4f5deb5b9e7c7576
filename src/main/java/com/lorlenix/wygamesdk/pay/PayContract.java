/*
 * Contract for the pay dialog: the view supplies the PaymentInfo and gets back either an order id
 * for the local picker or an error text, while an OrderCreator reports the raw order response to
 * an observer.
 */
package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public interface PayContract {

    interface PayView extends BaseView<PayPresenter> {

        void showError(String msg);

        void showLocalPay(String orderId);

        PaymentInfo getPaymentInfo();

    }

    interface OrderCreator {

        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> subscriber);

    }

    interface PayPresenter extends BasePresenter {

    }

}
