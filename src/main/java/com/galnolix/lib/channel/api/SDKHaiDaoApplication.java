/*
 * Forwards the Application callbacks attachBaseContext, onCreate and onTerminate to HTBSDK, each
 * after the framework's own handling; the host manifest must name this class.
 */
package com.galnolix.lib.channel.api;

import android.app.Application;
import android.content.Context;

import htbsdk.HTBSDK;

/**
 * Application中需要的代码，请加在这里
 */
public class SDKHaiDaoApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HTBSDK.applicationAttachBaseContext(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HTBSDK.applicationOnTerminate(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HTBSDK.applicationOnCreate(this);
    }
}
