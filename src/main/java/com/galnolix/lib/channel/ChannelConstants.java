/*
 * Static channel settings, read once by init and shared by the SDK afterwards.
 */
package com.galnolix.lib.channel;

import android.content.Context;

import com.galnolix.h5game.MainActivity;

import java.util.Properties;

/**
 * 渠道配置，来自 assets 中的 sdk_config.properties
 */
public class ChannelConstants {
    public static final String CONFIG_FILE = "sdk_config.properties";

    public static String CHANNEL_server_url; // 007 服务器地址
    public static String CHANNEL_game_img; // 游戏背景图
    public static String CHANNEL_cdn_url; // 游戏资源 CDN 地址

    public static void init(Context context) {
        Properties config = MainActivity.readPropertites(context, CONFIG_FILE);
        // getProperty gives null for a missing key. ChannelHttpUtils appends paths such as
        // channel/login directly, so server_url must end with a slash.
        CHANNEL_server_url = config.getProperty("server_url");
        CHANNEL_game_img = config.getProperty("game_img");
        CHANNEL_cdn_url = config.getProperty("cdn_url");
    }
}
