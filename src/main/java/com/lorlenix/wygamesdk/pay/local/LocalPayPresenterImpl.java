/*
 * Holds a LocalOrderCreator and a LocalPayView, and at construction registers itself with the view
 * through setPresenter, so creating it is enough to link the two.
 */
package com.lorlenix.wygamesdk.pay.local;

public class LocalPayPresenterImpl implements LocalPayContract.LocalPayPresenter {

    private LocalPayContract.LocalOrderCreator orderCreator;
    private LocalPayContract.LocalPayView view;

    public LocalPayPresenterImpl(LocalPayContract.LocalOrderCreator orderCreator, LocalPayContract.LocalPayView view) {
        this.orderCreator = orderCreator;
        this.view = view;
        this.view.setPresenter(this);
    }


    @Override
    public void start() {

    }
}
