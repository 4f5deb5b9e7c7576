/*
 * Generic result callback: onSuccess carries a typed value, onFail a message.
 */
package com.lorlenix.wygamesdk.result;

public interface ICallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
