package com.tencent.taxiangwwy.wxapi;

import a.a.g_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.a.a.b.b_2;
import com.tencent.a.a.f.d;
import com.tencent.a.a.f.f;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

public class WXEntryActivity extends Activity implements d {

    private com.tencent.a.a.f.c wxApi;
    private String openId = "";
    private String nickname = "";

    public static String USER_INFO_CODE_KEY = "wx_user_info_code";
    public static boolean bindPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wxApi = f.a(this, SdkConfig.wxAppId, false);
        try {
            Intent intent = getIntent();
            wxApi.a(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(com.tencent.a.a.b.a_2 req) {

    }

    @Override
    public void a(b_2 resp) {
        FloatBallSidebarFrameLayout.dismissOnConfigChange = true;
        switch (resp.a) {
            case -4:
                ToastUtils.show("");
                if (bindPending) {
                    bindPending = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;

            case -2:
                ToastUtils.show("");
                if (bindPending) {
                    bindPending = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;
            case 0:
                switch (resp.a()) {
                    case 1:
                        com.tencent.a.a.d.c.b_2 sendauthResp = (com.tencent.a.a.d.c.b_2) resp;
                        String code = sendauthResp.e;
                        if (!TextUtils.isEmpty(code)) {
                            if (bindPending) {
                                // keep the code for the pending bind flow
                                ConfigStore.getInstance().putString(USER_INFO_CODE_KEY, code);
                                bindPending = false;
                                finish();
                            } else {
                                bindWxAccount(code);
                            }
                        }
                        break;

                    case 2:
                        finish();
                        break;

                }
                break;

            default:
                ToastUtils.show("");
                if (bindPending) {
                    bindPending = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;

        }
    }

    private void finishActivity() {
        FloatingMagnetView.restoreFloatBall();
        finish();
    }

    public void bindWxAccount(String code) {
        RetrofitUtils.getInstance().wxBind(RequestParams.getInstance().buildWxBindParams(code), new g_2() {

            @Override
            public void a(Object response) {
                handleBindResponse((ResponseBody) response);
            }

            public void handleBindResponse(ResponseBody body) {
                try {
                    ResultWxBindBody result = JsonParser.fromJson(CodecUtils.decodeBody(body), ResultWxBindBody.class);
                    String errmsg;
                    if (result != null) {
                        if (result.getStatus().equals("")) {
                            errmsg = "";
                        } else {
                            Logger.log(result.getErrmsg());
                            errmsg = result.getErrmsg();
                        }
                    } else {
                        errmsg = ResourceUtils.getString(ResourceUtils.getIdentifier("wy_net_work_error", "string"));
                    }

                    ToastUtils.show(errmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finishActivity();
            }

            @Override
            public void a(a.a.c.d disposable) {

            }

            @Override
            public void a(Throwable e) {
                ToastUtils.show("");
                Logger.log("");
                finishActivity();
            }

            @Override
            public void n_() {

            }
        });

    }

}
