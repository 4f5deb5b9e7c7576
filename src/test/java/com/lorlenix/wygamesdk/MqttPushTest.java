/*
 * Runs an in-process Moquette broker on a free local port and points the mock server's settings at
 * it, then tests the SDK's push client from end to end. After login the client connects with the
 * uid and session token and shows popup, marquee and notice messages published to its topic. It
 * drops its subscription in the background, subscribes again on resume and disconnects on logout.
 * A Paho client publishes the messages, and broker intercepts record logins and unsubscribes.
 * ShadowMediaPlayer collects the players that are created, so the marquee's sound can be checked.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.common.WyGame;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    /** Publishes a message to the player's topic; single quotes stand for JSON's double ones. */
    static void push(MqttClient publisher, String json) throws Exception {
        // Sent with QoS 1 and not retained, so the broker keeps no copy for a client that
        // subscribes later.
        publisher.publish("wygame/" + SdkRun.APP_ID + "/pusher", json.replace('\'', '"').getBytes(StandardCharsets.UTF_8), 1, false);
    }

    @Test
    public void pushedMessagesShowAndFollowTheSession() throws Exception {
        int port;
        // Binding port 0 picks a free port. The socket is closed again so the broker can bind that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.put("host", "127.0.0.1");
        config.put("port", String.valueOf(port));
        // The broker keeps everything in memory and sends no telemetry.
        config.put("persistence_enabled", "false");
        config.put("telemetry_enabled", "false");
        List<String> logins = new ArrayList<>();
        AtomicInteger unsubscribed = new AtomicInteger();
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config), Arrays.asList(new AbstractInterceptHandler() {
            public String getID() {
                return "test";
            }

            public void onSessionLoopError(Throwable error) {
            }

            public void onConnect(InterceptConnectMessage msg) {
                // Records each login as user:password, with an empty password when the flag is
                // unset.
                logins.add(msg.getUsername() + ":" + (msg.isPasswordFlag() ? new String(msg.getPassword()) : ""));
            }

            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                unsubscribed.incrementAndGet();
            }
        }));
        SdkServer server = SdkRun.fresh();
        server.settings.put("mqtt", "1");
        server.settings.put("mqtt_server", "tcp://127.0.0.1:" + port);
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every media player created. The ding.mp3 entry gives that source
        // a 60 second length and no preparation delay, so it can be prepared and started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h5.test/ding.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            MainActivity activity = SdkRun.startDemoAndInit(new SdkRun.Result<>());
            server.addAccount("pusher", "secret");
            int reports = server.received("subscribe").size();
            activity.findViewById(R.id.login_btn).performClick();
            AccountTest.typeAndLogin(AccountTest.loginDialog(activity, "0"), "pusher", "secret");
            // The new subscribe report marks the push connection as made. After it, exactly one
            // broker login with the session token is expected.
            SdkRun.await(() -> server.received("subscribe").size() == reports + 1);
            assertEquals(Arrays.asList("pusher:" + SdkConfig.token), logins);

            publisher.connect();
            push(publisher, "{'type':'popup','url':'http://h5.test/gift','shade_close':'1','style':{'width':'300','height':'200'}}");
            // The popup's WebView exists only while the popup is shown, and closing the popup
            // removes it.
            SdkRun.await(() -> activity.findViewById(R.id.wy_mqtt_web_wv) != null);
            WebView web = activity.findViewById(R.id.wy_mqtt_web_wv);
            String url = shadowOf(web).getLastLoadedUrl();
            System.out.println("popup loads " + url);
            assertEquals("http://h5.test/gift", url);
            activity.findViewById(R.id.wy_mqtt_web_close).performClick();
            SdkRun.await(() -> activity.findViewById(R.id.wy_mqtt_web_wv) == null);

            push(publisher, "{'type':'marquee','title':'公告','message':'今晚八点开服','speed':'120',"
                    + "'style':{'loop':'1','sound':'http://h5.test/ding.mp3'}}");
            ArrayList<View> marquee = new ArrayList<>();
            SdkRun.await(() -> {
                activity.getWindow().getDecorView().findViewsWithText(marquee, "今晚八点开服", View.FIND_VIEWS_WITH_TEXT);
                // The marquee counts as shown once its text is in the window and the first player
                // has started the sound.
                return !marquee.isEmpty() && !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
            });
            System.out.println("marquee shows " + ((TextView) marquee.get(0)).getText());

            push(publisher, "{'type':'notice','message':'礼包A'}");
            ArrayList<View> ball = new ArrayList<>();
            SdkRun.await(() -> {
                activity.getWindow().getDecorView().findViewsWithText(ball, "礼包A", View.FIND_VIEWS_WITH_TEXT);
                return !ball.isEmpty() && ball.get(0).isShown();
            });
            // The list starts with A because the watcher only sees later changes of the text.
            List<String> notices = new ArrayList<>(Arrays.asList("礼包A"));
            ((TextView) ball.get(0)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    notices.add(s.toString());
                }

                public void afterTextChanged(Editable s) {
                }
            });
            SdkRun.goToBackground(activity);
            // Going to the background causes two unsubscribes at the broker. B is then published
            // while nothing listens, so it must never show.
            SdkRun.await(() -> unsubscribed.get() == 2);
            push(publisher, "{'type':'notice','message':'礼包B'}");
            WyGame.onResume(activity);
            // The resume subscribes again, which is reported as a second subscribe. C is published
            // only after that, so it reaches the ball.
            SdkRun.await(() -> server.received("subscribe").size() == reports + 2);
            push(publisher, "{'type':'notice','message':'礼包C'}");
            SdkRun.await(() -> notices.contains("礼包C"));
            System.out.println("ball notices " + notices);
            assertEquals(Arrays.asList("礼包A", "礼包C"), notices);

            activity.findViewById(R.id.logout_btn).performClick();
            // Logout disconnects the push client, whose client id is wy_ plus the uid.
            SdkRun.await(() -> broker.listConnectedClients().stream().noneMatch(c -> c.getClientID().equals("wy_pusher")));
        } finally {
            // Resets the shared server's push settings and stops the publisher and the broker, so
            // later tests do not reach this broker.
            server.settings.put("mqtt", "0");
            server.settings.put("mqtt_server", "");
            publisher.disconnectForcibly(0, 100);
            broker.stopServer();
        }
    }
}
