package com.lorlenix.wygamesdk.subscribe;

public class WyMqttService {
    private static final WyMqttService INSTANCE = new WyMqttService();

    public static WyMqttService getInstance() {
        return INSTANCE;
    }

    public static void subscribe(String uid, String token) {
    }

    public void unsub() {
    }

    public void subUnTopic() {
    }

    public void disconnect() {
    }
}
