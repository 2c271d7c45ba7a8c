/*
 * Carries only the logout code from SDK007Manager.logoutResult; the message is not kept.
 */
package com.galnolix.lib.cp;

/**
 * A logout result for the game: 1 logged out, 3 the login is no longer accepted.
 */
public class LogoutResult {
    private final int code;

    public LogoutResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
