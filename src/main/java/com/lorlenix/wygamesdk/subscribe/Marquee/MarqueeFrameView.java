package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.content.Context;

public class MarqueeFrameView {
    private static MarqueeFrameView instance;

    public static MarqueeFrameView get() {
        if (instance == null) {
            instance = new MarqueeFrameView();
        }
        return instance;
    }

    public MarqueeFrameView add(Context context, String isLoop, String soundHintUrl, String time, String width, String height, String speed, String loopTime, String backgroundAlpha, boolean loopMode, String title, String content) {
        return this;
    }

    public MarqueeFrameView remove() {
        return this;
    }
}
