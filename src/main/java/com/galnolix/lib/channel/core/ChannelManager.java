/*
 * Static login state shared across the SDK; TokenPresenter reads userInfo on each check and
 * compares it by identity.
 */
package com.galnolix.lib.channel.core;

import com.galnolix.lib.channel.bean.ChannelLogin;

/**
 * The current login at the 007 server.
 */
public class ChannelManager {
    public static String channel_login_data;
    public static ChannelLogin userInfo;
}
