/*
 * One pay method offered for an order: its display name, logo, order URL and type, each kept as
 * the string the server sent.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

public class ResultCreateOrderPaymentMethod {
    private String name;
    private String logo;
    private String order_url;
    private String type;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrder_url() {
        return order_url;
    }

    public String getType() {
        return type;
    }
}
