/*
 * Static helpers that send a webpage or an image to a WeChat chat session. shareWebpage checks
 * that a WeChat app id is configured and that WeChat is installed, showing a toast and returning
 * if either check fails. shareImage does nothing when the app id is empty and shows a toast only
 * when WeChat is missing. The webpage share uses the caller's thumbnail. The image share builds a
 * 200x200 thumbnail and encodes it as PNG through bitmapToPngBytes.
 */
package com.tencent.taxiangwwy.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class WXShareHelper {

    /**
     * A null type gives the bare millisecond count; otherwise the type is prefixed, for example
     * "img" and 1234 give "img1234".
     */
    private static String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    public static void shareWebpage(String url, String title, String description, Bitmap thumb) {
        if (TextUtils.isEmpty(SdkConfig.wxAppId)) {
            ToastUtils.show("");
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), SdkConfig.wxAppId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is left empty here, while shareImage builds one with
        // createTransactionId.
        req.transaction = "";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareImage(String type, boolean isThumb, Bitmap bitmap) {
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
            IWXAPI api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), SdkConfig.wxAppId);
            if (!api.isWXAppInstalled()) {
                ToastUtils.show("");
                return;
            }
            // The image object is built from the full bitmap before that bitmap may be recycled
            // below.
            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // createScaledBitmap can return the same instance, for example when the input is
            // already 200x200. The source is recycled only when a separate thumbnail was made,
            // because the same instance is still needed as the thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            // With true, the thumbnail bitmap is recycled once its PNG bytes are taken.
            msg.thumbData = bitmapToPngBytes(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }

    }

    /**
     * Encodes the bitmap as PNG at quality 100 and returns the bytes. When isRecycle is true the
     * bitmap is recycled, so the caller must not draw or reuse it afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] result = baos.toByteArray();

        try {
            // A failed close is only printed; the bytes were already copied out by toByteArray.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
