/*
 * Channel code 1 reaches onSuccess with its bundle; any other code reaches onFailure.
 */
package com.galnolix.lib.listener;

import android.os.Bundle;

public interface PayCallback {
    void onSuccess(Bundle bundle);

    void onFailure(int errorCode, String msg);
}
