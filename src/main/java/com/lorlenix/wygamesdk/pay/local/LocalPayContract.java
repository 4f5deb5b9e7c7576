/*
 * Contract pairing the local payment picker view with its presenter; LocalOrderCreator declares no
 * methods.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

public interface LocalPayContract {
    interface LocalPayView extends BaseView<LocalPayPresenter> {

    }

    interface LocalPayPresenter extends BasePresenter {

    }

    interface LocalOrderCreator {


    }
}
