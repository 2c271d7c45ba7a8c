/*
 * Runs the startup and session flow for the game page. onCreate checks the network first. With no
 * connection, a dialog opens the wireless settings, and the check repeats when that screen returns
 * through onActivityResult; otherwise a splash dialog runs and then initSDK. The layout, X5
 * environment and WebView are set up only after SDK initialization succeeds; login then runs after
 * 500 ms, and a successful login loads the returned URL. The SDK logout listener clears the view
 * and starts login again. Most lifecycle callbacks, along with activity and permission results,
 * are forwarded to SDK007Manager.
 */
package com.galnolix.h5game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galnolix.h5game.utils.LogUtil;
import com.galnolix.h5game.utils.MyRelativeLayout;
import com.galnolix.h5game.utils.NetWorkUtil;
import com.galnolix.h5game.utils.ResourceUtils;
import com.galnolix.lib.SDK007Manager;
import com.galnolix.lib.channel.ChannelConstants;
import com.galnolix.lib.cp.LogoutResult;
import com.galnolix.lib.cp.UserResult;
import com.galnolix.lib.listener.OnExitListener;
import com.galnolix.lib.listener.OnInitListener;
import com.galnolix.lib.listener.OnLoginListener;
import com.galnolix.lib.listener.OnLogoutListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MainActivity extends Activity {
    /**
     * Request code for the wireless settings screen; its result triggers a new network check.
     */
    public static int NETWORK_ACTIVITY_BACK = 9999;

    /**
     * Assigned in initWebview, which runs only after SDK initialization succeeds; null before
     * that.
     */
    private WebView mH5GameWebView;

    private TextView mLoadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before any
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LogUtil.d("H5GameActivity onCreate");

        // No layout exists yet; the network dialog and the splash appear over an empty window.
        checkNetworkStatus();
    }

    private void initView() {
        setContentView(ResourceUtils.getLayoutId(this, "h5_main_activity"));
        MyRelativeLayout rootView = findViewById(ResourceUtils.getId(this, "root_view"));
        // Makes the root layout inset its content for the system bars.
        rootView.setFitsSystemWindows(true);

        mLoadingText = findViewById(ResourceUtils.getId(this, "mir_loading_text"));

    }

    private void showSplash() {
        SDKSplashDialog splashDialog = new SDKSplashDialog(this, 3);
        splashDialog.setSplashListener(new SDKSplashDialog.SplahListener() {
            @Override
            public void afterSplash() {
                // SDK initialization starts only when the splash finishes.
                initSDK();
            }
        });
        // 禁止返回键
        splashDialog.setCancelable(false);
        splashDialog.show();
    }


    private void initSDK() {
        LogUtil.d("initSDK");

        // On failure the message is shown with a retry; no layout is set until init succeeds.
        SDK007Manager.getInstance().initSDK(this, new OnInitListener() {
            @Override
            public void onSuccess() {
                // initView must come before initWebview, because findViewById needs the layout in
                // place.
                initView();
                initX5Environment();
                initWebview();
                LogUtil.d("H5GameActivity init success");
                LogUtil.d("游戏背景图: " + ChannelConstants.CHANNEL_game_img);
                // Clears cached data and shows a blank page so nothing old is visible while login
                // runs.
                clearWebView();
                mH5GameWebView.loadUrl("about:blank");
                mH5GameWebView.setVisibility(View.VISIBLE);
                mLoadingText.setVisibility(View.INVISIBLE);

                LogUtil.d("h5 login start");
                // Handler() binds to the looper of the thread running onSuccess; login starts 500
                // ms later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        login();
                    }
                }, 500);

            }

            @Override
            public void onFail(String errmsg) {
                LogUtil.d("H5GameActivity init fail");
                new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retrying calls initSDK again, which also registers the logout
                                // listener again.
                                initSDK();
                            }
                        }).setMessage(errmsg).show();
            }
        });

        SDK007Manager.getInstance().setOnLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogoutResult(LogoutResult resultEntity) {
                // Only result codes 1 and 3 reset the page and restart login; any other code is
                // ignored.
                if (resultEntity.getCode() == 1 || resultEntity.getCode() == 3) {
                    // Posting to the view moves the reset onto its UI thread.
                    mH5GameWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("h5 logout");
                            LogUtil.d("游戏背景图: " + ChannelConstants.CHANNEL_game_img);
                            clearWebView();
                            mH5GameWebView.loadUrl("about:blank");

                            LogUtil.d("h5 login start");

                            login();
                        }
                    });
                }
            }
        });
    }

    public void login() {

        LogUtil.d("h5 login");

        SDK007Manager.getInstance().login(new OnLoginListener() {
            @Override
            public void onFinish(final UserResult userResult) {
                // Only result code 1 loads the game; any other code shows the SDK's message as a
                // toast, and no retry is started.
                if (userResult.getResultCode() == 1) {
                    LogUtil.d("h5 login 成功");
                    mH5GameWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            clearWebView();
                            // Cache and history are cleared before the login URL is loaded.
                            mH5GameWebView.loadUrl(userResult.getLoginUrl());
                        }
                    });

                } else {
                    Toast.makeText(mH5GameWebView.getContext(), userResult.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void initWebview() {
        LogUtil.d("H5GameActivity initWebview");
        // The view is looked up from the layout set in initView.
        mH5GameWebView = findViewById(ResourceUtils.getId(this, "mir_wv_h5"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        LogUtil.d("mH5GameWebView : " + mH5GameWebView);

        if (mH5GameWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();

            // 80 * 1024 * 1024 = 83886080 bytes, passed as the X5 disk cache size; skipped when
            // the X5 extension is absent.
            data.putInt("maxSize", 80 * 1024 * 1024);
            LogUtil.d("当前浏览器内核为: " + mH5GameWebView.getX5WebViewExtension());
            mH5GameWebView.getX5WebViewExtension().invokeMiscMethod("setDiskCacheSize", data);
        }

        mH5GameWebView.setKeepScreenOn(true);

    }


    @Override
    protected void onStart() {
        super.onStart();

        SDK007Manager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        SDK007Manager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDK007Manager.getInstance().onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();

        SDK007Manager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SDK007Manager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from settings the network is checked again: still unavailable shows the dialog
        // again, otherwise the splash starts.
        if (requestCode == NETWORK_ACTIVITY_BACK) {
            checkNetworkStatus();
        }

        // Every result, including the network one, is also passed to the SDK.
        SDK007Manager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK007Manager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed; the process exits only when the SDK reports a
                // successful exit, and on failure the game keeps running.
                SDK007Manager.getInstance().exit(new OnExitListener() {
                    @Override
                    public void onSuccess() {
                        System.exit(0);
                    }

                    @Override
                    public void onFail(String errmsg) {

                    }
                });
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    protected void hideBottomUIMenu() {
        LogUtil.d("H5GameActivity hideBottomUIMenu");
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // On KitKat and later, the existing flags are kept and IMMERSIVE_STICKY is added, so
            // bars shown by a swipe hide again on their own.
            int uiOptions = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    private void checkNetworkStatus() {
        LogUtil.d("H5GameActivity checkNetworkStatus");
        String networkType = NetWorkUtil.getCurrentNetworkType(this);
        // The literal is compared first, so a null network type counts as available.
        if ("unavailable".equals(networkType)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("检查网络", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Started for a result so that onActivityResult can check the network again.
                    startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), NETWORK_ACTIVITY_BACK);
                }
            }).setMessage("网络连接失败").show();
        } else {
            showSplash();
        }
    }

    private void initX5Environment() {
        LogUtil.d("H5GameActivity initX5Environment");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings are applied before initX5Environment so that they take effect for that
        // initialization.
        QbSdk.initTbsSettings(map);
        // No callback is passed, so the activity is not told when X5 setup finishes.
        QbSdk.initX5Environment(getApplicationContext(), null);
    }



    public void clearWebView() {
        // Passing true also deletes disk cache files; locally stored game resources served by the
        // view's request interception are not affected.
        mH5GameWebView.clearCache(true);
        mH5GameWebView.clearHistory();
        mH5GameWebView.clearFormData();
        mH5GameWebView.clearMatches();
    }


    public static Properties readPropertites(Context context, String file) {
        // try-with-resources closes the asset stream on both paths; a missing or unreadable asset
        // returns null.
        try (InputStream in = context.getResources().getAssets().open(file)) {
            Properties prop = new Properties();
            prop.load(in);
            return prop;
        } catch (IOException e1) {
            return null;
        }
    }
}
