/*
 * Base class for channel integrations. Subclasses implement init, login, logout, pay, role reports
 * and exit, and may override the empty lifecycle hooks. The shared server login posts the
 * channel's login data and reports through SDKInterface. The Context is static, so the most
 * recently built Platform sets it for all instances.
 */
package com.galnolix.lib.channel.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.lib.channel.bean.CchOrder;
import com.galnolix.lib.channel.bean.ChannelLogin;
import com.galnolix.lib.channel.net.ChannelHttpUtils;
import com.galnolix.lib.channel.utils.TokenPresenter;
import com.galnolix.lib.net.JsonCallback;
import com.galnolix.plugin.bridge.SDKInterface;

import java.util.Map;

/**
 * SDK母包，实现各种通信功能，子类通过具体实现来达成具体各个模块的功能，父类一定通过回调返回
 */

public abstract class Platform {

    /**
     * Static and overwritten by every constructor; SDKHaiDao casts it to Activity.
     */
    protected static Context mContext;
    public SDKInterface sdkInterface;

    public Platform(Context context, SDKInterface sdkInterface) {
        mContext = context;
        this.sdkInterface = sdkInterface;
    }

    /**
     * An error reports -1 with a null Bundle. On success it saves the login data and response in
     * ChannelManager and reports 1 with plugin_userId, plugin_auth and plugin_loginUrl. Only after
     * that does it start token polling.
     */
    public void loginTo007(Context context, String channel_login_data) {//此处直接通过父类，在渠道登录之后上报，成功再回调
        ChannelHttpUtils.channelLogin(channel_login_data, new JsonCallback<ChannelLogin>() {
            @Override
            public void onError(Exception responseException) {
                sdkInterface.loginResult(-1, "渠道登录失败", null);
            }

            @Override
            public void onResponse(ChannelLogin response) {
                ChannelManager.channel_login_data = channel_login_data;
                ChannelManager.userInfo = response;

                Bundle bundle = new Bundle();
                bundle.putString("plugin_userId", response.getUid());
                bundle.putString("plugin_auth", response.getAuth());
                bundle.putString("plugin_loginUrl", response.getLogin_url());

                sdkInterface.loginResult(1, "登录成功", bundle);
                TokenPresenter.getPresenter().startSDKPolling(); // 开始token判定轮询
            }
        });
    }

    public void pay007(Context context, String channel_login_data) {
        // Sends the same channel login request; a failure is reported through loginResult with -1,
        // and a response leaves all state unchanged.
        ChannelHttpUtils.channelLogin(channel_login_data, new JsonCallback<ChannelLogin>() {
            @Override
            public void onError(Exception responseException) {
                sdkInterface.loginResult(-1, "渠道登录失败", null);
            }

            @Override
            public void onResponse(ChannelLogin response) {
            }
        });
    }


    public abstract void init();

    public abstract void login(); // 必须实现登录

    public abstract void logout(); // 必须实现推出登录

    public abstract void pay(CchOrder cchOrder); // 必须实现充值

    public abstract void setRoleInfo(Map<String, String> extUpLoadRoleInfo); // 角色数据上传，必须实现

    public abstract void exit(); // 退出方法。

    // 一些渠道在启动这些生命生会回调，Activity 内做实现

    public void onStart() {

    }

    /**
     * The lifecycle hooks default to empty bodies, so a subclass overrides only those its SDK
     * needs.
     */
    public void onRestart() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onDestroy() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
