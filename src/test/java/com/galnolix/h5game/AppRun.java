/*
 * Base for the app tests. start builds MainActivity through Robolectric, startThroughInit and
 * startThroughLogin advance the main looper past the splash and the login, and the helpers reach
 * the game WebView and its JavaScript interface. Tests that talk to the 007 server start Server007
 * first, and the @After method stops it.
 */
package com.galnolix.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import com.galnolix.h5game.utils.ResourceUtils;
import com.galnolix.lib.channel.ChannelConstants;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server007.Server007;

/**
 * Starts the app as Android does (MainActivity through the manifest) and runs its main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * The page given to Server007; a login counts as done once the WebView's last URL starts with
     * it.
     */
    static final String GAME_PAGE = "http://127.0.0.1/game/index.html";

    Server007 server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** The 007 server stand-in, at the address of the app's settings. */
    void startServer(long lifetimeMillis) throws IOException {
        // Reads the same config file as the app, so the server listens on the port the app will
        // call.
        String serverUrl = MainActivity.readPropertites(RuntimeEnvironment.getApplication(), ChannelConstants.CONFIG_FILE)
                .getProperty("server_url");
        server = Server007.start(URI.create(serverUrl).getPort(), lifetimeMillis, GAME_PAGE);
    }

    @After
    public void stopServer() {
        // The server is null in tests that never started one.
        if (server != null) {
            server.stop();
        }
    }

    void start() {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Start, the 3 second splash and SDK init. */
    void startThroughInit() {
        start();
        // idleFor advances the fake clock and runs every main-looper task due within those 3
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** ... then the login 500 ms later, until the WebView shows the login URL. */
    void startThroughLogin() {
        startThroughInit();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shownUrl().startsWith(GAME_PAGE));
    }

    /** Runs the main looper until done, while the 007 server's answers come in. */
    static void waitFor(BooleanSupplier done) {
        // Sleeping in real time lets the request threads finish, and idle then runs the answers
        // they posted. After 10 s the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Wraps InterruptedException so that callers need no throws clause.
     */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    H5GameWebView gameWebView() {
        return activity.findViewById(ResourceUtils.getId(activity, "mir_wv_h5"));
    }

    android.webkit.WebView systemWebView() {
        // getView is cast to the platform WebView so that Robolectric's shadow can report what it
        // loaded.
        return (android.webkit.WebView) gameWebView().getView();
    }

    String shownUrl() {
        return shadowOf(systemWebView()).getLastLoadedUrl();
    }

    /** What the page calls as androidUtils. */
    H5GameJsInterface page() {
        return (H5GameJsInterface) shadowOf(systemWebView()).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }
}
