/*
 * A WebView set up to host the game page. Both constructors run initSetting. That method reads the
 * CDN base URL and a resource-version map, registers the JavaScript bridge, rewrites the user
 * agent, sets up storage and scrolling, and installs a client that intercepts requests. For a
 * request URL carrying "?v=", the path after the CDN base is looked up in the version map. When
 * the stored version equals the requested one, the file is served from local storage with a MIME
 * type chosen by extension; otherwise the request goes to the network. A reload listener can be
 * registered, and reloadUrlNecessary hands it the view.
 */
package com.galnolix.h5game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.galnolix.h5game.utils.GameResourceUtil;
import com.galnolix.h5game.utils.LogUtil;
import com.galnolix.lib.channel.ChannelConstants;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 功能描述：WebView
 */

public class H5GameWebView extends WebView {

    /**
     * Prefix stripped from request URLs to form the path key for local lookups; read once in
     * initSetting.
     */
    private String baseCDNUrl;
    /**
     * Resource path to version map; when null, interception is skipped and every request goes to
     * the network.
     */
    private HashMap<String, String> gameResHashMap;

    /**
     * Null until setOnRequireToReloadUrlListener is called; while null, reloadUrlNecessary does
     * nothing.
     */
    private OnRequireToReloadUrlListener mOnRequireToReloadUrlListener;

    public H5GameWebView(Context context) {
        super(context);

        // Logs whether the X5 engine extension is active or the view has fallen back to the system
        // WebView.
        if (getX5WebViewExtension() != null) {
            LogUtil.d("getX5WebViewExtension == X5");
        } else {
            LogUtil.d("getX5WebViewExtension == webview");
        }
        initSetting();
    }


