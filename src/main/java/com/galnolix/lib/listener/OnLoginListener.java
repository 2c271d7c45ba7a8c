/*
 * Receives every login result until a later login call replaces the listener.
 */
package com.galnolix.lib.listener;

import com.galnolix.lib.cp.UserResult;

public interface OnLoginListener {
    void onFinish(UserResult userResult);
}
