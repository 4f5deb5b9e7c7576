package com.lorlenix.wygamesdk.pay.web;

import com.lorlenix.wygamesdk.base.BaseFragment;

public class WebPayFragment extends BaseFragment {

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }
}
