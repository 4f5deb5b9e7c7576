package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

/**
 * The result map of an Alipay payment; "resultStatus" 9000 means paid.
 */
public class ResultAliPay {
    private String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
