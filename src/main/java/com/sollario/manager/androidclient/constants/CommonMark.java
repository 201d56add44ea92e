/*
 * Holds currency and approximation symbols as public non-final strings, which any code may
 * reassign.
 */
package com.sollario.manager.androidclient.constants;

/**
 * 
 * 公共符号常量
 *
 *
 */
public final class CommonMark {

	public static String CNY_VALUE = "CNY";

	public static String CNY_MARK = "¥";

	public static String APPROXIMATELY_QEUAL = "≈";
}
