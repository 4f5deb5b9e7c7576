/*
 * Creates a payment order over the network: RequestParams builds the request parameters from the
 * PaymentInfo, and RetrofitUtils sends them and hands the raw response body to the caller's
 * observer.
 */
package com.lorlenix.wygamesdk.pay;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestParams;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class NetOrderCreator implements PayContract.OrderCreator {


    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> subscriber) {
        RetrofitUtils.getInstance().createOrder(RequestParams.getInstance().buildOrderParams(paymentInfo), subscriber);
    }
}
