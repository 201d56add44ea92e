/*
 * Caps a view's height at a limit given in dp. On each global layout pass it shrinks the view to
 * the limit when it has grown taller, and leaves shorter views untouched.
 */
package com.sollario.manager.androidclient.ui.tradedata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 限制视图最大高度（单位 dp）：布局完成后视图比上限高时，把高度固定为上限，内容在里面滚动。
 */
public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final int maxHeight;

    public OnViewGlobalLayoutListener(Context context, View view, int maxHeightDp) {
        this.view = view;
        // dp to px with rounding: 200 dp at density 2.75 gives 550 + 0.5, truncated to 550 px.
        this.maxHeight = (int) (maxHeightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onGlobalLayout() {
        // Only shrinks. After the first cap the height equals maxHeight, so later passes skip the
        // branch.
        if (view.getHeight() > maxHeight) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = maxHeight;
            view.setLayoutParams(lp);
        }
    }
}
