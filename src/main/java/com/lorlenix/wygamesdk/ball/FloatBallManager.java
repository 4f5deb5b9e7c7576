/*
 * Adds a draggable float ball and a notification text view to the current activity's content
 * frame, and keeps them in one shared instance. show builds both views on the first call and then
 * makes the ball visible. setVisible and showNotification do nothing until show has built the
 * views. showNotification places the text beside the ball on whichever half of the screen the ball
 * is on, and a posted runnable hides it three seconds later. destroy detaches both views, so a
 * later show builds them again.
 */
package com.lorlenix.wygamesdk.ball;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.ScreenUtils;

/**
 * 把悬浮球和它旁边的消息放到游戏界面上。
 */
public class FloatBallManager {
    private static FloatBallManager instance;

    private FloatingMagnetView magnetView;
    private TextView notificationTv;
    /**
     * One shared runnable lets a pending hide be removed before a new one is posted. It reads the
     * field when it runs, so destroy removes it before clearing the field.
     */
    private final Runnable hideNotification = () -> notificationTv.setVisibility(View.GONE);

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public FloatBallManager show() {
        if (magnetView == null) {
            // Both views go straight into the activity's content FrameLayout, so SdkCore.activity
            // must be set and have its content view before the first show.
            ViewGroup content = SdkCore.activity.findViewById(android.R.id.content);
            magnetView = new FloatingMagnetView(SdkCore.activity);
            // The ball is a 48 dp square pinned top-left and starts 100 dp down. Later moves use
            // setX/setY, which offset it from this spot.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), Gravity.TOP | Gravity.LEFT);
            params.topMargin = ScreenUtils.dpToPx(100);
            content.addView(magnetView, params);

            notificationTv = new TextView(SdkCore.activity);
            notificationTv.setBackgroundColor(Color.WHITE);
            notificationTv.setVisibility(View.GONE);
            notificationTv.setOnClickListener(v -> v.setVisibility(View.GONE));
            // The text view is added after the ball, so it draws above it. It starts hidden, and a
            // tap hides it early.
            content.addView(notificationTv);
        }
        setVisible(true);
        return this;
    }

    public void setVisible(boolean visible) {
        if (magnetView != null) {
            magnetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 在悬浮球旁显示消息，点击或几秒后消失
     */
    public void showNotification(String text) {
        if (magnetView == null) {
            return;
        }
        // The ball counts as on the left when its centre is left of the parent's centre. For
        // example, x 20 with width 96 in a 1080 px parent gives 68 < 540, so the gravity is LEFT.
        boolean left = magnetView.getX() + magnetView.getWidth() / 2f < ((View) magnetView.getParent()).getWidth() / 2f;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT));
        // A margin of one ball width on the gravity side puts the text next to a ball that sits on
        // that edge, as it does after a drag, instead of over it.
        params.leftMargin = params.rightMargin = magnetView.getWidth();
        // The top follows the ball's current y, which setY changes without touching the ball's
        // layout params.
        params.topMargin = (int) magnetView.getY();
        notificationTv.setLayoutParams(params);
        notificationTv.setText(text);
        notificationTv.setVisibility(View.VISIBLE);
        // Removing the earlier hide restarts the three-second timer, so each new message stays the
        // full time.
        notificationTv.removeCallbacks(hideNotification);
        notificationTv.postDelayed(hideNotification, 3000);
    }

    public void destroy() {
        if (magnetView != null) {
            notificationTv.removeCallbacks(hideNotification);
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
            ((ViewGroup) notificationTv.getParent()).removeView(notificationTv);
            magnetView = null;
            notificationTv = null;
        }
    }
}
