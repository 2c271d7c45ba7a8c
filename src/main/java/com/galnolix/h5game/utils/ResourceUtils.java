/*
 * Looks up resource ids by name in the app's own package at run time; getIdentifier returns 0 when
 * no resource of that name and type exists.
 */
package com.galnolix.h5game.utils;

import android.content.Context;

/**
 * 功能描述：按名称取资源 id
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
