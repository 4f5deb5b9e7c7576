/*
 * A create-order reply that carries the created order, with its id and the pay methods offered for
 * it.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import com.lorlenix.wygamesdk.bean.result.ResultContent;

public class ResultCreateOrderBody extends ResultContent<Object> {
    private ResultCreateOrderOrder order;

    public ResultCreateOrderOrder getOrder() {
        return order;
    }
}
