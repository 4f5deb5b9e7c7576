/*
 * Lets the player log in with account and password or as a guest, sends the request through
 * RetrofitUtils, and handles the reply in an Observer. On an "ok" reply it stores uid, token and
 * session key in SdkConfig, tells the game, then calls SdkCore.onLoginDialogClosed. Every failure
 * goes through refuse, which toasts the message and reports it. The user cannot cancel the dialog,
 * so each failed attempt leaves it open for another try.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * The login dialog: account and password (login type "1") or guest (type "0"). A good login goes
 * to SdkCore.loginCallBack and closes the dialog; a refused one shows the server's errmsg, tells
 * SdkCore.loginCallBack.onFail, and the dialog stays.
 */
public class LoginViewDialogFrame extends DialogFragment implements View.OnClickListener {
    // Set by SdkCore while a login dialog is open.
    public static boolean isShowing = false;
    private EditText accountEt;
    private EditText passwordEt;

    /**
     * Returns a plain instance with no arguments; the login type is passed to showDialog instead.
     */
    public static LoginViewDialogFrame newInstance() {
        return new LoginViewDialogFrame();
    }

    /**
     * loginType is SdkCore's reason for the dialog: "0" login, "1" switch account, "2" and "3"
     * login again; every type offers the same two ways in.
     */
    public void showDialog(Activity activity, String loginType) {
        // The type only changes the fragment tag, for example "login1", so dialogs for different
        // types get distinct tags.
        show(activity.getFragmentManager(), "login" + loginType);
        // Once it is not cancelable, back presses and outside touches do not close it. A
        // successful login path or closeDialog remain the ways out.
        setCancelable(false);
    }

    public void closeDialog() {
        // Allowing state loss lets this run after the activity has saved its state, which a plain
        // dismiss would refuse.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and the transparent theme from resources, so only the inflated layout draws the
        // dialog.
        setStyle(STYLE_NO_FRAME, ResourceUtils.getResId("TransparentTheme", "style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_dialog_login", "layout"), container, false);
        accountEt = view.findViewById(ResourceUtils.getResId("wy_login_account_et", "id"));
        passwordEt = view.findViewById(ResourceUtils.getResId("wy_login_password_et", "id"));
        view.findViewById(ResourceUtils.getResId("wy_login_btn", "id")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResId("wy_guest_login_btn", "id")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime, so each branch compares against a getResId result
        // and not a compiled constant.
        if (v.getId() == ResourceUtils.getResId("wy_login_btn", "id")) {
            // The account is trimmed but the password is not, so spaces in a password are sent as
            // typed.
            String account = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString();
            // An account of only spaces counts as empty after trimming; it shows the empty-field
            // toast and sends nothing.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("wy_login_empty", "string")));
            } else {
                login(RequestParams.getInstance().buildLoginParams(account, password), "1");
            }
        } else if (v.getId() == ResourceUtils.getResId("wy_guest_login_btn", "id")) {
            // Guest login builds the same params with empty strings and differs only in type "0".
            login(RequestParams.getInstance().buildLoginParams("", ""), "0");
        }
    }

    private void login(String params, String type) {
        RetrofitUtils.getInstance().login(params, type, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // Decoding and parsing run inside the try, so any malformed reply goes to
                    // refuse with the network error.
                    ResultLoginBody result = JsonParser.fromJson(CodecUtils.decode(body), ResultLoginBody.class);
                    if (result != null && "ok".equals(result.getStatus())) {
                        // SdkConfig is filled before onSuccess, so the game's callback can already
                        // read these values.
                        SdkConfig.uid = result.getUid();
                        SdkConfig.token = result.getToken();
                        SdkConfig.sessionKey = result.getSession_key();
                        SdkCore.loginCallBack.onSuccess(new LoginInfo(result.getUid(), result.getToken()));
                        SdkCore.onLoginDialogClosed();
                    } else {
                        // A reply with another status refuses with the server's errmsg. A null
                        // result refuses with the generic network error.
                        refuse(result != null ? result.getErrmsg() : networkError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refuse(networkError());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures also go through refuse, so every failed attempt reaches
                // onFail and the dialog stays for a retry.
                refuse(networkError());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Each failure both toasts and calls onFail, so the game may get several onFail calls while
     * one dialog stays open.
     */
    private static void refuse(String msg) {
        ToastUtils.show(msg);
        SdkCore.loginCallBack.onFail(msg);
    }

    private static String networkError() {
        return ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string"));
    }
}
