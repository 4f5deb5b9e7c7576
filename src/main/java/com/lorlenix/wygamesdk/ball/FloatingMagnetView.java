package com.lorlenix.wygamesdk.ball;

public class FloatingMagnetView {

    public static void collapseMagnet() {
    }

    public static void hideMagnet() {
    }

    public static void openCenter(String url) {
    }

    public static void restoreFloatBall() {
    }

    public static void hideFloatingView() {
    }
}
