package com.lorlenix.wygamesdk.utils;

public class ShareUtils {

    public static void share(String url) {
    }
}
