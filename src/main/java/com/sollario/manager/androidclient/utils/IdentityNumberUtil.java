/*
 * Checks an 18-character resident identity number in three stages. The format is checked by regex,
 * the embedded birth date by strict parsing against today, and the final character against a
 * weighted checksum of the first 17 digits.
 */
package com.sollario.manager.androidclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号校验：17位数字本体码（地区码、出生日期、顺序码）加1位校验码（0-9 或 X）
 */
public final class IdentityNumberUtil {
    /**
     * Multiplies digit i of the first 17 digits.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdentityNumberUtil() {
    }

    public static boolean isValidIdentityNumber(String number) {
        // First digit 1–9, then 16 digits, then a digit or X/x: exactly 18 characters.
        if (number == null || !number.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        // 出生日期必须是存在的、不晚于今天的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(number.substring(6, 14));
            // Also rejects birth years beginning with 0.
            if (birthday.after(new Date()) || number.charAt(6) < '1') {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be '0'.
        // Lowercase x is accepted through toUpperCase.
        return CHECK_CODES[sum % 11] == Character.toUpperCase(number.charAt(17));
    }
}
