/*
 * Validates account input. A non-empty name is required, and mobile mode additionally requires the
 * number format.
 */
package com.sollario.manager.androidclient.utils;

import android.text.TextUtils;

/**
 * 输入内容校验
 */
public final class MonsanTextUtils {
    /**
     * 账号类型：手机号
     */
    private static final int MODE_MOBILE = 2;

    private MonsanTextUtils() {
    }

    /**
     * 校验账号；mode 为 2 时账号须是 11 位、以 1 开头的手机号，其它类型只要求非空
     */
    public static boolean checkAccountName(String name, int mode) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (mode == MODE_MOBILE) {
            // The whole string must match, e.g. "12345678901" passes, while "2345678901" and
            // "1234567890a" fail.
            return name.matches("1\\d{10}");
        }
        return true;
    }
}
