/*
 * Reads url, title and description from the given link's query, each one empty when absent, and
 * hands them with a plain white 100 by 100 thumbnail to WXShareHelper.shareWebpage.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.tencent.taxiangwwy.wxapi.WXShareHelper;

public class ShareUtils {

    /**
     * 分享网页到微信，链接参数：url、title、description
     */
    public static void share(String url) {
        Uri uri = Uri.parse(url);
        Bitmap thumb = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.WHITE);
        WXShareHelper.shareWebpage(UriUtils.getQueryParameter(uri, "url"), UriUtils.getQueryParameter(uri, "title"),
                UriUtils.getQueryParameter(uri, "description"), thumb);
    }
}
