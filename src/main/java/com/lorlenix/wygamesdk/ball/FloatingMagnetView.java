/*
 * A ball view that follows the finger, snaps to the nearer side edge when released after a drag,
 * and opens the sidebar when tapped. Its static helpers coordinate the ball with the
 * FloatBallSidebarFrameLayout singleton through SdkCore. Opening the sidebar hides the ball.
 * Closing or restoring the sidebar shows the ball again, except through hideFloatingView, which
 * keeps it hidden. openCenter sets the sidebar's page, then reloads an open sidebar or opens a new
 * one.
 */
package com.lorlenix.wygamesdk.ball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * 悬浮球：可拖动，松手后吸附到最近的左右边缘，点击打开侧边栏。
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * These hold the finger position in screen coordinates and the view's own x/y at ACTION_DOWN.
     * Each move is applied as an offset from them.
     */
    private float downRawX, downRawY, downX, downY;
    /**
     * Set once the finger passes the touch slop. On release it decides between snapping and
     * clicking.
     */
    private boolean moved;

    public FloatingMagnetView(Context context) {
        super(context);
        setBackgroundResource(ResourceUtils.getResId("wy_float_ball", "drawable"));
        setOnClickListener(v -> openSidebar());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                // Consuming DOWN is what lets this view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The check uses |dx| + |dy| against the scaled slop. With a slop of 16 px, dx 10
                // and dy 8 give 18, which marks a drag. Smaller movements still move the ball but
                // still count as a tap.
                if (Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                // Raw screen coordinates are used because the event's own x/y are relative to this
                // view, which is itself moving.
                setX(downX + dx);
                setY(downY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    moveToEdge();
                } else {
                    // Because every UP is consumed, the tap is routed by hand to the click
                    // listener set in the constructor.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 吸附到最近的左右边缘，且不超出上下边界
     */
    private void moveToEdge() {
        View parent = (View) getParent();
        // The ball snaps to x 0 or to parent width minus its own width by comparing centres. A 96
        // px ball at x 600 in a 1080 px parent has centre 648 > 540, so it moves to 984.
        setX(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth());
        // y is clamped into 0..parent height minus ball height, so a ball dragged past the top or
        // bottom comes back fully on screen.
        setY(Math.max(0, Math.min(getY(), parent.getHeight() - getHeight())));
    }

    /**
     * 打开侧边栏，隐藏悬浮球
     */
    private static void openSidebar() {
        // The ball is hidden before the sidebar is shown, so the two do not appear at once.
        SdkCore.hideFloatBall();
        FloatBallSidebarFrameLayout.getInstance().showSidebar(SdkCore.activity);
    }

    private static void closeSidebar() {
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
        // The sidebar is dismissed only when it is added. State loss is allowed, so this works
        // even after the activity has saved its state.
        if (sidebar.isAdded()) {
            sidebar.dismissAllowingStateLoss();
        }
    }

    /**
     * 收起侧边栏，重新显示悬浮球
     */
    public static void collapseMagnet() {
        closeSidebar();
        SdkCore.showFloatBall();
    }

    /**
     * 原生弹窗显示期间隐藏侧边栏
     */
    public static void hideMagnet() {
        FloatBallSidebarFrameLayout.getInstance().setSidebarVisible(false);
    }

    /**
     * 在侧边栏中打开指定页面
     */
    public static void openCenter(String url) {
        // The URL is set on the sidebar class before either branch runs.
        FloatBallSidebarFrameLayout.loadUrl = url;
        if (FloatBallSidebarFrameLayout.getInstance().isAdded()) {
            FloatBallSidebarFrameLayout.getInstance().loadHomeUrl();
        } else {
            openSidebar();
        }
    }

    /**
     * 侧边栏打开时让它重新可见（收起微信登录的等待层），否则显示悬浮球
     */
    public static void restoreFloatBall() {
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
        if (sidebar.isAdded()) {
            // This expects the added sidebar to have its view. It hides the waiting layer before
            // making the sidebar visible again.
            sidebar.getView().findViewById(ResourceUtils.getResId("float_ball_wx_login_progress_ll", "id")).setVisibility(View.GONE);
            sidebar.setSidebarVisible(true);
        } else {
            SdkCore.showFloatBall();
        }
    }

    /**
     * 关闭侧边栏，悬浮球保持隐藏
     */
    public static void hideFloatingView() {
        closeSidebar();
        SdkCore.hideFloatBall();
    }
}
