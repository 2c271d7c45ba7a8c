// Stand-in for the channel SDK htbsdk (sign-in, billing, report, exit), built into the app; see README.
// Init succeeds unless a test calls setInitAnswer(false); sign-in always succeeds with one stand-in
// user and a new token; pay answers unpaid unless a test calls setPayAnswer(true); pay and
// reportData keep what they were handed; the rest logs itself.
package htbsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HTBSDK {
    public static final String TAG = "HTBSDK";
    public static final String STUB_UID = "ht_10001";

    public static Map<String, String> lastPay;
    public static Map<String, String> lastReport;

    private static Activity activity;
    private static HTListener logoutListener;
    private static boolean payAnswer = false;
    private static boolean initAnswer = true;

    public static void setPayAnswer(boolean paid) {
        payAnswer = paid;
    }

    public static void setInitAnswer(boolean succeeds) {
        initAnswer = succeeds;
    }

    public static void onCreate(Activity a) {
        activity = a;
        Log.d(TAG, "onCreate");
    }

    public static void sdkInit(Activity a, int orientation, final HTListener initListener, HTListener loginOutListener) {
        logoutListener = loginOutListener;
        answer(initListener, new HashMap<String, String>(), initAnswer);
    }

    public static void login(HTListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", STUB_UID);
        map.put("token", UUID.randomUUID().toString());
        answer(listener, map, true);
    }

    public static void loginOut() {
        answer(logoutListener, new HashMap<String, String>(), true);
    }

    public static void pay(Map<String, String> map, HTListener listener) {
        lastPay = map;
        answer(listener, new HashMap<String, String>(), payAnswer);
    }

    public static void reportData(Map<String, String> map, HTListener listener) {
        lastReport = map;
        answer(listener, new HashMap<String, String>(), true);
    }

    public static void exit(final HTListener listener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFinish(new HashMap<String, String>(), which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？").setCancelable(false)
                .setPositiveButton("确定", answer).setNegativeButton("取消", answer).show();
    }

    // the SDK answers on the main thread
    private static void answer(final HTListener listener, final Map<String, String> map, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(map, success);
            }
        });
    }

    public static void onStart() {
        Log.d(TAG, "onStart");
    }

    public static void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public static void applicationAttachBaseContext(Context context) {
        Log.d(TAG, "applicationAttachBaseContext");
    }

    public static void applicationOnCreate(Context context) {
        Log.d(TAG, "applicationOnCreate");
    }

    public static void applicationOnTerminate(Context context) {
        Log.d(TAG, "applicationOnTerminate");
    }
}
