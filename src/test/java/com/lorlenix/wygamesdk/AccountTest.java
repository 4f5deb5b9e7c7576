/*
 * Robolectric tests that drive the demo MainActivity and the SDK against the local SdkServer that
 * SdkRun provides. They cover init, account and guest login, logout, account switching, role info,
 * exit, ad reports and background reports. Each test starts and initialises the demo through
 * SdkRun, then clicks demo buttons or calls WyGame directly. It waits with SdkRun.await for
 * asynchronous replies and checks toasts, SdkConfig fields and the requests the server recorded.
 * Those records and settings live in the static SdkRun.server, so tests compare request counts
 * with a count taken at their start. Tests that change a server setting put it back in finally.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The open login dialog's view; the tag ends with the dialog's login type. */
    static View loginDialog(Activity activity, String loginType) {
        // The dialog fragment is added through a pending transaction, so this runs them first or
        // findFragmentByTag could miss it.
        activity.getFragmentManager().executePendingTransactions();
        // A plain login opens "login0" and a switch of account opens "login1", as the tests below
        // use.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("login" + loginType);
        return dialog == null ? null : dialog.getView();
    }

    static void typeAndLogin(View dialog, String account, String password) {
        ((EditText) dialog.findViewById(R.id.wy_login_account_et)).setText(account);
        ((EditText) dialog.findViewById(R.id.wy_login_password_et)).setText(password);
        // Clicks login with both fields set; any server reply arrives asynchronously.
        dialog.findViewById(R.id.wy_login_btn).performClick();
    }

    static JsonObject last(List<JsonObject> requests) {
        // The most recent recorded request. It throws if the list is empty.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void initStoresTheServersSettings() throws Exception {
        SdkRun.Result<String> result = new SdkRun.Result<>();
        SdkRun.startDemoAndInit(result);
        String url = SdkRun.server.url();
        System.out.println("init: " + result.success + ", h5 game url " + WyGame.getH5GameUrl());
        assertEquals("初始化成功", result.success);
        // The expected URLs depend on the mock server's url, so they are built from it rather than
        // written out.
        assertEquals(url + "h5/game", WyGame.getH5GameUrl());
        assertEquals("c1001", WyGame.getWyCampaignId());
        assertEquals("p1001", WyGame.getWyPackageId());
        assertEquals(url + "api/login", ConfigStore.getInstance().getString("BaseUrlLogin"));
    }

    @Test
    public void initWithAWrongKeyFailsWithTheServersErrmsgAndLoginIsRefused() throws Exception {
        SdkRun.Result<String> result = new SdkRun.Result<>();
        // With a wrong key, init fails with the server's message. After that, the login button
        // only shows a toast and opens no dialog.
        MainActivity activity = SdkRun.startDemoAndInit("wrong-key", result);
        System.out.println("init failed: " + result.fail);
        assertEquals("sign error", result.fail);

        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("未初始化，请重新打开游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, loginDialog(activity, "0"));
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPasswordThenLogsIn() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        SdkRun.server.addAccount("player1", "secret");
        // This is a baseline, because the server's record of logins keeps earlier tests' requests.
        int logins = SdkRun.server.received("login").size();
        SdkRun.Result<LoginInfo> game = new SdkRun.Result<>();
        WyGame.login(activity, game);
        View dialog = loginDialog(activity, "0");

        // An empty password is refused at once with a toast, and the dialog stays open.
        typeAndLogin(dialog, "player1", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        typeAndLogin(dialog, "player1", "wrong");
        // Waits until the game's callback has a result. A wrong password ends in its fail message
        // and a toast, and the dialog stays open for another try.
        SdkRun.await(game::done);
        assertEquals("账号或密码错误", game.fail);
        assertTrue(ShadowToast.showedToast("账号或密码错误"));
        assertTrue(LoginViewDialogFrame.isShowing);

        typeAndLogin(dialog, "player1", "secret");
        // A successful login closes the dialog, so waiting on that means the session fields are
        // already set.
        SdkRun.await(() -> !LoginViewDialogFrame.isShowing);
        System.out.println("logged in as " + SdkConfig.uid + " token " + SdkConfig.token);
        assertEquals("player1", SdkConfig.uid);
        assertEquals(logins + 1, SdkRun.server.received("login").size());
    }

    @Test
    public void guestLoginThenLogoutTwice() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        String uid = SdkRun.guestLogin(activity);
        System.out.println("guest uid " + uid);
        assertTrue(uid.startsWith("guest_"));

        // The first logout clears the uid. The second finds no session and asks the player to log
        // in.
        activity.findViewById(R.id.logout_btn).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SdkConfig.uid);
        activity.findViewById(R.id.logout_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountClearsTheSessionAndReopensTheDialogAsTypeOne() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        SdkRun.guestLogin(activity);
        activity.findViewById(R.id.switch_account_btn).performClick();
        // Switching clears the token at once and reopens the login dialog with type 1, where a
        // guest login starts a new session.
        assertEquals("", SdkConfig.token);
        View dialog = loginDialog(activity, "1");
        assertNotNull(dialog);

        dialog.findViewById(R.id.wy_guest_login_btn).performClick();
        SdkRun.await(() -> !LoginViewDialogFrame.isShowing);
        assertTrue(SdkConfig.uid.startsWith("guest_"));
    }

    @Test
    public void roleInfoIsSentOnlyWhenLoggedInAndKeptInTheTestEnvironment() throws Exception {
        // In the test environment the role info stays in SdkConfig. The setting goes back to
        // release in finally so later tests see the usual value.
        SdkRun.server.settings.put("environment", "test");
        try {
            MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
            int sent = SdkRun.server.received("role").size();
            // Before login, the role button only shows a toast. The count taken above checks that
            // exactly one role request follows the logged-in click.
            activity.findViewById(R.id.commit_role_info_btn).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

            SdkRun.guestLogin(activity);
            activity.findViewById(R.id.commit_role_info_btn).performClick();
            SdkRun.await(() -> !SdkConfig.roleInfo.isEmpty());
            System.out.println("role info kept: " + SdkConfig.roleInfo);
            assertEquals("name:RoleName; id:123456; Lev:60", SdkConfig.roleInfo);
            assertEquals(sent + 1, SdkRun.server.received("role").size());
            assertEquals("1001", last(SdkRun.server.received("role")).get("gameServerId").getAsString());
        } finally {
            SdkRun.server.settings.put("environment", "release");
        }
    }

    @Test
    public void exitAsksToConfirmThenCallsTheGamesListener() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        // An array, so the lambda can set the flag.
        boolean[] exited = {false};
        WyGame.exit(activity, () -> exited[0] = true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("exit dialog: " + shadowOf(dialog).getMessage());
        // The game's listener must not run before the player confirms.
        assertTrue(!exited[0] && dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkRun.await(() -> exited[0]);
    }

    @Test
    public void adViewIsReportedOnlyWhenLoggedIn() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        int reports = SdkRun.server.received("ad_view").size();
        // Sent before any login, so it must not reach the server. Only ad2, sent after the guest
        // login, adds to the count.
        WyGame.adView("ad1", "7", "1", "http://ad.example/click", "");
        SdkRun.guestLogin(activity);
        WyGame.adView("ad2", "8", "1", "http://ad.example/click", "");
        SdkRun.await(() -> SdkRun.server.received("ad_view").size() > reports);
        assertEquals(reports + 1, SdkRun.server.received("ad_view").size());
        assertEquals("ad2", last(SdkRun.server.received("ad_view")).get("ad_id").getAsString());
    }

    @Test
    public void goingToTheBackgroundAndBackReportsEndThenStartTime() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        List<JsonObject> reports = SdkRun.server.received("open_close");
        int before = reports.size();
        // Going to the background sends one report whose end time is set.
        SdkRun.goToBackground(activity);
        SdkRun.await(() -> SdkRun.server.received("open_close").size() == before + 1);
        assertTrue(!last(SdkRun.server.received("open_close")).get("end_time").getAsString().isEmpty());
        // Two resumes in a row must add only one report with a start time.
        WyGame.onResume(activity);
        WyGame.onResume(activity);
        SdkRun.await(() -> SdkRun.server.received("open_close").size() == before + 2);
        assertTrue(!last(SdkRun.server.received("open_close")).get("start_time").getAsString().isEmpty());
        // The pause and the count that follows check that no second start report arrives late.
        Thread.sleep(200);
        SdkRun.await(() -> true);
        assertEquals(before + 2, SdkRun.server.received("open_close").size());
    }
}
