/*
 * Reports on every scroll change whether the content can still scroll down.
 */
package com.sollario.manager.androidclient.ui.main.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 能告诉页面“滚到底了”的 NestedScrollView：每次滚动都回调 onScrollBottomListener，
 * 参数为 true 表示内容已经滚到最底部（页面据此加载下一页）。
 */
public class BottomNestedScrollView extends NestedScrollView {

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    private OnScrollToBottomListener onScrollToBottomListener;

    public BottomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollToBottomListener != null) {
            // canScrollVertically(1) is false once no further downward scroll is possible, so true
            // is reported again on each scroll event at the bottom and callers must ignore
            // repeats.
            onScrollToBottomListener.onScrollBottomListener(!canScrollVertically(1));
        }
    }
}
