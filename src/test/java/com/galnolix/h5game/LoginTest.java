/*
 * Checks channel login against a local 007 server started with a given session lifetime. A login
 * shows the game page with the SDK stub's uid and an auth value, and a failed login toasts and
 * leaves the page blank. Polling keeps the URL while the session lives and logs in again after it
 * expires.
 */
package com.galnolix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import com.galnolix.lib.channel.utils.TokenPresenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import htbsdk.HTBSDK;

public class LoginTest extends AppRun {

    @Test
    public void loginShowsTheLoginUrlOfThe007Server() throws Exception {
        startServer(3600 * 1000);
        startThroughLogin();
        // \Q..\E makes the dots and ? of GAME_PAGE literal in the pattern.
        assertTrue(shownUrl(), shownUrl().matches("\\Q" + GAME_PAGE + "\\E\\?uid=" + HTBSDK.STUB_UID + "&auth=\\w+"));
    }

    @Test
    public void loginFailureShowsTheToastAndLoadsNothing() {
        startThroughInit(); // no 007 server runs
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "渠道登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("about:blank", shownUrl());
    }

    @Test
    public void pollingKeepsALiveLoginAndLogsInAgainOnceItExpires() throws Exception {
        long lifetime = 2000;
        startServer(lifetime);
        startThroughLogin();
        long loggedIn = System.currentTimeMillis();
        String first = shownUrl();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TokenPresenter.POLLING_INTERVAL));
        pause(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(first, shownUrl());

        // Waits in real time until 100 ms past the session end, because the server compares
        // against the wall clock; with a lifetime of 2000 ms that is 2.1 s after login.
        pause(Math.max(0, loggedIn + lifetime + 100 - System.currentTimeMillis()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TokenPresenter.POLLING_INTERVAL));
        waitFor(() -> shownUrl().startsWith(GAME_PAGE) && !shownUrl().equals(first));
    }
}
