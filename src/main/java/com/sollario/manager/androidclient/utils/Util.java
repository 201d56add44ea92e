/*
 * Small helpers: dp-to-px conversion, Base64 image decoding, and a bottom sheet dialog built in
 * code. The dialog has a bold title, scrolling text and a close button, and fills half the screen
 * height.
 */
package com.sollario.manager.androidclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 通用工具
 */
public final class Util {

    private Util() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dipToPx(Context context, float dp) {
        // Rounded conversion: 16 dp at density 3 gives 48.5, truncated to 48 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Base64 字符串解码成图片；解码失败返回 null
     */
    public static Bitmap stringToBitmap(String base64) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null when the bytes are not an image.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 底部弹窗：标题、说明文字和“关闭”按钮
     */
    public static void showBottomTaxExplainDialog(Activity activity, String title, String content) {
        final Dialog dialog = new Dialog(activity);
        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dipToPx(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleTV = new TextView(activity);
        titleTV.setText(title);
        titleTV.setTextSize(16);
        titleTV.setTextColor(Color.parseColor("#333333"));
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setGravity(Gravity.CENTER);
        root.addView(titleTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(activity);
        TextView contentTV = new TextView(activity);
        contentTV.setText(content);
        contentTV.setTextSize(14);
        contentTV.setTextColor(Color.parseColor("#666666"));
        contentTV.setPadding(0, padding, 0, padding);
        scrollView.addView(contentTV);
        // Height 0 with weight 1 lets the scrolling text take whatever space the title and button
        // leave, so long content scrolls instead of pushing the button off.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView closeTV = new TextView(activity);
        closeTV.setText("关闭");
        closeTV.setTextSize(15);
        closeTV.setTextColor(Color.WHITE);
        closeTV.setGravity(Gravity.CENTER);
        closeTV.setBackgroundColor(Color.parseColor("#3A73DA"));
        closeTV.setPadding(0, padding / 2, 0, padding / 2);
        // The only built-in action is dismissing the dialog.
        closeTV.setOnClickListener(v -> dialog.dismiss());
        root.addView(closeTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent window background so only the white root shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Fixed to half the screen height at the bottom, e.g. 960 px on a 1920 px-tall
            // display.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels / 2);
        }
        dialog.show();
    }
}
