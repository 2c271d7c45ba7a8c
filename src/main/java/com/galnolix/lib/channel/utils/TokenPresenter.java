/*
 * Keeps one delayed check on the main looper. startSDKPolling schedules it, and each accepted or
 * failed check schedules the next. A rejected check stops the chain and reports logout code 3
 * through the platform's sdkInterface, which SDK007Manager turns into a LogoutResult for the game.
 */
package com.galnolix.lib.channel.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galnolix.lib.channel.bean.ChannelLogin;
import com.galnolix.lib.channel.core.ChannelManager;
import com.galnolix.lib.channel.core.ChannelProxy;
import com.galnolix.lib.channel.net.ChannelHttpUtils;
import com.galnolix.lib.net.JsonCallback;

/**
 * token 判定轮询: checks ChannelManager's login at the 007 server every POLLING_INTERVAL ms; once the
 * server no longer accepts it, polling stops and the game gets logoutResult(3).
 */
public class TokenPresenter {
    private static final String TAG = "007_token";
    /**
     * 60000 ms; the first check runs one interval after startSDKPolling, not at once.
     */
    public static final long POLLING_INTERVAL = 60 * 1000;

    private static TokenPresenter presenter;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable polling = new Runnable() {
        @Override
        public void run() {
            // The login is captured when the check starts, so the answer can tell whether that
            // login is still current.
            final ChannelLogin userInfo = ChannelManager.userInfo;
            ChannelHttpUtils.checkToken(userInfo.getUid(), userInfo.getAuth(), new JsonCallback<Boolean>() {
                @Override
                public void onError(Exception e) {
                    // a failed check does not end the login
                    Log.w(TAG, "token check failed: " + e.getMessage());
                    onResponse(true);
                }

                @Override
                public void onResponse(Boolean accepted) {
                    if (userInfo != ChannelManager.userInfo) {
                        return; // a newer login started polling of its own while this check was under way
                    }
                    if (accepted) {
                        handler.postDelayed(polling, POLLING_INTERVAL);
                    } else {
                        Log.w(TAG, "token 已失效");
                        // No new check is scheduled, so polling ends here until startSDKPolling is
                        // called again.
                        ChannelProxy.getInstance().platform.sdkInterface.logoutResult(3, "登录已失效");
                    }
                }
            });
        }
    };

    public static TokenPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TokenPresenter();
        }
        return presenter;
    }

    /**
     * Starts polling for the current login; a poller already running is replaced.
     */
    public void startSDKPolling() {
        // removeCallbacks drops only a waiting run. A check already in flight still answers, and
        // the identity test decides whether its chain continues.
        handler.removeCallbacks(polling);
        handler.postDelayed(polling, POLLING_INTERVAL);
    }
}
