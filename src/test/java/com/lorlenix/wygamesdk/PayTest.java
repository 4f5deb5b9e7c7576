/*
 * Drives the SDK's payment flow end to end on Robolectric against SdkRun.server. Each test logs in
 * as the account added in the static block and then starts payments. It follows the fragment that
 * fills the pay dialog's content container as the picker, web page and status screens replace one
 * another. The server answers on other threads, so each step waits with SdkRun.await instead of
 * asserting at once. Whatever the SDK reports to the game lands in one list, so a test can check
 * the exact messages and their order.
 */
package com.lorlenix.wygamesdk;

import static com.lorlenix.wygamesdk.SdkRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.result.IResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Success and failure texts both go here in arrival order, so a test asserts the whole
     * sequence through the list's toString, such as "[支付失败]".
     */
    private final List<String> told = new ArrayList<>();
    /**
     * The listener a game passes to WyGame.pay; it cannot tell success from failure except by the
     * text it records.
     */
    private final IResult<String> game = new IResult<String>() {
        public void onSuccess(String s) { told.add(s); }
        public void onFail(String msg) { told.add(msg); }
    };

    static {
        // Runs once when the class loads. The server hands every pay method added here to each
        // create_order, in the order added, which is why the picker test expects the 微信 row before
        // the 网页支付 row.
        String url = SdkRun.server.url();
        SdkRun.server.addAccount("payer", "secret");
        // Each order URL points back at the server itself; the web-page test checks that the
        // WebView loads the pay/h5 one.
        SdkRun.server.addPayMethod("微信", url + "logo.png", url + "pay/wx", "h5_weixin");
        SdkRun.server.addPayMethod("网页支付", url + "logo.png", url + "pay/h5", "h5");
    }

    /**
     * SdkRun.startDemoAndInit resets the SDK's static state first, so every test starts logged
     * out. The server makes the account name the uid and stores a token for it, which later
     * player-only requests must carry.
     */
    private MainActivity loggedIn() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        activity.findViewById(R.id.login_btn).performClick();
        AccountTest.typeAndLogin(AccountTest.loginDialog(activity, "0"), "payer", "secret");
        await(() -> !LoginViewDialogFrame.isShowing);
        return activity;
    }

    /**
     * Null while no pay dialog exists. Tests poll this to see which payment screen is current.
     */
    private static Fragment screen() {
        return PayDialogFrame.instance == null ? null : PayDialogFrame.instance.getChildFragmentManager().findFragmentById(R.id.content_fl);
    }

    private static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    /**
     * The nanoTime suffix gives each order its own bill number. The uid is the logged-in player's,
     * so the server's token check passes unless a test replaces it.
     */
    private static PaymentInfo order() {
        PaymentInfo info = new PaymentInfo();
        info.setCpBillNo("bill-" + System.nanoTime());
        info.setOrderAmount("6.00");
        info.setUid(SdkConfig.uid);
        return info;
    }

    /**
     * Waits for the picker first, because the order is created on a server thread before the rows
     * exist.
     */
    private static WebPayFragment choose(int row) throws Exception {
        await(() -> screen() instanceof LocalPayFragment);
        screen().getView().findViewById(row).performClick();
        await(() -> screen() instanceof WebPayFragment);
        return (WebPayFragment) screen();
    }

    @Test
    public void demoPayButtonPaysThroughTheWebPage() throws Exception {
        MainActivity activity = loggedIn();
        activity.findViewById(R.id.pay_btn).performClick();
        await(() -> screen() instanceof LocalPayFragment);
        PayDialogFrame first = PayDialogFrame.instance;
        // A second click while the first dialog is up; the wait below holds until the first frame
        // is no longer added, so only one pay dialog is left.
        activity.findViewById(R.id.pay_btn).performClick();
        await(() -> screen() instanceof LocalPayFragment && !first.isAdded());
        View picker = screen().getView();
        String rows = text(picker, R.id.wx_pay_tx) + ", " + text(picker, R.id.ali_pay_tx);
        assertEquals("微信, 网页支付", rows);
        // The platform-currency row stays hidden for this order.
        assertEquals(View.GONE, picker.findViewById(R.id.platfrom_currency_ll).getVisibility());

        WebPayFragment web = choose(R.id.alipay_ll);
        WebView webView = web.getView().findViewById(R.id.wy_web_pay_wv);
        // The SDK passes the server's order id (of the form "WY" plus a sequence number) to the
        // web page as a fragment argument.
        String orderId = web.getArguments().getString("wy_order_id");
        assertEquals(SdkRun.server.url() + "pay/h5", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // Marked paid before closing, so any status query the SDK makes from here on sees
        // pay_status "1".
        SdkRun.server.markPaid(orderId);
        web.getView().findViewById(R.id.wy_web_pay_close_iv).performClick();
        await(() -> PayDialogFrame.instance == null);
        System.out.println("picker: " + rows + "; web view: " + shadowOf(webView).getLastLoadedUrl() + "; " + orderId + ": " + ShadowToast.getTextOfLatestToast());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingBillNumberAndServerRefusalFailOnce() throws Exception {
        // The empty bill number is expected to fail first with "支付参数不完整"; the second order keeps
        // its bill number but carries another uid, whose token cannot match, so the server answers
        // "please login". The exact list also shows that neither failure was reported twice before
        // the assertion.
        MainActivity activity = loggedIn();
        PaymentInfo info = order();
        info.setCpBillNo("");
        WyGame.pay(activity, info, game);
        await(() -> !told.isEmpty());
        info = order();
        info.setUid("someone-else");
        WyGame.pay(activity, info, game);
        await(() -> told.size() >= 2);
        System.out.println("refused: " + told);
        assertEquals("[支付参数不完整, please login]", told.toString());
        // A refused payment leaves the floating ball on screen.
        assertTrue(FloatBallTest.find(activity.findViewById(android.R.id.content), v -> v instanceof FloatingMagnetView).isShown());
    }

    @Test
    public void weixinHandOffReopensStatusOnResumeThenUnpaidCancelFails() throws Exception {
        MainActivity activity = loggedIn();
        WyGame.pay(activity, order(), game);
        WebPayFragment web = choose(R.id.wechat_ll);
        WebView webView = web.getView().findViewById(R.id.wy_web_pay_wv);
        String orderId = web.getArguments().getString("wy_order_id");
        // For the WeChat row the page stays invisible while it hands off.
        assertEquals(View.INVISIBLE, webView.getVisibility());

        String link = "weixin://wap/pay?prepayid=" + orderId;
        // Calls the WebViewClient directly, as if the page had followed the link; the SDK is
        // expected to start an activity for that URI, mark SdkCore as paying for this order and
        // close the dialog.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(SdkCore.paying);
        assertEquals(orderId, SdkCore.orderId);
        assertNull(PayDialogFrame.instance);

        WyGame.onResume(activity);
        // Advancing the clock by a second lets work the SDK posted with a delay run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> screen() instanceof CheckPayStatusFragment && screen().getView().findViewById(R.id.wy_pay_status_btn_ll).getVisibility() == View.VISIBLE);
        View status = screen().getView();
        System.out.println("back from WeChat, " + orderId + ": " + text(status, R.id.wy_pay_status_tv));
        // A second resume must not put up another status screen: the same view is still shown.
        WyGame.onResume(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(status, screen().getView());
        status.findViewById(R.id.wy_pay_check_again_btn).performClick();
        // Checked straight after the click: the waiting text is set and the buttons hidden before
        // the server answers.
        assertEquals("正在查询支付结果", text(status, R.id.wy_pay_status_tv));
        assertEquals(View.GONE, status.findViewById(R.id.wy_pay_status_btn_ll).getVisibility());
        // The order is still unpaid, so the buttons come back once the query finishes.
        await(() -> status.findViewById(R.id.wy_pay_status_btn_ll).getVisibility() == View.VISIBLE);
        status.findViewById(R.id.wy_pay_cancel_btn).performClick();
        // Cancelling an unpaid order reports one failure, clears the paying flag and closes the
        // dialog.
        assertEquals("[支付失败]", told.toString());
        assertFalse(SdkCore.paying);
        assertNull(PayDialogFrame.instance);
    }
}
