package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WeChatDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The sidebar's page follows a link. */
    static void click(Activity activity, String url) {
        // The sidebar's fragment must be attached before its WebView can be found.
        activity.getFragmentManager().executePendingTransactions();
        WebView webView = FloatBallSidebarFrameLayout.getInstance().getView().findViewById(R.id.float_ball_wv);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        System.out.println("toast: '" + text + "'");
        return text;
    }

    @Test
    public void sidebarAsksWeChatForSignInAndShares() throws Exception {
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        SdkRun.guestLogin(activity);
        FloatBallSidebarFrameLayout.getInstance().showSidebar(activity);
        // The app id travels in the link's path, encoded with CodecUtils.encode.
        String login = "wygame://wx_login/" + new String(CodecUtils.encode("wx-app-1"));
        click(activity, login);
        // Before any WeChat package is installed, the link only shows this toast.
        assertEquals("您的设备未安装微信客户端", toast());

        // The stand-in WeChat carries the signature that the OpenSDK checks
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The expected signature is read by reflection from the OpenSDK itself, so the installed
        // package passes its check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        View waiting = FloatBallSidebarFrameLayout.getInstance().getView().findViewById(R.id.float_ball_wx_login_progress_ll);
        // The server records only accepted requests, so this count from before the loop lets the
        // test see how many binds the loop adds.
        int bound = SdkRun.server.received("wx_bind").size();
        for (String code : new String[]{null, "wx-code"}) {
            click(activity, login);
            Intent request = shadowOf(app).getNextStartedActivity();
            System.out.println("to WeChat: " + request + " " + request.getStringExtra("_mmessage_content"));
            assertEquals("com.tencent.mm", request.getComponent().getPackageName());
            assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
            assertEquals(View.VISIBLE, waiting.getVisibility());
            // An error code of -2 with no code is the OpenSDK's user-cancel answer; 0 with
            // "wx-code" is a successful sign-in.
            weChatAnswers(request, code == null ? -2 : 0, code);
            // The waiting panel hides after either answer, but only the successful one should send
            // wx_bind.
            assertEquals(View.GONE, waiting.getVisibility());
        }
        assertEquals(bound + 1, SdkRun.server.received("wx_bind").size());
        assertEquals("wx-code", SdkRun.server.received("wx_bind").get(bound).get("code").getAsString());

        // Query values are URL-encoded; the share message must carry them decoded.
        click(activity, "wygame://wx_share/?url=https%3A%2F%2Fgame.example%2Fp&title=%E6%B8%B8%E6%88%8F&description=d");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The share's content is rebuilt from the intent's extras to read what was sent to WeChat.
        WXMediaMessage message = new SendMessageToWX.Req(share.getExtras()).message;
        assertEquals("https://game.example/p", ((WXWebpageObject) message.mediaObject).webpageUrl);
        assertEquals("游戏", message.title);
        assertEquals("d", message.description);
    }

    /** WeChat answers the app's request as WeChat does; what the answer resolves to runs it. */
    void weChatAnswers(Intent request, int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer goes back to the package named in the request.
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name, so the answer appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Sending the answer starts an activity in the app; the test catches that intent here.
        Intent answer = shadowOf(app).getNextStartedActivity();
        // An activity-alias: Android starts its target activity with the answer
        String target = app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity;
        Activity entry = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), answer).setup().get();
        // The entry activity finishing marks the answer as handled.
        SdkRun.await(entry::isFinishing);
    }

    /** The sidebar's APK link starts DownloadService: runs it, gives its last toast. */
    String download(Activity activity, String url) throws Exception {
        // The file's URL is appended after the open_other prefix.
        click(activity, "wygame://open_other/" + url);
        // Reset after the click, so the count below sees only the service's toasts.
        ShadowToast.reset();
        // The service is created and given its start command (flags 0, start id 1) from the intent
        // the link started.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Two toasts are expected: the start notice, then the outcome, which is returned.
        SdkRun.await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("开始下载"));
        return toast();
    }

    @Test
    public void sidebarLinkDownloadsApkAndOffersItToTheInstaller() throws Exception {
        // Port 0 lets the system choose a free port. Only /game.apk has a handler; other paths get
        // the JDK server's 404.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", x -> {
            // The length of four matches the four bytes written below.
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("APK!".getBytes());
            x.close();
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
        MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
        FloatBallSidebarFrameLayout.getInstance().showSidebar(activity);

        assertEquals("下载完成", download(activity, base + "game.apk"));
        Intent install = shadowOf(app).getNextStartedActivity();
        System.out.println("installer: " + install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The flags must be exactly these two, and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        byte[] saved = new byte[8];
        // Reads the saved file back through the intent's content URI; the eight-byte buffer leaves
        // room for all four bytes.
        int n = app.getContentResolver().openInputStream(install.getData()).read(saved);
        assertEquals("APK!", new String(saved, 0, n));

        // The 404 for a path with no handler must end in the failure toast, and then no installer
        // is started.
        assertEquals("下载失败", download(activity, base + "missing.apk"));
        assertNull(shadowOf(app).getNextStartedActivity());
        files.stop(0);
    }
}
