/*
 * Checks that the WebView client serves a resource from the stored game files only when the
 * version file lists its path with exactly the requested v value, and returns null otherwise,
 * which leaves the load to the network. storeGameRes stores the file and the version map before
 * each test. request() then hands a URL under the CDN base to the client set on the system
 * WebView.
 */
package com.galnolix.h5game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.galnolix.h5game.utils.GameResourceUtil;
import com.galnolix.lib.channel.ChannelConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class GameResourceTest extends AppRun {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private File versionFile;

    @Before
    public void storeGameRes() throws IOException {
        File dir = GameResourceUtil.getGameResDir(RuntimeEnvironment.getApplication());
        // Files.write does not create parent folders, so res has to exist first.
        new File(dir, "res").mkdirs();
        Files.write(new File(dir, "res/a.png").toPath(), PNG);
        versionFile = new File(dir, GameResourceUtil.VERSION_FILE);
        // Maps the path to version "3", so only a request ending in ?v=3 can match.
        Files.write(versionFile.toPath(), "{\"res/a.png\":\"3\"}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aStoredResourceOfTheRequestedVersionIsServedLocally() throws IOException {
        startThroughInit();
        WebResourceResponse response = request("res/a.png?v=3");
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals(PNG, response.getData().readAllBytes());
    }

    @Test
    public void everythingElseGoesToTheNetwork() {
        startThroughInit();
        // A wrong version, an unlisted path, a missing v and an empty v all fall through to the
        // network.
        assertNull(request("res/a.png?v=4"));
        assertNull(request("res/b.png?v=3"));
        assertNull(request("res/a.png"));
        assertNull(request("res/a.png?v="));

        // Without a version file, even the matching request is not served from the stored file.
        versionFile.delete();
        startThroughInit();
        assertNull(request("res/a.png?v=3"));
    }

    /** A request of the page, as the WebView hands it to its client. */
    private WebResourceResponse request(String path) {
        final Uri url = Uri.parse(ChannelConstants.CHANNEL_cdn_url + path);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
        // Calling the client directly stands in for the WebView asking it; a null answer means the
        // WebView loads the URL itself.
        return shadowOf(systemWebView()).getWebViewClient().shouldInterceptRequest(systemWebView(), request);
    }
}
