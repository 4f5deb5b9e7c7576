/*
 * Shows a red test-environment label at the top-right of the activity content through one shared
 * instance. show adds the label only when none exists. destroy detaches it, so a later show adds a
 * fresh one.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.SdkConfig;

/**
 * 测试环境标记：点击显示环境、uid 和角色信息。
 */
public class TestEnvFloatBallManager {
    private static TestEnvFloatBallManager instance;

    private TextView markerTv;

    public static TestEnvFloatBallManager getInstance() {
        if (instance == null) {
            instance = new TestEnvFloatBallManager();
        }
        return instance;
    }

    public TestEnvFloatBallManager show() {
        // A second show while the label exists adds nothing and returns the same instance.
        if (markerTv == null) {
            markerTv = new TextView(SdkCore.activity);
            markerTv.setText("测试环境");
            markerTv.setTextColor(Color.WHITE);
            markerTv.setBackgroundColor(Color.RED);
            // The message is built inside the listener, so each tap shows the SdkConfig values
            // current at that moment, including a later login or role.
            markerTv.setOnClickListener(v -> new AlertDialog.Builder(v.getContext())
                    .setTitle("测试环境")
                    .setMessage("环境: " + SdkConfig.environment + "\nuid: " + SdkConfig.uid + "\n角色: " + SdkConfig.roleInfo)
                    .setPositiveButton("OK", null)
                    .show());
            ViewGroup content = SdkCore.activity.findViewById(android.R.id.content);
            content.addView(markerTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        return this;
    }

    public void destroy() {
        if (markerTv != null) {
            ((ViewGroup) markerTv.getParent()).removeView(markerTv);
            markerTv = null;
        }
    }
}
