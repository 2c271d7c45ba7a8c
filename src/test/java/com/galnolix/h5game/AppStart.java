/*
 * Runs the full start once and prints what each stage shows: the dialog, the layout root and
 * WebView classes, and the URL after init and after login.
 */
package com.galnolix.h5game;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start (not part of the test run): MainActivity through the manifest, with the 007
 * server stand-in running, through splash, SDK init and login.
 */
public class AppStart extends AppRun {

    @Test
    public void startTheApp() throws Exception {
        // 3600 * 1000 ms keeps the server running for an hour, well past the end of this run.
        startServer(3600 * 1000);
        start();
        System.out.println(">>> showing: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println(">>> layout root: " + gameWebView().getParent().getClass().getSimpleName()
                + ", WebView: " + gameWebView().getClass().getSimpleName() + " shows " + shownUrl());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Real time passes here while the login request is answered.
        waitFor(() -> shownUrl().startsWith(GAME_PAGE));
        System.out.println(">>> WebView shows " + shownUrl());
    }
}
