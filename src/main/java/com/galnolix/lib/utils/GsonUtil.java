/*
 * Wraps one shared Gson instance, which Gson allows across threads, so the request threads and the
 * main thread use the same one.
 */
package com.galnolix.lib.utils;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String mapToJson(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static <T> T fromJson(Reader reader, Type type) {
        return gson.fromJson(reader, type);
    }
}
