/*
 * SDK007Manager calls onSuccess or onFail when the platform reports the result of init.
 */
package com.galnolix.lib.listener;

public interface OnInitListener {
    void onSuccess();

    void onFail(String errmsg);
}
