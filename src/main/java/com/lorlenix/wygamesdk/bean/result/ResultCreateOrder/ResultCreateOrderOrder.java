/*
 * An order from the create-order reply: its id and the list of pay methods the server offers for
 * it.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.util.List;

public class ResultCreateOrderOrder {
    private String id;
    private List<ResultCreateOrderPaymentMethod> pay_method;

    public String getId() {
        return id;
    }

    public List<ResultCreateOrderPaymentMethod> getPay_method() {
        return pay_method;
    }
}
