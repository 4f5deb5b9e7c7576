package com.lorlenix.wygamesdk.ball.TestEnv;

public class TestEnvFloatBallManager {
    private static TestEnvFloatBallManager instance;

    public static TestEnvFloatBallManager getInstance() {
        if (instance == null) {
            instance = new TestEnvFloatBallManager();
        }
        return instance;
    }

    public TestEnvFloatBallManager show() {
        return this;
    }

    public void destroy() {
    }
}
