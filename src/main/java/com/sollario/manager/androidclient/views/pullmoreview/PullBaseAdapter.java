/*
 * Base adapter whose row count is whatever setCount last stored, not the size of any list it
 * holds. Subclasses supply the view holders, the binding and getItem.
 */
package com.sollario.manager.androidclient.views.pullmoreview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * PullToRefreshRecyclerView 用的适配器基类：行数由页面用 setCount 设定（与页面自己的数据列表保持一致），
 * 加载更多的底部提示不占行（它是列表的装饰，见 DemoLoadMoreView）。
 */
public abstract class PullBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * setCount calls no notify method, so the list only picks up a new count on its next layout or
     * notify call.
     */
    protected int mCount;

    public PullBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    public abstract Object getItem(int position);
}
