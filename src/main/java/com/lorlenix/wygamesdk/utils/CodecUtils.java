package com.lorlenix.wygamesdk.utils;

import android.util.Base64;

import com.lorlenix.wygamesdk.config.SdkConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * The SDK server's protocol: request and reply bodies are the JSON text in URL-safe Base64, and
 * each request carries a sign header, the MD5 (hex) of the encoded body followed by the app key.
 */
public class CodecUtils {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static byte[] encode(String params) {
        return Base64.encode(params.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /**
     * Decodes an encoded text; one that is not validly encoded decodes to "".
     */
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text.trim(), FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String decode(ResponseBody body) throws IOException {
        return decode(body.string());
    }

    public static String sign(byte[] body) {
        return sign(body, SdkConfig.appSecret);
    }

    public static String sign(byte[] body, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            md5.update(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
