/*
 * add first removes any earlier strip, then builds a FrameLayout holding one single-line TextView
 * sized to its measured text. It attaches the strip to the top centre of the activity's content
 * view and slides the text with a linear TranslateAnimation. The strip, the pending timer and the
 * optional sound player live in the shared instance, and remove clears all three, so only one
 * marquee shows at a time.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ScreenUtils;

/**
 * 跑马灯: a strip over the top of SdkCore.activity whose text scrolls from right to left at `speed`
 * px per second. With isLoop "1" it repeats loopTime times (always when empty), back and forth
 * when loopMode; the strip goes when the passes end or after `time` seconds.
 */
public class MarqueeFrameView {
    private static MarqueeFrameView instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout strip;
    private MediaPlayer player;

    public static MarqueeFrameView get() {
        if (instance == null) {
            instance = new MarqueeFrameView();
        }
        return instance;
    }

    public MarqueeFrameView add(Context context, String isLoop, String soundHintUrl, String time, String width, String height, String speed, String loopTime, String backgroundAlpha, boolean loopMode, String title, String content) {
        remove();
        // Width is given in dp; empty means the full screen width in px.
        int stripWidth = TextUtils.isEmpty(width) ? ScreenUtils.getScreenWidth() : ScreenUtils.dpToPx(Integer.parseInt(width));
        strip = new FrameLayout(context);
        // Alpha runs from 0 to 1; the default 0.5 gives an alpha byte of 127 over a black fill.
        strip.setBackgroundColor(Color.argb((int) (255 * number(backgroundAlpha, 0.5f)), 0, 0, 0));
        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(TextUtils.isEmpty(title) ? content : title + "：" + content);
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        // The one extra pixel covers the fraction that the int cast drops, so the text is not
        // clipped.
        strip.addView(textView, new FrameLayout.LayoutParams((int) textWidth + 1, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) SdkCore.activity.findViewById(android.R.id.content)).addView(strip,
                new FrameLayout.LayoutParams(stripWidth, ScreenUtils.dpToPx((int) number(height, 36)), Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        // Starts with the text just past the right edge and ends with it just past the left.
        TranslateAnimation animation = new TranslateAnimation(stripWidth, -textWidth, 0, 0);
        // One pass covers strip plus text: a 1080 px strip, 300 px of text and speed 100 give
        // 13800 ms.
        animation.setDuration((long) ((stripWidth + textWidth) * 1000 / number(speed, 100)));
        animation.setInterpolator(new LinearInterpolator());
        if ("1".equals(isLoop)) {
            // loopTime counts passes, so "3" gives two repeats and three passes; an empty value
            // repeats without end.
            animation.setRepeatCount(TextUtils.isEmpty(loopTime) ? Animation.INFINITE : Integer.parseInt(loopTime) - 1);
            animation.setRepeatMode(loopMode ? Animation.REVERSE : Animation.RESTART);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted instead of called directly, so the strip is taken off after this callback
                // returns.
                handler.post(MarqueeFrameView.this::remove);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(animation);
        if (!TextUtils.isEmpty(time)) {
            // The time value caps the display in seconds: "10" removes the strip after 10000 ms
            // even if passes remain.
            handler.postDelayed(this::remove, Integer.parseInt(time) * 1000L);
        }

        if (!TextUtils.isEmpty(soundHintUrl)) {
            try {
                player = new MediaPlayer();
                player.setDataSource(soundHintUrl);
                // prepareAsync loads the sound off the calling thread; playback starts only once
                // preparation completes.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (Exception e) {
                Logger.e("marquee sound error: " + soundHintUrl);
            }
        }
        return this;
    }

    private static float number(String value, float defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : Float.parseFloat(value);
    }

    public MarqueeFrameView remove() {
        // Clears the pending timer and any posted removal, so an old strip's timer cannot remove a
        // newer one.
        handler.removeCallbacksAndMessages(null);
        if (strip != null) {
            ((ViewGroup) strip.getParent()).removeView(strip);
            strip = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        return this;
    }
}
