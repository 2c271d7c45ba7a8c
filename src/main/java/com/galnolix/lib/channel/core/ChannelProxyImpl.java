/*
 * Base for channel proxies: a subclass's init must set platform, after which every call is passed
 * straight to it.
 */
package com.galnolix.lib.channel.core;

import android.app.Activity;
import android.content.Intent;

import com.galnolix.lib.channel.bean.CchOrder;
import com.galnolix.plugin.bridge.SDKInterface;

import java.util.Map;

/**
 * Hands the SDK's calls on to the channel's Platform. The Activity's lifecycle starts before init,
 * so lifecycle calls reach the platform only once there is one.
 */
public abstract class ChannelProxyImpl {

    /**
     * Public so that other classes can reach it directly, as TokenPresenter does for its
     * sdkInterface.
     */
    public Platform platform;

    /**
     * Must assign platform. login, logout, pay, setRoleInfo and exit use it without a null check,
     * so they must only be called after init.
     */
    public abstract void init(Activity activity, SDKInterface sdkInterface);

    public void login() {
        platform.login();
    }

    public void logout() {
        platform.logout();
    }

    public void pay(CchOrder cchOrder) {
        platform.pay(cchOrder);
    }

    public void setRoleInfo(Map<String, String> extUpLoadRoleInfo) {
        platform.setRoleInfo(extUpLoadRoleInfo);
    }

    public void exit() {
        platform.exit();
    }

    /**
     * Unlike the other methods, the lifecycle methods skip silently while platform is null, so
     * calls made before init are lost rather than queued.
     */
    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
