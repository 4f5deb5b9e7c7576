/*
 * Converts dp to pixels and reads the screen size from the display metrics of the context that
 * ResourceUtils holds. It also sends three kinds of report to the server through RetrofitUtils,
 * with parameters built by RequestParams. Every method reads that context, so ResourceUtils.init
 * must have run first. All reports share one observer that looks at their outcome only to log
 * errors.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.DisplayMetrics;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class ScreenUtils {

    /**
     * Reports are fire and forget: their replies and errors are only logged.
     */
    private static final Observer<ResponseBody> REPORT_OBSERVER = new Observer<ResponseBody>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody body) {
            // Closing the body frees its connection. The reply's content is never read.
            body.close();
        }

        @Override
        public void onError(Throwable e) {
            Logger.e("report error: " + e);
        }

        @Override
        public void onComplete() {
        }
    };

    private static DisplayMetrics metrics() {
        return ResourceUtils.getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel. At density 2.75, 15 dp gives 41.25, so 41.
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 上报应用前后台时间: a start time when the game comes back, an end time when it leaves.
     */
    public static void reportActiveTime(String startTime, String endTime) {
        RetrofitUtils.getInstance().openCloseApp(RequestParams.getInstance().buildOpenCloseParams(startTime, endTime), REPORT_OBSERVER);
    }

    public static void reportAdView(String adId, String id, String adClick, String adClickUrl, String androidDownloadUrl) {
        RetrofitUtils.getInstance().adView(RequestParams.getInstance().buildAdViewParams(adId, id, adClick, adClickUrl, androidDownloadUrl), REPORT_OBSERVER);
    }

    public static void reportSubscribe(String topic) {
        RetrofitUtils.getInstance().subscribe(RequestParams.getInstance().buildSubscribeParams(topic), REPORT_OBSERVER);
    }
}
