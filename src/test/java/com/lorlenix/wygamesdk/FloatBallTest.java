package com.lorlenix.wygamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.view.*;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.*;

import com.lorlenix.wygamesdk.ball.*;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private MainActivity activity;

    /**
     * Depth-first search that returns the first match or null, and may match the given view
     * itself. Only ViewGroups are descended into.
     */
    static View find(View view, Predicate<View> p) {
        if (p.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    private View text(String text) { return find(activity.findViewById(android.R.id.content), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())); }
    private View ball() { return find(activity.findViewById(android.R.id.content), v -> v instanceof FloatingMagnetView); }
    private View inSidebar(int id) { return FloatBallSidebarFrameLayout.getInstance().getView().findViewById(id); }
    private View inDialog(Predicate<View> p) { return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p); }

    /**
     * Adds the account on every call so that any login in the test succeeds. The dialog tag is
     * "login" plus its type, as in AccountTest.
     */
    private void login(String type) throws Exception {
        SdkRun.server.addAccount("ball1", "pw1");
        activity.getFragmentManager().executePendingTransactions();
        AccountTest.typeAndLogin(((DialogFragment) activity.getFragmentManager().findFragmentByTag("login" + type)).getView(), "ball1", "pw1");
        // The dialog closes once the login has succeeded.
        SdkRun.await(() -> !LoginViewDialogFrame.isShowing);
    }

    private void start() throws Exception {
        activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        activity.findViewById(R.id.login_btn).performClick();
        login("0");
    }

    private WebView openSidebar() {
        // Clicking the ball opens the sidebar as a fragment. Pending transactions are run so its
        // WebView can be found.
        ball().performClick();
        activity.getFragmentManager().executePendingTransactions();
        return (WebView) inSidebar(R.id.float_ball_wv);
    }

    private static boolean link(WebView wv, String url) {
        // Calls the client directly, as a link tap in the page would. The returned flag is true
        // when the client handled the URL itself instead of letting the WebView load it.
        boolean handled = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ballAfterLoginShowsANotificationAndOpensTheSidebarWithTheToken() throws Exception {
        start();
        activity.findViewById(R.id.notification_btn).performClick();
        System.out.println("ball shown: " + ball().isShown() + ", beside it: " + ((TextView) text("有新的消息！")).getText());
        // Moves the main looper 3 seconds ahead so the timed hiding of the notice runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(text("有新的消息！").isShown());
        WebView wv = openSidebar();
        System.out.println("sidebar loads " + shadowOf(wv).getLastLoadedUrl());
        // The open sidebar hides the ball and loads the float page with the session token and
        // landscape=2 appended.
        assertFalse(ball().isShown());
        assertEquals(SdkConfig.floatH5Url + "?token=" + SdkConfig.token + "&landscape=2", shadowOf(wv).getLastLoadedUrl());
        // One image of the page fails to load: the page still shows
        shadowOf(wv).getWebViewClient().onReceivedError(wv, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null);
        // The failed request's proxy answers false to every method, so isForMainFrame is false.
        // After that error and the page's end, the WebView must still be shown.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.isShown());
    }

    @Test
    public void hiddenBallComesBackOnAShake() throws Exception {
        start();
        openSidebar();
        // The accelerometer is registered before the ball is hidden, so a shake listener set up
        // during hiding can find it.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        inSidebar(R.id.float_ball_display_iv).performClick();
        // Cancel brings the ball bar back; confirm, below, shows the shake notice instead.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(inSidebar(R.id.ly_float_ball).isShown());
        inSidebar(R.id.float_ball_display_iv).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(inSidebar(R.id.ly_shark_show).isShown());
        // Closing the notice removes the sidebar fragment, leaving the ball hidden until a shake.
        inSidebar(R.id.ly_shark_show_close_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(FloatBallSidebarFrameLayout.getInstance().isAdded());
        // Two readings with y at 5 and z at 9.8: x at 0 must leave the ball hidden, and x at 25
        // must bring it back.
        for (float x : new float[]{0, 25}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 5, 9.8f}).build());
            System.out.println("accelerometer x=" + x + ": ball shown " + ball().isShown());
            assertEquals(x > 0, ball().isShown());
        }
    }

    @Test
    public void accountLinksReachLoginBindPhoneAndChangePassword() throws Exception {
        start();
        // switch_account asks to confirm, and confirming opens the type-1 login dialog. re_login
        // opens that dialog directly.
        assertTrue(link(openSidebar(), "wygame://switch_account"));
        press(AlertDialog.BUTTON_POSITIVE);
        login("1");
        assertTrue(link(openSidebar(), "wygame://re_login"));
        login("1");

        WebView wv = openSidebar();
        int binds = SdkRun.server.received("bind_phone").size();
        link(wv, "wygame://bind_phone/");
        // The bind dialog hides the sidebar drawer until the dialog closes.
        assertFalse(inSidebar(R.id.drawer_layout).isShown());
        // The form is the first EditText's parent: child 0 is the phone number, 1 the code and 2
        // the send-code button.
        ViewGroup form = (ViewGroup) inDialog(v -> v instanceof EditText).getParent();
        ((EditText) form.getChildAt(0)).setText("13800000001");
        form.getChildAt(2).performClick();
        SdkRun.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.getChildAt(1)).setText(SdkRun.server.smsCode("13800000001"));
        press(AlertDialog.BUTTON_POSITIVE);
        SdkRun.await(() -> inSidebar(R.id.drawer_layout).isShown());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(binds + 1, SdkRun.server.received("bind_phone").size());

        // First with a wrong old password, then the right one. Only the second may change the
        // server's stored password to pw2.
        for (String old : new String[]{"wrong", "pw1"}) {
            link(wv, "wygame://change_password/");
            form = (ViewGroup) inDialog(v -> v instanceof EditText).getParent();
            ((EditText) form.getChildAt(0)).setText(old);
            ((EditText) form.getChildAt(1)).setText("pw2");
            press(AlertDialog.BUTTON_POSITIVE);
            SdkRun.await(() -> inSidebar(R.id.drawer_layout).isShown());
            System.out.println("change password from '" + old + "': " + ShadowToast.getTextOfLatestToast());
        }
        assertEquals("pw2", SdkRun.server.password("ball1"));
    }

    @Test
    public void otherLinksReachIntentsClipboardCentreAndPopup() throws Exception {
        start();
        WebView wv = openSidebar();
        Application app = RuntimeEnvironment.getApplication();
        // open_center decodes its url parameter and loads it in the sidebar's own WebView.
        link(wv, "wygame://open_center?url=http%3A%2F%2F127.0.0.1%2Fgift");
        assertEquals("http://127.0.0.1/gift", shadowOf(wv).getLastLoadedUrl());
        link(wv, "wygame://call_phone/4008001234");
        // peek leaves the intent queued, so getNextStartedActivity then reads the same dial
        // intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).peekNextStartedActivity().getAction());
        assertEquals("tel:4008001234", shadowOf(app).getNextStartedActivity().getDataString());
        // open_other takes its encoded URL as the path, decodes it and starts an activity with it
        // as data.
        link(wv, "wygame://open_other/https%3A%2F%2Fexample.com%2Fnews");
        assertEquals("https://example.com/news", shadowOf(app).getNextStartedActivity().getDataString());
        link(wv, "wygame://copy_text/CODE-42");
        assertEquals("CODE-42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // After this, an intent that no app resolves fails, so the next link ends in the "install
        // the client" toast.
        shadowOf(app).checkActivities(true);
        link(wv, "weixin://wap/pay?prepay=1");
        assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());

        // web_view open closes the sidebar, shows the ball again and loads the decoded url in the
        // popup WebView. The close action later hides that popup.
        assertTrue(link(wv, "wygame://web_view?action=open&url=http%3A%2F%2F127.0.0.1%2Fevent"));
        assertFalse(FloatBallSidebarFrameLayout.getInstance().isAdded());
        assertTrue(ball().isShown());
        WebView popup = activity.findViewById(R.id.wy_mqtt_web_wv);
        System.out.println("popup loads " + shadowOf(popup).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/event", shadowOf(popup).getLastLoadedUrl());
        assertTrue(link(openSidebar(), "wygame://web_view?action=close"));
        assertFalse(popup.isShown());
    }

    @Test
    public void testEnvironmentMarkerShowsEnvUidAndRole() throws Exception {
        // fresh gives a new server, here set to the test environment. finally puts back release.
        SdkRun.fresh().settings.put("environment", "test");
        try {
            start();
            activity.findViewById(R.id.commit_role_info_btn).performClick();
            SdkRun.await(() -> !SdkConfig.roleInfo.isEmpty());
            text("测试环境").performClick();
            String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
            System.out.println("test marker: " + shown.replace('\n', ' '));
            // The marker's dialog lists the environment, the uid and the role info on three lines.
            assertEquals("环境: test\nuid: ball1\n角色: name:RoleName; id:123456; Lev:60", shown);
        } finally {
            SdkRun.server.settings.put("environment", "release");
        }
    }
}
