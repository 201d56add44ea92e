/*
 * Wraps Gson to convert between JSON text or trees and Java objects, building a new Gson with
 * default settings on every call, so no instance or configuration is shared between calls.
 */
package com.sollario.manager.androidclient.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public final class GsonUtil {

    /**
     * 解析
     */
    public static <T> T parse(String json, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public static <T> T parse(JsonElement json, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Serializes a JsonArray tree back to its JSON text.
     */
    public static String toJson(JsonArray array) {
        Gson gson = new Gson();
        return gson.toJson(array);
    }


}
