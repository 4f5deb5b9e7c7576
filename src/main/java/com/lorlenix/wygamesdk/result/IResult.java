/*
 * Same two-outcome shape: a typed value on success, a message on failure.
 */
package com.lorlenix.wygamesdk.result;

public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
