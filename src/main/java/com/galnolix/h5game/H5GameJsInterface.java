package com.galnolix.h5game;

import com.tencent.smtt.sdk.WebView;

/**
 * 功能描述：SDK007 游戏接口
 */
public abstract class H5GameJsInterface {
    /**
     * Name the page uses for these methods, for example androidUtils.pay(json).
     */
    public static final String INTERFACE_NAME = "androidUtils";
    /**
     * Must be set through setWebView before any bridge call; subclasses take the Activity from its
     * context.
     */
    protected WebView mWebView;

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /**
     * 支付
     * @params params
     *          {
     *          "cp_order_sn":"",             // 游戏订单号
     *          "product_id":"",              // 商品id
     *          "props_name":"",              // 购买名称
     *          "amount":""                   // 需支付的金额【单位：元】
     *          }
     */
    public abstract void pay(String params);

    /**
     * 角色信息上报
     * @params params:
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
    public abstract void uploadUserData(String  params);

    /**
     * 退出登录
     */
    public abstract void logout();
}
