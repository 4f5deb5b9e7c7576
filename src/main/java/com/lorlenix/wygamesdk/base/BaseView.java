/*
 * A view contract that receives its presenter of type T through setPresenter.
 */
package com.lorlenix.wygamesdk.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
