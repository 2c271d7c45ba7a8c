/*
 * Writes debug messages through android.util.Log under the single tag H5Game.
 */
package com.galnolix.h5game.utils;

import android.util.Log;

/**
 * 功能描述：日志
 */
public class LogUtil {
    private static final String TAG = "H5Game";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
