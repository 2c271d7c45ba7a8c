/*
 * Built by SDK007Manager.loginResult; loginUrl comes from the bundle key plugin_loginUrl and is
 * null when the platform sent no bundle.
 */
package com.galnolix.lib.cp;

/**
 * A login result for the game: code 1 is success and then carries the login URL.
 */
public class UserResult {
    private final int resultCode;
    private final String resultMsg;
    private final String loginUrl;

    public UserResult(int resultCode, String resultMsg, String loginUrl) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.loginUrl = loginUrl;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getLoginUrl() {
        return loginUrl;
    }
}
