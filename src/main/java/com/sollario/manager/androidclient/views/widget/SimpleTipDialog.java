/*
 * Builds a small centered dialog entirely in code: a rounded box that stacks an icon, a spinner
 * and a message vertically. The Builder collects the context, message and icon resource, and
 * build() hands them to the private constructor, which lays out the views and either shows the
 * icon or removes it. In tip mode, show() schedules a main-thread runnable that closes the dialog
 * after TIP_DURATION. showProgress() switches to spinner mode, cancels that runnable and stops
 * outside touches from closing the dialog. dismiss() removes any pending runnable, so a later
 * show() starts a fresh timer.
 */
package com.sollario.manager.androidclient.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 屏幕中央的小提示框，两种用法：
 * <ul>
 * <li>提示：图标（setDrawableResId）+ 文字，点外面或 2 秒后自动关闭；</li>
 * <li>进度：showProgress() 之后显示转圈 + 文字（例如“正在加载”），点外面不关闭，返回键可关闭，
 * 由页面 dismiss()。</li>
 * </ul>
 */
public class SimpleTipDialog extends Dialog {

    /**
     * Milliseconds before a tip-mode dialog closes itself; the count starts again at each show().
     */
    private static final long TIP_DURATION = 2000;

    private final TextView msgTV;
    private final ImageView iconIV;
    private final ProgressBar progressBar;
    /**
     * Bound to the main looper, so the auto-close runs on the UI thread whatever thread built the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once set by showProgress() it is never cleared, so the dialog stays in progress mode for its
     * whole lifetime.
     */
    private boolean progressMode;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            // Skips dismiss() when the dialog is no longer showing by the time the delayed post
            // runs.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private SimpleTipDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes are given in dp and multiplied by density; for example, 16 dp on a density-2.0
        // screen gives 32 px of padding.
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);

        iconIV = new ImageView(context);
        progressBar = new ProgressBar(context);
        msgTV = new TextView(context);
        msgTV.setTextColor(Color.WHITE);
        msgTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgTV.setGravity(Gravity.CENTER);
        msgTV.setPadding(0, (int) (8 * density), 0, 0);

        // The icon and the spinner take the same 36 dp slot; after construction and showProgress()
        // at most one of them is visible.
        box.addView(iconIV, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        box.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        box.addView(msgTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(box);

        // A resource id of 0 means no icon was set on the Builder, so the icon is removed from the
        // layout rather than leaving an empty 36 dp gap.
        if (builder.drawableResId != 0) {
            iconIV.setImageResource(builder.drawableResId);
        } else {
            iconIV.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        setMsg(builder.msg);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Removes the default window background and dimming, so only the rounded box appears
            // over the page.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public void setMsg(String msg) {
        msgTV.setText(msg);
        // An empty or null message hides the text view, so the box shrinks to just the icon or the
        // spinner.
        msgTV.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns this dialog into a progress dialog: a spinner instead of the icon, kept open until
     * dismissed.
     */
    public void showProgress() {
        progressMode = true;
        iconIV.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The page is expected to close a progress dialog itself. The Back key still cancels it,
        // because cancelable is left at its Dialog default.
        setCanceledOnTouchOutside(false);
        // Cancels a timer that show() started if it ran before showProgress().
        handler.removeCallbacks(autoDismiss);
    }

    @Override
    public void show() {
        super.show();
        // Clears any earlier timer, so a repeated show() gets a full TIP_DURATION instead of
        // closing early.
        handler.removeCallbacks(autoDismiss);
        if (!progressMode) {
            handler.postDelayed(autoDismiss, TIP_DURATION);
        }
    }

    @Override
    public void dismiss() {
        // Removing the runnable first keeps a stale timer from closing a later show() of the same
        // dialog.
        handler.removeCallbacks(autoDismiss);
        super.dismiss();
    }

    public static class Builder {
        private final Context context;
        private String msg;
        private int drawableResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setDrawableResId(int drawableResId) {
            this.drawableResId = drawableResId;
            return this;
        }

        public SimpleTipDialog build() {
            return new SimpleTipDialog(this);
        }
    }
}
