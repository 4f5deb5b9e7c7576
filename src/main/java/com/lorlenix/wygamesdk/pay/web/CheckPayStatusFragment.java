package com.lorlenix.wygamesdk.pay.web;

import com.lorlenix.wygamesdk.base.BaseFragment;

public class CheckPayStatusFragment extends BaseFragment {
}
