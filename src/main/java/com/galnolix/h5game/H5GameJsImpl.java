/*
 * Bridges JavaScript calls from the game page to SDK007Manager. pay and uploadUserData take a JSON
 * string from the page, parse it on the activity's UI thread, copy its fields into a string map
 * with the SDK's key names, and pass that map to the manager. The activity is reached through the
 * context of the WebView given by setWebView, so setWebView must run before the page calls either
 * method. logout forwards to the manager at once without any parsing or thread switch. JSON that
 * cannot be parsed is only printed, and the call is dropped.
 */
package com.galnolix.h5game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.galnolix.h5game.utils.LogUtil;
import com.galnolix.lib.SDK007Manager;
import com.galnolix.lib.listener.PayCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：SDK007 游戏接口实现
 */
public class H5GameJsImpl extends H5GameJsInterface{


    /**
     * 支付
     *          @params params
     *          {
     *          "cp_order_sn":"",             // 游戏订单号
     *          "product_id":"",              // 商品id
     *          "props_name":"",              // 购买名称
     *          "amount":""                   // 需支付的金额【单位：元】
     *          }
     */
    @JavascriptInterface
    @Override
    public void pay(final String  params) {
        LogUtil.d("h5 buy Params = " + params);
        // The cast requires that the WebView was built with an Activity context; any other context
        // type throws ClassCastException here, on the bridge thread.
        Activity activity = (Activity) mWebView.getContext();
        // Bridge methods are invoked off the UI thread, so the parsing and the SDK call are posted
        // to the activity's main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only text that cannot be parsed throws; a missing key makes optString return
                    // an empty string, so absent fields reach the SDK as "".
                    JSONObject orderParams = new JSONObject(params);
                    final Map<String, String> payParams = new HashMap<String, String>();
                    payParams.put("cpOrderId", orderParams.optString("cp_order_sn"));
                    payParams.put("productId", orderParams.optString("product_id"));
                    payParams.put("productName", orderParams.optString("props_name"));
                    // props_name fills both productName and productDesc, because the page sends no
                    // separate description.
                    payParams.put("productDesc", orderParams.optString("props_name"));
                    // The amount is passed on as text without conversion, so "6" (yuan, per the
                    // field doc) reaches the SDK as "6".
                    payParams.put("money", orderParams.optString("amount"));
                    SDK007Manager.getInstance().pay(payParams, new PayCallback() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                        }
                    });
                } catch (JSONException e) {
                    // On bad JSON the SDK is never called and the page gets no signal.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 角色信息上报
     *          @params params:
     *          {
     *          "role_id": "",                 // 角色ID
     *          "role_level":""                // 角色等级
     *          "role_name": "",               // 角色名称
     *          "server_id":"",                // 区服ID
     *          "server_name":"",              // 区服名称
     *          "role_action": "",             // 操作类型 枚举值{ create 创建角色 ; up_level 等级提升 ; other 其他}
     *          "combat_number":""             // 角色战斗力
     *          }
     */
    @JavascriptInterface
    @Override
    public void uploadUserData(final String  params) {
        LogUtil.d("h5 uploadUserData Params = " + params);
        Activity activity = (Activity) mWebView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject roleParams = new JSONObject(params);
                    HashMap<String, String> extParams = new HashMap<String, String>();
                    extParams.put("role_id", roleParams.optString("role_id"));
                    extParams.put("role_name",roleParams.optString("role_name"));
                    // optInt yields 0 when the field is missing or not numeric and truncates
                    // decimal values, so "12" becomes "12", "12.7" becomes "12" and "abc" becomes
                    // "0".
                    extParams.put("role_level", "" + roleParams.optInt("role_level"));
                    extParams.put("server_id", roleParams.optString("server_id"));
                    extParams.put("server_name", roleParams.optString("server_name"));
                    extParams.put("combat_number", roleParams.optString("combat_number"));

                    // The page's action text becomes a code: "create" gives "1", "up_level" gives
                    // "3", and anything else, including a missing field (""), gives "2"; matching
                    // is case-sensitive.
                    if (roleParams.optString("role_action").equals("create")){
                        extParams.put("role_action", "1");
                    }else if (roleParams.optString("role_action").equals("up_level")) {
                        extParams.put("role_action", "3");
                    }else {
                        extParams.put("role_action", "2");
                    }
                    // The SDK receives the map only after all seven keys are filled.
                    SDK007Manager.getInstance().setRoleInfo(extParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    @Override
    public void logout() {
        // Runs directly on the bridge thread, unlike pay and uploadUserData, which post to the UI
        // thread.
        SDK007Manager.getInstance().logout();
    }

}
