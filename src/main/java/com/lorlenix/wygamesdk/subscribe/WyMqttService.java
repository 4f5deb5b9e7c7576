/*
 * subscribe builds a new Paho async client for the uid and connects with the uid and token as
 * credentials. The connect callback subscribes both topics at QoS 1. Messages arrive on Paho's
 * thread, are decoded as UTF-8 and posted to the main thread, where show parses them and hands
 * popups, marquees and notices to SdkCore. unsub, subscribeTopics and disconnect share the client
 * and topic list, and each skips the client call while no client exists.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageBody;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageStyle;
import com.lorlenix.wygamesdk.utils.JsonParser;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ScreenUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * 推送: one MQTT session per login on Paho's threads, on the game's topic and the player's topic.
 * Each message is shown on the main thread by its type: "popup", "marquee" or "notice".
 */
public class WyMqttService {
    private static final WyMqttService INSTANCE = new WyMqttService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    /**
     * Set on each connect to the game-wide topic and the per-player one, for example wygame/A/U
     * for app A and uid U; unsub reuses the same pair.
     */
    private String[] topics;

    public static WyMqttService getInstance() {
        return INSTANCE;
    }

    public static void subscribe(String uid, String token) {
        INSTANCE.connect(uid, token);
    }

    private void connect(String uid, String token) {
        topics = new String[]{"wygame/" + SdkConfig.appId, "wygame/" + SdkConfig.appId + "/" + uid};
        try {
            // The client id is "wy_" plus the uid, and memory persistence keeps in-flight QoS 1
            // state only for the life of this process.
            client = new MqttAsyncClient(SdkConfig.mqttServerUri, "wy_" + uid, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Logger.e("mqtt connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    final String json = new String(message.getPayload(), StandardCharsets.UTF_8);
                    // show touches views and SdkCore's dialogs, so it runs on the main thread
                    // rather than on Paho's.
                    mainHandler.post(() -> {
                        try {
                            show(JsonParser.fromJson(json, MqttMessageBody.class));
                        } catch (Exception e) {
                            // Malformed JSON, a missing style on a popup or marquee, or a
                            // non-integer size each throw inside show and end here, dropping only
                            // that message.
                            Logger.e("mqtt message error: " + json);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(uid);
            options.setPassword(token.toCharArray());
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Topics are subscribed only after the connect succeeds; a failed connect is
                    // just logged and nothing retries it.
                    subscribeTopics();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                    Logger.e("mqtt connect error: " + e);
                }
            });
        } catch (MqttException e) {
            Logger.e("mqtt connect error: " + e);
        }
    }

    private void show(MqttMessageBody body) {
        MqttMessageStyle style = body.getStyle();
        if ("popup".equals(body.getType())) {
            // Popup sizes are converted to px here, while the marquee receives its width and
            // height as raw dp strings and converts them itself.
            SdkCore.showPopup(SdkCore.activity, dpToPx(style.getWidth()), dpToPx(style.getHeight()), body.getUrl(), "1".equals(body.getShade_close()));
        } else if ("marquee".equals(body.getType())) {
            SdkCore.showMarquee(SdkCore.activity, style.getLoop(), style.getSound(), style.getTime(), style.getWidth(), style.getHeight(),
                    body.getSpeed(), style.getLoop_time(), style.getBackground_alpha(), "1".equals(style.getLoop_mode()), body.getTitle(), body.getMessage());
        } else if ("notice".equals(body.getType())) {
            // A notice uses only its message; an unknown type matches no branch and is dropped.
            SdkCore.floatBallNotification(body.getMessage());
        }
    }

    private static int dpToPx(String dp) {
        // An empty size becomes 0; "300" becomes 300 dp expressed in px.
        return TextUtils.isEmpty(dp) ? 0 : ScreenUtils.dpToPx(Integer.parseInt(dp));
    }

    public void unsub() {
        try {
            if (client != null) {
                // Drops the subscriptions but keeps the connection open, so subscribeTopics can
                // add them back on the same client.
                client.unsubscribe(topics);
            }
        } catch (MqttException e) {
            Logger.e("mqtt unsubscribe error: " + e);
        }
    }

    public void subscribeTopics() {
        try {
            if (client != null) {
                // QoS 1 for each topic; the two arrays must stay the same length.
                client.subscribe(topics, new int[]{1, 1}, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Reports the topics joined by commas, as "wygame/A,wygame/A/U".
                        ScreenUtils.reportSubscribe(TextUtils.join(",", topics));
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                        Logger.e("mqtt subscribe error: " + e);
                    }
                });
            }
        } catch (MqttException e) {
            Logger.e("mqtt subscribe error: " + e);
        }
    }

    public void disconnect() {
        try {
            if (client != null) {
                client.disconnect();
            }
        } catch (MqttException e) {
            Logger.e("mqtt disconnect error: " + e);
        }
        // Cleared even when disconnect throws, so the next subscribe starts from a new client.
        client = null;
    }
}
