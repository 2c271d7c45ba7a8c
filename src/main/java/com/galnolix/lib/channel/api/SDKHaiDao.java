/*
 * Adapts the HTBSDK channel SDK to the Platform contract. The constructor starts the SDK. A
 * channel login hands uid and token to the server login inherited from Platform. Payment, role
 * reports, exit and Activity lifecycle events are forwarded to HTBSDK, and results go back through
 * SDKInterface. The uid and token fields mark a logged-in session, while isSwitchAccount carries a
 * one-shot signal from the logout listener to the next login() or logout() call, which then skips
 * its work.
 */
package com.galnolix.lib.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galnolix.lib.channel.bean.CchOrder;
import com.galnolix.lib.channel.core.Platform;
import com.galnolix.lib.utils.GsonUtil;
import com.galnolix.plugin.bridge.SDKInterface;

import htbsdk.HTBSDK;
import htbsdk.HTListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SDKHaiDao extends Platform {
    private static final String TAG = "007_haidao";

    /**
     * Set by loginToServer and cleared by a successful logout callback; logout() treats a non-null
     * uid and token as an active session.
     */
    private String uid;
    private String token;
    /**
     * Set only after a successful SDK logout; the next login() or logout() clears it and returns
     * without calling the SDK.
     */
    private boolean isSwitchAccount = false;

    public SDKHaiDao(Context activity, SDKInterface sdkInterface) {
        super(activity, sdkInterface);

        // The Platform constructor has just stored the context in mContext, so it must be an
        // Activity here or the cast throws ClassCastException; onCreate is sent before init, so
        // the SDK has the Activity before sdkInit runs.
        HTBSDK.onCreate((Activity) Platform.mContext);
        init();
    }

    /**
     * Stores the session before posting, so logout() sees it at once. Activity.runOnUiThread runs
     * the body immediately on the UI thread, and otherwise queues it.
     */
    public void loginToServer(String uid, String token) {
        this.uid = uid;
        this.token = token;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            // The parameters uid and token shadow the fields here; they hold the values just
            // stored, packed into a JSON object with uid and token keys.
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("token", token);
                String pdataLogin = GsonUtil.mapToJson(params);//渠道登录data参数
                loginTo007(mContext, pdataLogin);
            }
        });
    }

    @Override
    public void init() {
        Log.e(TAG, "haidao-SDK初始化");
        // Registers two listeners: the first turns the init result into initSuccess or initFail,
        // and the second is the logout listener that answers HTBSDK.loginOut.
        HTBSDK.sdkInit((Activity) mContext, 0, new HTListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean success) {
                if (success) {
                    //初始化成功回调
                    Log.d(TAG, "初始化成功");
                    sdkInterface.initSuccess();

                } else {
                    //初始化失败回调
                    Log.d(TAG, "初始化失败");
                    sdkInterface.initFail();
                }
            }
        }, new HTListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean success) {
                //登出回调
                Log.e(TAG, "---------------->haidao loginOutListener onFinish： " + success);
                // The session is cleared and isSwitchAccount set before login() is called, so that
                // login() only resets the flag and returns instead of calling HTBSDK.login. A
                // failure reports -1 and keeps the session.
                if (success) {
                    uid = null;
                    token = null;
                    isSwitchAccount = true;
                    sdkInterface.logoutResult(1, "退出成功");
                    login();
                } else {
                    sdkInterface.logoutResult(-1, "退出失败");
                }
            }
        });
    }

    @Override
    public void loginTo007(Context context, String channel_login_data) {
        super.loginTo007(context, channel_login_data);
    }

    @Override
    public void login() {
        // Posted through runOnUIThread, so the body always runs in a later main-loop pass, even
        // when called from the main thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isSwitchAccount) {
                    isSwitchAccount = false;
                    Log.e(TAG, "切换账号无需登录");
                    return;
                }
                Log.e(TAG, "---------------->开始登录");
                HTBSDK.login(new HTListener() {
                    @Override
                    public void onFinish(Map<String, String> map, boolean success) {
                        //登录回调
                        if (success) {
                            // uid and token come from the SDK result map and go on to
                            // loginToServer, which records them as the session and starts the
                            // server login.
                            String uid = map.get("uid");
                            String token = map.get("token");
                            Log.d(TAG, "登录成功" + ",--uid:" + uid);
                            loginToServer(uid, token);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void logout() {
        Log.e(TAG, "logout");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // There are three cases. A pending switch flag is cleared and nothing else
                // happens. An active session asks the SDK to log out, and the result arrives in
                // the logout listener set up in init. With no session, login() is started instead.
                if (isSwitchAccount) {
                    Log.w(TAG, "切换小号直接回调，无需退出");
                    isSwitchAccount = false;
                } else if (uid != null && token != null) {
                    HTBSDK.loginOut();
                } else {
                    Log.w(TAG, "未登录无需退出");
                    login();
                }
            }
        });


    }

    @Override
    public void pay007(Context context, String channel_login_data) {
        super.pay007(context, channel_login_data);
    }


    @Override
    public void pay(CchOrder cchOrder) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cpOrderId", cchOrder.getCp_order_sn());
        // The order amount is divided by 100; for example "600" parses to 600.0 and the SDK
        // receives "6.0". A non-numeric amount throws NumberFormatException before any SDK call.
        map.put("money", Float.parseFloat(cchOrder.getAmount()) / 100 + "");
        map.put("buyCount", "1");//购买数量
        map.put("productId", cchOrder.getProduct_id());//道具ID
        map.put("productName", cchOrder.getProps_name());//道具名称
        map.put("productDes", cchOrder.getProps_name());//道具描述
        map.put("roleId", cchOrder.getRole_id());//角色id
        map.put("roleLevel", "" + cchOrder.getRole_level());//角色等级
        map.put("roleName", cchOrder.getRole_name());//角色名称
        map.put("serverId", cchOrder.getServer_id());//服务器id
        map.put("serverName", cchOrder.getServer_name());//服务器名称
        // The CP order number is sent both as cpOrderId and as ext.
        map.put("ext", cchOrder.getCp_order_sn());//发起支付订单号
        Log.w(TAG, "---------------->haidao pay");

        // The result is reported as 1 or -1 with an empty Bundle; the callback's own map is not
        // read.
        HTBSDK.pay(map, new HTListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean success) {
                //支付回调
                if (success) {
                    sdkInterface.payResult(1, "支付成功", new Bundle());
                } else {
                    sdkInterface.payResult(-1, "支付失败", new Bundle());
                }
            }
        });
    }

    @Override
    public void setRoleInfo(Map<String, String> extUpLoadRoleInfo) {
        Map<String, String> reportInfo = new HashMap<>();
        // Keys are renamed from snake_case to camelCase; a missing key is stored as a null value,
        // which HashMap accepts.
        reportInfo.put("roleId", extUpLoadRoleInfo.get("role_id"));//必填
        reportInfo.put("roleLevel", extUpLoadRoleInfo.get("role_level"));//角色等级，必填
        reportInfo.put("roleName", extUpLoadRoleInfo.get("role_name"));//角色名称，必填
        reportInfo.put("serverId", extUpLoadRoleInfo.get("server_id"));//服务器id，必填
        reportInfo.put("serverName", extUpLoadRoleInfo.get("server_name"));//服务器，必填
        // role_action "1" sends reportType "1", and "3" sends "2". Any other value sends "3",
        // including a missing key, since Objects.equals lets null fall through. Every result is
        // only logged.
        if (Objects.equals(extUpLoadRoleInfo.get("role_action"), "1")) {
            reportInfo.put("reportType", "1");
            HTBSDK.reportData(reportInfo, new HTListener() {
                @Override
                public void onFinish(Map<String, String> map, boolean success) {
                    //创角上报
                    if (success) {
                        Log.e(TAG, "创角上报成功");
                    } else {
                        Log.e(TAG, "创角上报失败");
                    }
                }
            });
        } else if (Objects.equals(extUpLoadRoleInfo.get("role_action"), "3")) {
            reportInfo.put("reportType", "2");
            HTBSDK.reportData(reportInfo, new HTListener() {
                @Override
                public void onFinish(Map<String, String> map, boolean success) {
                    //升级上报
                    if (success) {
                        Log.e(TAG, "升级上报成功");
                    } else {
                        Log.e(TAG, "升级上报失败");
                    }
                }
            });
        } else {
            reportInfo.put("reportType", "3");
            HTBSDK.reportData(reportInfo, new HTListener() {
                @Override
                public void onFinish(Map<String, String> map, boolean success) {
                    //进入游戏上报
                    if (success) {
                        Log.e(TAG, "进入游戏上报成功");
                    } else {
                        Log.e(TAG, "进入游戏上报失败");
                    }
                }
            });
        }

    }

    @Override
    public void exit() {
        // Only a successful exit result does anything: it finishes the Activity, kills the process
        // and then calls System.exit. A failed result leaves the game running.
        HTBSDK.exit(new HTListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean success) {
                //退出游戏回调
                if (success) {
                    Log.d(TAG, "退出游戏");
                    ((Activity) Platform.mContext).finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Each lifecycle hook calls the Platform no-op first and then forwards the same event to
     * HTBSDK; the SDK sees these only when the host Activity forwards its own callbacks.
     */
    @Override
    public void onStart() {
        super.onStart();
        HTBSDK.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        HTBSDK.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        HTBSDK.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        HTBSDK.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        HTBSDK.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HTBSDK.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HTBSDK.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK's permission and activity-result calls also take the stored Activity, so
        // mContext must still be that Activity.
        HTBSDK.onRequestPermissionsResult((Activity) Platform.mContext, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HTBSDK.onActivityResult((Activity) Platform.mContext, requestCode, resultCode, data);
    }


    /**
     * Builds a main-looper Handler on each call and posts to it, so the runnable is always queued;
     * unlike Activity.runOnUiThread, it needs no Activity.
     */
    public void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }


}
