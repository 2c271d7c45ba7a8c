/*
 * Shared proxy whose init binds the channel Platform, here SDKHaiDao, into the platform field
 * inherited from ChannelProxyImpl.
 */
package com.galnolix.lib.channel.core;

import android.app.Activity;

import com.galnolix.lib.channel.api.SDKHaiDao;
import com.galnolix.plugin.bridge.SDKInterface;

public class ChannelProxy extends ChannelProxyImpl {

    public static ChannelProxy proxy;

    // 保持Proxy为单例模式
    public static ChannelProxy getInstance() {
        if (proxy == null) {
            proxy = new ChannelProxy();
        }
        return proxy;
    }

    @Override // 渠道登录处重载这个，实现不同渠道的区别
    public void init(Activity activity, SDKInterface sdkInterface) {
        // Each call builds a new SDKHaiDao, which reruns the SDK onCreate and sdkInit and replaces
        // the static mContext.
        this.platform = new SDKHaiDao(activity, sdkInterface);
    }
}
