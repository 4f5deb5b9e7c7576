package com.lorlenix.wygamesdk.bean.result;

/**
 * A server reply: status "ok" or an error with its errmsg, and the reply's data.
 */
public class ResultContent<T> {
    private String status;
    private String errmsg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
