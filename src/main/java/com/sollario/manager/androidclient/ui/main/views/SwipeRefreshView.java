/*
 * Adds a stored load-more flag to the refresh layout.
 */
package com.sollario.manager.androidclient.ui.main.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器，另外记着“正在加载更多”的状态：加载更多进行中时页面不再发起下拉刷新（isLoading），
 * 结果回来后页面用 setLoading(false) 清掉。
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    /**
     * Only stored and returned; the layout never reads it, so it matters only to callers that
     * check isLoading.
     */
    private boolean loading;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
