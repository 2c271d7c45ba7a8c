/*
 * Application class for the game app; all behaviour comes from SDKHaiDaoApplication.
 */
package com.galnolix.h5game;

import com.galnolix.lib.channel.api.SDKHaiDaoApplication;

public class H5Application extends SDKHaiDaoApplication {
}
