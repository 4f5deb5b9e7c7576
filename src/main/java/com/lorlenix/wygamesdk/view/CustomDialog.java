/*
 * Builds the SDK's alert dialogs on the given activity. The confirm helper makes a two-button
 * dialog whose cancel button only dismisses it and whose confirm button runs the passed action.
 * Exit calls the game's exit listener. Switch account collapses the floating ball, tells the
 * game's listener it logged out, and then switches. The hide-ball dialog instead shows one of two
 * sidebar views, which it looks up by resource name.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * The SDK's confirm dialogs: each acts only when the player confirms.
 */
public class CustomDialog {

    private static void confirm(Activity activity, String message, Runnable onConfirm) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onConfirm.run())
                .show();
    }

    public static void customDialogExitGameUtils(Activity activity) {
        confirm(activity, "确定要退出游戏吗？", () -> {
            // With no listener registered, confirming only closes the dialog.
            if (WyGame.sOnExitListener != null) {
                WyGame.sOnExitListener.onExit();
            }
        });
    }

    /**
     * Switches account as the sidebar's re-login link does.
     */
    public static void customDialogSwitchAccountUtils(Activity activity) {
        confirm(activity, "确定要切换账号吗？", () -> {
            FloatingMagnetView.collapseMagnet();
            if (WyGame.sSwitchAccountListener != null) {
                WyGame.sSwitchAccountListener.onLogout();
            }
            // The game's listener hears of the logout before WyGame.switchAccount runs.
            WyGame.switchAccount();
        });
    }

    /**
     * Confirmed: the sidebar shows its "shake to show again" notice; cancelled: its ball bar comes back.
     */
    public static void customDialogHideFloatBallUtils(Activity activity) {
        View sidebar = FloatBallSidebarFrameLayout.getInstance().getView();
        // Not cancelable, so back or an outside tap cannot close it. One of the two buttons must
        // choose which sidebar view comes back.
        new AlertDialog.Builder(activity)
                .setMessage("确定要隐藏悬浮球吗？")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) ->
                        sidebar.findViewById(ResourceUtils.getResId("ly_float_ball", "id")).setVisibility(View.VISIBLE))
                .setPositiveButton("确定", (dialog, which) ->
                        sidebar.findViewById(ResourceUtils.getResId("ly_shark_show", "id")).setVisibility(View.VISIBLE))
                .show();
    }
}
