/*
 * Keeps a process-wide stack of PopupFrameLy layers on top of the current activity's content view.
 * add first attaches to the content root of SdkCore.activity, then builds a popup, adds it
 * full-screen to that container and pushes it, and frameLy becomes the new top. remove posts to
 * the main thread and pops the top popup, destroying its WebView. Once none remain, it calls
 * SdkCore.removePopup(true).
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCore;

import java.util.ArrayList;
import java.util.List;

public class PopupFrameView {

    /**
     * volatile, so the double-checked get() never sees a partly built instance.
     */
    private volatile static PopupFrameView mInstance;
    private FrameLayout mContainer;
    private PopupFrameLy frameLy;
    /**
     * Kept equal to popupFrameLyList.size(); remove finds the top popup at index popupCount - 1.
     */
    private int popupCount = 0;
    private List<PopupFrameLy> popupFrameLyList = new ArrayList<>();

    private PopupFrameView() {

    }

    private void addViewToWindow(PopupFrameLy popup) {
        if (mContainer != null) {
            mContainer.addView(popup);
        }
    }

    private void addPopup(Context context, int width, int height, String url, boolean shadeClose) {
        synchronized (this) {
            // The popup is built on the application context, not the activity. The lock keeps
            // creation, the container add, the count and the list in step.
            frameLy = new PopupFrameLy(context.getApplicationContext(), width, height, url, shadeClose);
            frameLy.setLayoutParams(getParams());
            frameLy.setBackgroundColor(Color.TRANSPARENT);

            // If attach found no container, the popup is still pushed and counted but never shown.
            addViewToWindow(frameLy);

            popupCount = popupCount + 1;
            popupFrameLyList.add(frameLy);
        }
    }

    public static PopupFrameView get() {
        //如果已经创建了实例，则直接返回，提高了效率
        if (mInstance == null) {
            //线程加锁，保证同一时刻只能有一个线程执行(锁的代码块)
            synchronized (PopupFrameView.class) {
                // 如果已经创建了实例，则直接返回
                if (mInstance == null) {
                    mInstance = new PopupFrameView();
                }
            }
        }
        return mInstance;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        FrameLayout localFrameLayout = null;
        try {
            // Returns null for a null activity, or when the lookup throws; the exception is
            // printed, not rethrown.
            localFrameLayout = activity == null ? null : activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFrameLayout;
    }

    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public PopupFrameView add(Context context, int width, int height, String url, boolean shadeClose) {
        attach(SdkCore.activity);
        addPopup(context, width, height, url, shadeClose);
        return this;
    }

    public PopupFrameView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    public PopupFrameView attach(final FrameLayout container) {
        // With no container or no current popup, only the stored container reference is replaced,
        // possibly with null.
        if (container == null || frameLy == null) {
            mContainer = container;
            return this;
        }

        // Moves the current top popup into the new container, taking it out of the old one only if
        // it was there.
        if (frameLy.getParent() != container) {
            if (mContainer != null && frameLy.getParent() == mContainer) {
                mContainer.removeView(frameLy);
            }

            mContainer = container;
            container.addView(frameLy);
        }

        return this;
    }

    public PopupFrameView remove() {
        // Posted to the main looper, so view removal runs on the UI thread whatever thread calls
        // remove; the method returns before the removal happens.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != frameLy) {
                    if (popupFrameLyList.size() > 0) {
                        // The top popup is removed only if it is attached and a container is
                        // known; otherwise the posted task does nothing.
                        if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1)) && null != mContainer) {
                            popupFrameLyList.get(popupCount - 1).onRemove();
                            mContainer.removeView(popupFrameLyList.get(popupCount - 1));
                            popupFrameLyList.remove(popupCount - 1);
                            popupCount = popupCount - 1;
                            // The next popup down becomes current. For example, with 2 popups,
                            // removing index 1 leaves a count of 1 and frameLy at index 0.
                            frameLy = popupCount > 0 ? popupFrameLyList.get(popupCount - 1) : null;
                            if (frameLy == null) {
                                SdkCore.removePopup(true);
                            }
                        }
                    } else {
                        // A current popup that is not in the list is destroyed and dropped
                        // directly.
                        frameLy.onRemove();
                        mContainer.removeView(frameLy);
                        frameLy = null;
                        SdkCore.removePopup(true);
                    }
                }
            }
        });

        return this;
    }

    /**
     * Hides only the top popup; it stays in the stack and in the container.
     */
    public PopupFrameView hide() {
        if (frameLy != null) {
            frameLy.setVisibility(View.GONE);
        }
        return this;
    }

}
