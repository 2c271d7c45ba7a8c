/*
 * Implemented by SDK007Manager. Code 1 means success for login and pay, and TokenPresenter reports
 * logout code 3.
 */
package com.galnolix.plugin.bridge;

import android.os.Bundle;

/**
 * What a channel platform reports back to the SDK layer.
 */
public interface SDKInterface {
    void initSuccess();

    void initFail();

    void loginResult(int code, String msg, Bundle bundle);

    void logoutResult(int code, String msg);

    void payResult(int code, String msg, Bundle bundle);
}
