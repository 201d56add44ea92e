/*
 * Controls the status bar. setColor paints it. setStatusViewAttr makes it transparent with layout
 * extending beneath it, then sizes a placeholder view to the bar height so content is not hidden.
 * setLightMode switches to dark icons. Color and transparency need Lollipop or later, dark icons
 * need Marshmallow or later, and below those levels the calls do nothing to the window.
 */
package com.sollario.manager.androidclient.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：状态栏颜色、沉浸式状态栏（内容延伸到状态栏下，由占位 View 让出状态栏高度）、状态栏深色图标
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 设置状态栏颜色
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // FLAG_TRANSLUCENT_STATUS overrides setStatusBarColor, so it is cleared.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the color to be drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 独立页面：状态栏透明、内容延伸到状态栏下，offsetView 的高度设为状态栏高度
     */
    public static void setStatusViewAttr(View offsetView, Activity activity) {
        // After transparency, content starts at the screen top; the offset view then takes the
        // bar's height.
        setTransparent(activity);
        setOffsetHeight(offsetView, activity);
    }

    /**
     * MainActivity 中的页签：与独立页面相同，页签布局顶部的 offsetView 让出状态栏高度
     */
    public static void setStatusViewAttrMain(View offsetView, Activity activity) {
        setStatusViewAttr(offsetView, activity);
    }

    /**
     * 状态栏使用深色图标（适合浅色背景）
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORs the flag in, keeping flags already set, such as the layout flags from
            // setTransparent.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN lays content out under the status bar. LAYOUT_STABLE keeps the
            // insets from changing when system bars show or hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private static void setOffsetHeight(View offsetView, Activity activity) {
        if (offsetView == null) {
            return;
        }
        ViewGroup.LayoutParams params = offsetView.getLayoutParams();
        int height = getStatusBarHeight(activity);
        // A view without layout params gets new ones with full width and the bar height.
        if (params == null) {
            offsetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            offsetView.setLayoutParams(params);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension; if it is not found, 24 dp is used,
        // e.g. 72 px at density 3.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : Util.dipToPx(activity, 24);
    }
}
