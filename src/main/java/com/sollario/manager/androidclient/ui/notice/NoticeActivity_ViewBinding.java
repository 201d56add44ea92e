/*
 * Binds NoticeActivity's views for ButterKnife: the pager and the category grid are looked up by
 * id in the activity's view tree and assigned to its annotated fields, and unbind clears those
 * fields again.
 */
package com.sollario.manager.androidclient.ui.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.views.AutoHeightGridView;

public class NoticeActivity_ViewBinding implements Unbinder {
    private NoticeActivity target;

    @UiThread
    public NoticeActivity_ViewBinding(NoticeActivity target) {
        // The window's decor view is used as the root of the lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.topNoticeGV = Utils.findRequiredViewAsType(source, R.id.topNoticeGV, "field 'topNoticeGV'", AutoHeightGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeActivity target = this.target;
        // A second unbind throws, since the target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.topNoticeGV = null;
    }
}
