/*
 * An order-check reply that adds the payment status to the shared reply fields.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultCheckOrderBody extends ResultContent<Object> {
    // "1" 已支付
    private String pay_status;

    public String getPay_status() {
        return pay_status;
    }
}
