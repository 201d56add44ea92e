/*
 * Typed reads from a loosely typed map, e.g. one filled from parsed JSON. Each getter tolerates a
 * null map or missing key, returning "", 0 or an empty list instead of throwing.
 */
package com.sollario.manager.androidclient.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从 Map&lt;String,Object&gt; 中按类型取值
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * 值可能不是字符串（如 JSONArray.get(0) 取出的对象），统一转成字符串；不存在时返回 ""
     */
    public static String getString(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Non-strings are converted with String.valueOf, e.g. Integer 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 数字或数字字符串（如 optString("id") 存入的 id）都转成 int；不存在或无法解析时返回 0
     */
    public static int getInt(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            // Decimals are truncated, e.g. 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Surrounding spaces are allowed (" 42 " gives 42), but "4.5" or "abc" give 0.
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 字符串列表；不存在或不是列表时返回空列表
     */
    @SuppressWarnings("unchecked")
    public static List<String> getList(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof List) {
            // Returns the map's own list, not a copy. Elements are not checked, so a non-string
            // element fails only when read as a String.
            return (List<String>) value;
        }
        return new ArrayList<>();
    }
}
