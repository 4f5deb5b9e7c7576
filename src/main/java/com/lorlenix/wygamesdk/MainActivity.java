/*
 * Demo screen that drives the WyGame SDK facade. It initializes the SDK on create and forwards
 * each lifecycle override to the matching WyGame call, passing the activity along. The public
 * methods that take a View act as button handlers for role commit, login, logout, account switch,
 * notification, re-init and payment. A successful login stores uid and token in fields, which
 * commitRoleInfo and pay later read. The back key is routed to WyGame.exit.
 */
package com.lorlenix.wygamesdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;

public class MainActivity extends FragmentActivity {

    /**
     * Passed as-is to WyGame.init. Both keys start empty here and must be filled in before init
     * can use real credentials.
     */
    private String appId = "";

    private String appKey = "";

    /**
     * Only the login success path assigns this, so commitRoleInfo and pay send null until a login
     * has succeeded.
     */
    private String uid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WyGame.onCreate(this);
        // The listener's onLogout body is empty, so a logout reported through it leaves the stored
        // uid and token unchanged.
        WyGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
            }
        });
        // Runs after WyGame.onCreate has received this activity, so init is handed an activity the
        // SDK has already seen.
        initSdk();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Whether init succeeds or fails, the string it returns is shown as a long toast. Both
     * onCreate and showSplash call this, so init can run more than once per activity.
     */
    private void initSdk() {
        WyGame.init(appId, appKey, this, new IResult<String>() {
            @Override
            public void onSuccess(String info) {
                Log.i("", "");
                showToast(info);
            }

            @Override
            public void onFail(String msg) {
                Log.i("", "");
                showToast(msg);
            }
        });
    }


    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /*
        CP提交角色信息在此
        提交游戏中角色的角色名、角色等级、角色所属的游戏服务器等信息
    */
    public void commitRoleInfo(View view) {
        RoleInfo info = new RoleInfo();
        info.setUid(uid);
        info.setGameServerId("1001");
        info.setRoleLev("60");
        info.setRoleName("RoleName");
        info.setRoleId("123456");
        WyGame.commitRoleInfo(info);
    }

    public void login(View view) {
        WyGame.login(this, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                saveLoginInfo(info);
            }

            @Override
            public void onFail(String msg) {
                //用户没有登录成功

                showToast("");
            }

            // This lives inside the anonymous callback, so it writes the enclosing activity's uid
            // and token fields for later requests.
            public void saveLoginInfo(LoginInfo info) {
                uid = info.getUid();
                token = info.getToken();

                showToast("");
            }
        });
    }

    public void logout(View view) {
        WyGame.logout();
    }

    public void switchAccount(View view) {
        WyGame.switchAccount();
    }

    public void notification(View view) {
        WyGame.floatBallNotification("有新的消息！");
    }

    /**
     * Re-runs initSdk and does nothing else.
     */
    public void showSplash(View view) {
        initSdk();
    }

    public void pay(View view) {
        PaymentInfo info = new PaymentInfo();
        info.setServerId("1001");
        info.setSubject("");
        info.setSubjectId("38451");
        info.setRoleId("123456");
        info.setRoleLevel("7");
        info.setRoleName("RoleName");
        // The bill number is the current time in milliseconds as text, for example 1234567890123
        // gives "1234567890123". Two taps in the same millisecond produce the same number.
        info.setCpBillNo(System.currentTimeMillis() + "");
        // The amount is sent as a decimal string, not a number.
        info.setOrderAmount("0.01");
        info.setUid(uid);
        info.setExtraInfo("WyGameSdkDemo");
        WyGame.pay(this, info, new IResult<String>() {
            @Override
            public void onSuccess(String msg) {
                onPaySuccess(msg);
            }

            @Override
            public void onFail(String msg) {
                //用户没有支付成功
                showToast("");
            }

            public void onPaySuccess(String msg) {
                showToast("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone never finishes the activity.
        // The exit listener's onExit body is empty.
        WyGame.exit(this, new OnExitListener() {
            @Override
            public void onExit() {
            }
        });
    }



}
