/*
 * Receives WeChat SDK callbacks. onCreate builds the API with SdkConfig.wxAppId and hands the
 * launch intent to handleIntent, which calls back into onResp. The static bindPending chooses
 * between two flows for an auth code. When it is set, the code is saved in ConfigStore under
 * USER_INFO_CODE_KEY and the activity simply finishes. Otherwise the code is sent to the server's
 * WeChat bind request and the outcome is shown as a toast. Paths without a pending bind close
 * through finishActivity, which restores the floating ball first.
 */
package com.tencent.taxiangwwy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private String openId = "";
    private String nickname = "";

    /**
     * Public static key name, shared with whatever reads the saved auth code back out of
     * ConfigStore.
     */
    public static String USER_INFO_CODE_KEY = "wx_user_info_code";
    /**
     * Static, so it carries across activity instances. It is never set to true here; the denial,
     * cancel, default and auth-code branches clear it when they find it set.
     */
    public static boolean bindPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wxAppId, false);
        try {
            // Exceptions from handleIntent are only printed.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Set before the switch, so every response type raises this flag.
        FloatBallSidebarFrameLayout.sProfileDismissOnConfigChange = true;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.show("");
                if (bindPending) {
                    bindPending = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.show("");
                if (bindPending) {
                    bindPending = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The cast is valid because getType has been matched to COMMAND_SENDAUTH.
                        String code = ((SendAuth.Resp) resp).code;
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

                    // Share responses finish without calling restoreFloatBall.
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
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

    /**
     * Restores the floating ball before closing. Every non-pending exit uses this except share
     * responses.
     */
    private void finishActivity() {
        FloatingMagnetView.restoreFloatBall();
        finish();
    }

    public void bindWxAccount(String code) {
        // RequestParams turns the code into the bind request parameters. The response arrives
        // through the Observer's onNext or onError.
        RetrofitUtils.getInstance().wxBind(RequestParams.getInstance().buildWxBindParams(code), new Observer<ResponseBody>() {

            @Override
            public void onNext(ResponseBody response) {
                handleBindResponse(response);
            }

            public void handleBindResponse(ResponseBody body) {
                try {
                    // The body is decoded by CodecUtils before JSON parsing. Any exception from
                    // decoding, parsing or reading the status skips the toast, but finishActivity
                    // below still runs.
                    ResultWxBindBody result = JsonParser.fromJson(CodecUtils.decode(body), ResultWxBindBody.class);
                    String errmsg;
                    if (result != null) {
                        // When the status does not match, the server's errmsg is both logged and
                        // shown.
                        if (result.getStatus().equals("")) {
                            errmsg = "";
                        } else {
                            Logger.log(result.getErrmsg());
                            errmsg = result.getErrmsg();
                        }
                    } else {
                        // A null parse result shows the network error string, looked up by its
                        // resource name.
                        errmsg = ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string"));
                    }

                    ToastUtils.show(errmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try, so the activity closes on every onNext outcome, including
                // a parse failure.
                finishActivity();
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {
                // A network error closes the activity the same way as a finished response.
                ToastUtils.show("");
                Logger.log("");
                finishActivity();
            }

            @Override
            public void onComplete() {

            }
        });

    }

}
