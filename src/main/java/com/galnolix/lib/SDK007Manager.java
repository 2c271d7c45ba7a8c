/*
 * Single entry point for the game. initSDK loads the channel config and starts the channel proxy
 * with this object as its reporter. login, pay and logout store the game's listener before handing
 * the call on. The platform's reports arrive through the SDKInterface methods, which pass each one
 * to the listener stored by the latest matching call. Activity lifecycle calls are forwarded
 * unchanged.
 */
package com.galnolix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.lib.channel.ChannelConstants;
import com.galnolix.lib.channel.bean.CchOrder;
import com.galnolix.lib.channel.core.ChannelProxy;
import com.galnolix.lib.cp.LogoutResult;
import com.galnolix.lib.cp.UserResult;
import com.galnolix.lib.listener.OnExitListener;
import com.galnolix.lib.listener.OnInitListener;
import com.galnolix.lib.listener.OnLoginListener;
import com.galnolix.lib.listener.OnLogoutListener;
import com.galnolix.lib.listener.PayCallback;
import com.galnolix.plugin.bridge.SDKInterface;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：SDK007 入口。The game's calls go through ChannelProxy to the channel's platform, and
 * the platform's reports (SDKInterface) come back here and go to the game's listeners.
 */
public class SDK007Manager implements SDKInterface {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDK007Manager instance;

    /**
     * Each listener is replaced by the next call that sets it, and its report method reads it
     * without a null check. So initSDK, login and pay must come before the reports they wait for.
     */
    private OnInitListener onInitListener;
    private OnLoginListener onLoginListener;
    private OnLogoutListener onLogoutListener;
    private PayCallback payCallback;
    // 最近一次上报的角色，填入之后的订单
    private Map<String, String> roleInfo = new HashMap<String, String>();

    public static SDK007Manager getInstance() {
        if (instance == null) {
            instance = new SDK007Manager();
        }
        return instance;
    }

    public void initSDK(Activity activity, OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
        // The config is loaded first so that ChannelConstants.CHANNEL_server_url is set before any
        // request to the 007 server.
        ChannelConstants.init(activity);
        ChannelProxy.getInstance().init(activity, this);
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    public void login(OnLoginListener onLoginListener) {
        // The listener is stored before the channel call, so a result reported at once still finds
        // it.
        this.onLoginListener = onLoginListener;
        ChannelProxy.getInstance().login();
    }

    public void logout() {
        ChannelProxy.getInstance().logout();
    }

    /**
     * payParams: cpOrderId, productId, productName, money (in yuan); the order's amount is in fen.
     */
    public void pay(Map<String, String> payParams, PayCallback payCallback) {
        this.payCallback = payCallback;
        // Converts yuan to whole fen: "0.99" moves to 99 and gives "99", and "6" gives "600".
        // toBigInteger drops any fraction of a fen, so "1.005" gives "100".
        String amount = new BigDecimal(payParams.get("money")).movePointRight(2).toBigInteger().toString();
        // The role fields come from the last setRoleInfo map; before any role is set, get returns
        // null for each field.
        CchOrder cchOrder = new CchOrder(payParams.get("cpOrderId"), payParams.get("productId"),
                payParams.get("productName"), amount, roleInfo.get("role_id"), roleInfo.get("role_level"),
                roleInfo.get("role_name"), roleInfo.get("server_id"), roleInfo.get("server_name"));
        ChannelProxy.getInstance().pay(cchOrder);
    }

    public void setRoleInfo(Map<String, String> extUpLoadRoleInfo) {
        // Keeps the caller's map itself and replaces the previous role entirely, so later orders
        // see any later changes the caller makes to that map.
        roleInfo = extUpLoadRoleInfo;
        ChannelProxy.getInstance().setRoleInfo(extUpLoadRoleInfo);
    }

    /**
     * The channel asks the player; on confirmation it ends the process itself.
     */
    public void exit(OnExitListener onExitListener) {
        ChannelProxy.getInstance().exit();
    }

    /**
     * Lifecycle calls are forwarded as they come; ChannelProxyImpl drops them until init has set
     * its platform.
     */
    public void onStart() {
        ChannelProxy.getInstance().onStart();
    }

    public void onResume() {
        ChannelProxy.getInstance().onResume();
    }

    public void onPause() {
        ChannelProxy.getInstance().onPause();
    }

    public void onStop() {
        ChannelProxy.getInstance().onStop();
    }

    public void onDestroy() {
        ChannelProxy.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initSuccess() {
        onInitListener.onSuccess();
    }

    @Override
    public void initFail() {
        onInitListener.onFail("初始化失败");
    }

    @Override
    public void loginResult(int code, String msg, Bundle bundle) {
        // A missing bundle gives a null login URL; otherwise the URL is read under the key
        // plugin_loginUrl.
        onLoginListener.onFinish(new UserResult(code, msg, bundle == null ? null : bundle.getString("plugin_loginUrl")));
    }

    @Override
    public void logoutResult(int code, String msg) {
        // Only the code reaches the game; msg is not passed on.
        onLogoutListener.onLogoutResult(new LogoutResult(code));
    }

    @Override
    public void payResult(int code, String msg, Bundle bundle) {
        // Only code 1 counts as success and passes the bundle on. Every other code, such as -1,
        // goes to onFailure with the message.
        if (code == 1) {
            payCallback.onSuccess(bundle);
        } else {
            payCallback.onFailure(code, msg);
        }
    }
}
