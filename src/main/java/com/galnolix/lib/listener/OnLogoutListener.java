/*
 * Receives each logout code, including 3 when the token check rejects the login.
 */
package com.galnolix.lib.listener;

import com.galnolix.lib.cp.LogoutResult;

public interface OnLogoutListener {
    void onLogoutResult(LogoutResult resultEntity);
}
