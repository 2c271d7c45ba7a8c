/*
 * Filled by Gson from the keys uid, auth and login_url; there are no setters, and a missing key
 * stays null.
 */
package com.galnolix.lib.channel.bean;

/**
 * The 007 server's answer to a channel login.
 */
public class ChannelLogin {
    private String uid;
    private String auth;
    private String login_url;

    public String getUid() {
        return uid;
    }

    public String getAuth() {
        return auth;
    }

    public String getLogin_url() {
        return login_url;
    }
}
