package com.tencent.taxiangwwy.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.a.a.d.d;
import com.tencent.a.a.d.g;
import com.tencent.a.a.d.h;
import com.tencent.a.a.d.j;
import com.tencent.a.a.f.c;
import com.tencent.a.a.f.f;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class WXShareHelper {

    private static String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    public static void shareWebpage(String url, String title, String description, Bitmap thumb) {
        if (TextUtils.isEmpty(SdkConfig.wxAppId)) {
            ToastUtils.show("");
            return;
        }

        c api = f.a(ResourceUtils.getContext(), SdkConfig.wxAppId);
        if (!api.a()) {
            ToastUtils.show("");
            return;
        }

        j webpage = new j();
        webpage.a = url;
        h msg = new h(webpage);
        msg.b = title;
        msg.c = description;
        msg.a(thumb);

        d.a_2 req = new d.a_2();
        req.a = "";
        req.c = msg;
        req.d = 0;
        api.a(req);
    }

    public static void shareImage(String type, boolean isThumb, Bitmap bitmap) {
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
            c api = f.a(ResourceUtils.getContext(), SdkConfig.wxAppId);
            if (!api.a()) {
                ToastUtils.show("");
                return;
            }
            g imgObj = new g(bitmap);
            h msg = new h();
            msg.e = imgObj;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            bitmap.recycle();
            msg.d = bitmapToPngBytes(thumbBmp, true);
            d.a_2 req = new d.a_2();
            req.a = createTransactionId("");
            req.c = msg;
            req.d = 0;
            api.a(req);
        }

    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] result = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
