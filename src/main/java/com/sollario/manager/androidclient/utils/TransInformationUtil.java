/*
 * Displays typed lowercase letters as uppercase in a text field, without changing the stored text.
 */
package com.sollario.manager.androidclient.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中的小写字母显示为大写（只改变显示，getText() 仍是输入的内容）
 */
public class TransInformationUtil extends ReplacementTransformationMethod {
    /**
     * Index-aligned with UPPER: each LOWER[i] is displayed as UPPER[i], e.g. 'q' shows as 'Q'.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
