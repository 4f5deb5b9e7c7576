package com.lorlenix.wygamesdk.ball;

public class FloatBallManager {
    private static FloatBallManager instance;

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public FloatBallManager show() {
        return this;
    }

    public void setVisible(boolean visible) {
    }

    public void showNotification(String text) {
    }

    public void destroy() {
    }
}
