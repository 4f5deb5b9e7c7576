package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyle {
}
