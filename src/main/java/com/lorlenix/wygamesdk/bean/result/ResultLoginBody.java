/*
 * A login reply carrying the uid, token and session key that the login dialog stores in SdkConfig.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultLoginBody extends ResultContent<Object> {
    private String uid;
    private String token;
    private String session_key;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getSession_key() {
        return session_key;
    }
}
