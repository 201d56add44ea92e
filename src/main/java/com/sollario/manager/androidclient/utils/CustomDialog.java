/*
 * Dialog helpers. CustomDialog is a title-less dialog with a transparent window, whose content the
 * caller supplies. The static methods either wrap a view in one without showing it, or build and
 * immediately show an AlertDialog. The AlertDialog has a message or custom view, an optional title
 * and two buttons.
 */
package com.sollario.manager.androidclient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

/**
 * 自定义对话框：无标题栏、透明背景，内容由调用方 setContentView；
 * 另有几个静态方法生成常用的确认对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the caller's content view define the visible
            // shape and color.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Holds only a context. Each create() call returns a new, separate dialog.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            return new CustomDialog(context);
        }
    }

    /**
     * 以 view 为内容生成对话框，只创建不显示，由调用方在需要时 show()
     */
    public static Dialog showDialog(Context context, View view) {
        CustomDialog dialog = new Builder(context).create();
        // The caller must still call show() on the returned dialog.
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 立即显示一个带标题（可为空）、提示文字和两个按钮的确认对话框
     */
    public static Dialog showDialog(Context context, String title, String message, String positive, String negative,
                                    DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // Uses a platform AlertDialog, not CustomDialog, so the system dialog background and title
        // bar apply.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative);
        // An empty or null title leaves the dialog without a title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // builder.show() creates and displays the dialog. The returned dialog lets the caller
        // dismiss it later.
        return builder.show();
    }

    /**
     * 立即显示一个以 view 为内容、带标题（可为空）和两个按钮的对话框
     */
    public static Dialog showOtherViewDialog(Context context, String title, View view, String positive, String negative,
                                             DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // Same as the message variant, with the caller's view in place of the message text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
