package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The open login dialog's view, after the demo's login button was pressed. */
    static View loginDialog(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("login0");
        return dialog == null ? null : dialog.getView();
    }

    static void typeAndLogin(View dialog, String account, String password) {
        ((EditText) dialog.findViewById(R.id.wy_login_account_et)).setText(account);
        ((EditText) dialog.findViewById(R.id.wy_login_password_et)).setText(password);
        dialog.findViewById(R.id.wy_login_btn).performClick();
    }

    @Test
    public void initStoresTheServersSettings() throws Exception {
        SdkRun.Result<String> result = new SdkRun.Result<>();
        SdkRun.startDemoAndInit(result);
        String url = SdkRun.server.url();
        System.out.println("init: " + result.success + ", h5 game url " + WyGame.getH5GameUrl());
        assertEquals("初始化成功", result.success);
        assertEquals(url + "h5/game", WyGame.getH5GameUrl());
        assertEquals("c1001", WyGame.getWyCampaignId());
        assertEquals(url + "api/login", ConfigStore.getInstance().getString("BaseUrlLogin"));
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPasswordThenLogsIn() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        SdkRun.server.addAccount("player1", "secret");
        activity.findViewById(R.id.login_btn).performClick();
        View dialog = loginDialog(activity);
        int logins = SdkRun.server.received("login").size();

        typeAndLogin(dialog, "player1", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, SdkRun.server.received("login").size());
        typeAndLogin(dialog, "player1", "wrong");
        SdkRun.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LoginViewDialogFrame.isShowing);

        typeAndLogin(dialog, "player1", "secret");
        SdkRun.await(() -> !LoginViewDialogFrame.isShowing);
        System.out.println("logged in as " + SdkConfig.uid + " token " + SdkConfig.token);
        assertEquals("player1", SdkConfig.uid);
        assertEquals(logins + 1, SdkRun.server.received("login").size());
    }
}
