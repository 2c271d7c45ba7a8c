/*
 * Walks MainActivity through startup under Robolectric. A missing network brings up a dialog that
 * opens the wireless settings and checks again on return; then a splash, SDK init and a blank game
 * page follow, and a failed init offers a retry. Network and init outcomes are forced through
 * shadows and the HTBSDK stub. The main looper only runs posted work when the test idles it, so
 * each click or delay is followed by an idle.
 */
package com.galnolix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.galnolix.h5game.utils.ResourceUtils;
import com.galnolix.lib.channel.ChannelConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import htbsdk.HTBSDK;

public class StartupTest extends AppRun {

    @Test
    public void noNetworkAsksToCheckItAndChecksAgainOnReturn() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later; setting null below means there is no active
        // network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        Button check = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("检查网络", check.getText());
        check.performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(9999, settings.requestCode);

        // The network is restored before the result comes back, so the check made on return finds
        // it and moves on to the splash.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SDKSplashDialog);
    }

    @Test
    public void splashThenInitShowsTheGameViewWithABlankPage() {
        start();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SDKSplashDialog);
        assertFalse(shadowOf(splash).isCancelable());
        // At 2900 ms the splash still shows and the game view is absent; 100 ms more closes it, so
        // the splash ends between 2.9 and 3 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(splash.isShowing());
        assertNull(activity.findViewById(ResourceUtils.getId(activity, "mir_wv_h5")));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.isShowing());
        assertEquals("about:blank", shownUrl());
        assertEquals(View.VISIBLE, gameWebView().getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(ResourceUtils.getId(activity, "mir_loading_text")).getVisibility());
        assertTrue(systemWebView().getSettings().getUserAgentString().contains("ZZSH5GameAndroid"));
        assertTrue(page() instanceof H5GameJsImpl);
    }

    @Test
    public void aFailedInitShowsItsMessageAndInitsAgainOnRetry() {
        HTBSDK.setInitAnswer(false);
        startThroughInit();
        // The stub reads initAnswer when sdkInit is called, so resetting it now keeps the first
        // answer a failure while the retry succeeds, and the static value does not carry into
        // later tests.
        HTBSDK.setInitAnswer(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(activity.findViewById(ResourceUtils.getId(activity, "mir_wv_h5")));

        Button retry = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("重试", retry.getText());
        retry.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("about:blank", shownUrl());
    }

    @Test
    public void publicCallsReadSettingsAndHideTheBottomMenu() {
        start();
        assertTrue(MainActivity.readPropertites(activity, ChannelConstants.CONFIG_FILE).containsKey("cdn_url"));
        // A missing properties file gives null rather than an exception.
        assertNull(MainActivity.readPropertites(activity, "missing.properties"));

        activity.hideBottomUIMenu();
        // Only these two bits are compared, since other visibility flags may be set too.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }
}
