/*
 * Exit outcome: onSuccess, or onFail with an error message.
 */
package com.galnolix.lib.listener;

public interface OnExitListener {
    void onSuccess();

    void onFail(String errmsg);
}
