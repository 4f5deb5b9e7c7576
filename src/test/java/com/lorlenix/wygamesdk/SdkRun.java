package com.lorlenix.wygamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.provider.Settings;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the demo as a game runs it, against the stand-in SDK server. Each test starts as a fresh
 * process would: the SDK's static state is put back to what it was when the classes loaded.
 */
public class SdkRun {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "key-1001";
    // One server for the JVM: RetrofitUtils keeps the base URL of its first use.
    public static final SdkServer server = startServer();
    private static final Map<Field, Object> initialState = new HashMap<>();

    public static final String[] STATEFUL = {
            "common.SdkCore", "common.WyGame", "config.SdkConfig", "init.InitActivity",
            "login.LoginViewDialogFrame", "pay.PayDialogFrame", "ball.FloatBallSidebarFrameLayout",
            "utils.ConfigStore", "subscribe.MqttPopup.PopupFrameView", "ball.FloatBallManager",
            "ball.TestEnv.TestEnvFloatBallManager", "subscribe.Marquee.MarqueeFrameView"};

    private static SdkServer startServer() {
        try {
            SdkServer server = new SdkServer(APP_ID, APP_KEY);
            RetrofitUtils.url = server.url();
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the SDK's static state back, and gives the device an Android id. */
    public static SdkServer fresh() throws Exception {
        for (String name : STATEFUL) {
            for (Field field : Class.forName("com.lorlenix.wygamesdk." + name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    if (initialState.containsKey(field)) {
                        field.set(null, initialState.get(field));
                    } else {
                        initialState.put(field, field.get(null));
                    }
                }
            }
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        return server;
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The demo activity, with WyGame.init called as the demo calls it but with the server's app. */
    public static MainActivity startDemoAndInit(Result<String> result) throws Exception {
        return startDemoAndInit(APP_KEY, result);
    }

    public static MainActivity startDemoAndInit(String appKey, Result<String> result) throws Exception {
        fresh();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WyGame.init(APP_ID, appKey, activity, result);
        Robolectric.buildActivity(Class.forName("com.lorlenix.wygamesdk.init.InitActivity").asSubclass(android.app.Activity.class),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        await(() -> result.done());
        return activity;
    }

    /** Logs in as a guest through the demo's login button; returns the uid. */
    public static String guestLogin(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.login_btn).performClick();
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().findFragmentByTag("login0").getView().findViewById(R.id.wy_guest_login_btn).performClick();
        await(() -> !com.lorlenix.wygamesdk.login.LoginViewDialogFrame.isShowing);
        return com.lorlenix.wygamesdk.config.SdkConfig.uid;
    }

    /** The whole app leaves the screen (the process is cached), and the game's onStop says so. */
    public static void goToBackground(Activity activity) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        WyGame.onStop(activity);
    }

    /** A listener that keeps what the SDK reported. */
    public static class Result<T> implements IResult<T> {
        public T success;
        public String fail;

        public boolean done() {
            return success != null || fail != null;
        }

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }
    }
}
