/*
 * Defers a fragment's data loading until it is both attached and visible, then calls the
 * subclass's onLazyLoad at most once per instance. It offers the same tip and progress dialog
 * helpers as the activity base. Up and down colours are read from resources in onCreate for
 * subclasses to use.
 */
package com.sollario.manager.androidclient.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;

/**
 * 基础fragment
 */

public abstract class BaseFragment extends Fragment {

    protected int UP_COLOR;//红涨
    protected int DOWN_COLOR;//绿跌
    /**
     * 是否初始化视图
     */
    private boolean isPrepared;
    /**
     * 是否已加载完毕
     */
    private boolean isLazyLoaded;

    private SimpleTipDialog mProgress;
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UP_COLOR = getResources().getColor(R.color.colorCoinUp);
        DOWN_COLOR = getResources().getColor(R.color.colorCoinDown);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, once the host activity exists, because setUserVisibleHint can arrive before
        // the view is ready.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    public void lazyLoad() {
        // All three conditions must hold. For example, a pager may call setUserVisibleHint(true)
        // first: isPrepared is still false, so nothing runs; onActivityCreated then sets it, and
        // the second lazyLoad call loads. A fragment never given a hint keeps the platform default
        // of visible, so it loads in onActivityCreated.
        if (getUserVisibleHint() && !isLazyLoaded && isPrepared) {
            onLazyLoad();
            // Set only after onLazyLoad returns, so an exception from it leaves the load pending
            // for the next trigger.
            isLazyLoaded = true;
        }
    }

    @UiThread
    public abstract void onLazyLoad();



    public void showDialogMsg(@StringRes int messageId, boolean isOk) {
        showDialogMsg(getString(messageId), isOk);
    }

    public void showDialogMsg(final String message, boolean isOk) {
        final SimpleTipDialog mSimpleDialog = new SimpleTipDialog
                .Builder(getActivity())
                .setMsg(message)
                .setDrawableResId(isOk ? R.mipmap.home_message : R.mipmap.home_search)
                .build();
        mSimpleDialog.show();
    }

    public void showProgress() {
        if (null == mProgress) {
            // Built with getActivity(), so the first call needs the fragment to be attached.
            mProgress = new SimpleTipDialog
                    .Builder(getActivity())
                    .build();
        }
        mProgress.setMsg("正在加载");
        mProgress.showProgress();
        mProgress.show();

    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed through dismissProgress, so an open dialog does not
        // outlive the fragment.
        if(dialog!=null){
            dialog.dismiss();
        }
        dismissProgress();
    }
}