    public H5GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (getX5WebViewExtension() != null) {
            LogUtil.d("getX5WebViewExtension == X5");
        } else {
            LogUtil.d("getX5WebViewExtension == webview");
        }
        initSetting();

    }


    private void initSetting() {
        baseCDNUrl = ChannelConstants.CHANNEL_cdn_url;
        // Loaded once per view, so resources stored later are not seen by this instance.
        gameResHashMap = GameResourceUtil.loadGameResHashMap(getContext());

        //add game interface
        H5GameJsImpl h5GameJs = new H5GameJsImpl();
        h5GameJs.setWebView(this);
        // The bridge is handed this view before registration so its methods can reach the hosting
        // activity through getContext.
        addJavascriptInterface(h5GameJs, H5GameJsInterface.INTERFACE_NAME);

        WebSettings ws = getSettings();


        String userAgent = ws.getUserAgentString();

        // replace swaps every "Android" in the agent, e.g. "Linux; Android 10" becomes "Linux;
        // ZZSH5GameAndroid 10", which lets the page recognise the app.
        ws.setUserAgentString(userAgent.replace("Android", "ZZSH5GameAndroid"));

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setAppCacheEnabled(false);
        CookieManager.getInstance().setAcceptCookie(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setDomStorageEnabled(true);
        ws.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // 1024 * 1024 * 100 = 104857600 bytes, i.e. 100 MiB.
        ws.setAppCacheMaxSize(1024 * 1024 * 100);
        ws.setAppCacheEnabled(false);
        // LOAD_DEFAULT uses the HTTP cache according to response headers.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);


        String dbPath = getContext().getFilesDir().getAbsolutePath() + "/db/";
        ws.setDatabasePath(dbPath);
        ws.setDatabaseEnabled(true);
        LogUtil.d("dbPath : " + dbPath);

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // serve versioned game resources from local storage when the version matches
        setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedHttpError(WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // A non-null return is used as the response; returning super lets the engine load the
            // URL normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtil.d("url:" + url);

                if (gameResHashMap == null) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Example: with base "<base>" and URL "<base>res/ui/a.png?v=3", localUrl is
                // "res/ui/a.png?v=3"; a URL outside the base keeps its full text and will not
                // match any map key.
                String localUrl = url.replace(baseCDNUrl, "");
                // The type comes from the full URL, not the stripped path.
                String resType = GameResourceUtil.getResTypeWithURL(url);
                InputStream localGameRes = null;

                // Requests without "?v=" always go to the network.
                if (localUrl.contains("?v=")) {
                    // The limit -1 keeps trailing empty parts, so "a.png?v=" still gives a second
                    // element, version "". Any text after the number stays in it, so "?v=3&x=1"
                    // gives version "3&x=1".
                    String[] splitUrls = localUrl.split("\\?v=", -1);
                    String resPath = splitUrls[0];
                    String fileName = resPath.substring(resPath.lastIndexOf("/") + 1);

                    String realPath = resPath.replace(fileName, "");
                    String version = splitUrls[1];

                    // Lookup key is the stripped path, e.g. "res/ui/a.png", matched against the
                    // version taken from the URL, e.g. "3".
                    String resVersion = GameResourceUtil.getGameResVersion(gameResHashMap, resPath);

                    // A missing or different local version sends the request to the network, so an
                    // outdated local copy is not served.
                    if (resVersion == null || !resVersion.equals(version)) {
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        localGameRes = GameResourceUtil.getLocalGameRes(getContext(), resPath);

                        String mimeType = "";
                        // The extension picks the MIME type, e.g. "png" gives image/png and "json"
                        // gives application/json; any extension not listed, such as "css", falls
                        // to text/plain.
                        if (resType.equals("html")) {
                            mimeType = "text/html";
                        } else if (resType.equals("jpg")) {
                            mimeType = "image/jpeg";
                        } else if (resType.equals("data") || resType.equals("das") || resType.equals("cfg") || resType.equals("bin") || resType.equals("sk") || resType.equals("mpt")) {
                            mimeType = "application/octet-stream";
                        } else if (resType.equals("png")) {
                            mimeType = "image/png";
                        } else if (resType.equals("mp3") || resType.equals("wav")) {
                            mimeType = "audio/mpeg";
                        } else if (resType.equals("ttf")) {
                            mimeType = "font/ttf";
                        } else if (resType.equals("woff")) {
                            mimeType = "font/woff";
                        } else if (resType.equals("json") || resType.equals("ani") || resType.equals("atlas")  || resType.equals("fnt")) {
                            mimeType = "application/json";
                        } else if (resType.equals("js")) {
                            mimeType = "application/x-javascript";
                        } else if (resType.equals("dbbin")) {
                            mimeType = "application/octet-stream";
                        } else if (resType.equals("xlsx")) {
                            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; //".xlsx"
                        } else if (resType.equals("m4a")) {
                            mimeType = "video/mp4";
                        } else {
                            mimeType = "text/plain";
                        }
                        LogUtil.d("localGameRes:" + localGameRes);
                        // Every local response declares UTF-8, whatever the type; the stream is
                        // handed to the engine to read.
                        return new WebResourceResponse(mimeType, "UTF-8", localGameRes);
                    }

                }
                return super.shouldInterceptRequest(view, request);
            }

        });

        // Remote content debugging is switched on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                setWebContentsDebuggingEnabled(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources instead of
            // blocking all of them.
            ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void loadEmptyUrl(WebView webView) {
        if (null != webView) {
            // Clears the page by loading about:blank; a null view is ignored.
            webView.loadUrl("about:blank");
        }
    }

    private void reloadUrlNecessary(WebView webView) {
        if (null != mOnRequireToReloadUrlListener) {
            // Passes the view to the registered listener, which decides how to reload it.
            mOnRequireToReloadUrlListener.handleReload(webView);
        }
    }


    /**
     * Callback through which the owner reloads the view it is given.
     */
    public interface OnRequireToReloadUrlListener {
        void handleReload(WebView reloadView);
    }

    public void setOnRequireToReloadUrlListener(OnRequireToReloadUrlListener onRequireToReloadUrlListener) {
        mOnRequireToReloadUrlListener = onRequireToReloadUrlListener;
    }

}
