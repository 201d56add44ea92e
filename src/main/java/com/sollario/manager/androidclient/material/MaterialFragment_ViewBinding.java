/*
 * Binds the two list views of a MaterialFragment by resource id and clears them again. The
 * constructor fills the fragment's fields from its root view, and unbind nulls those fields and
 * the held target, so each binding can unbind only once.
 */
package com.sollario.manager.androidclient.material;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

public class MaterialFragment_ViewBinding implements Unbinder {
    private MaterialFragment target;

    @UiThread
    public MaterialFragment_ViewBinding(MaterialFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view found there is of another type.
        target.horizontalLV = Utils.findRequiredViewAsType(source, R.id.horizontalLV, "field 'horizontalLV'", RecyclerView.class);
        target.mListLV = Utils.findRequiredViewAsType(source, R.id.mListLV, "field 'mListLV'", PullToRefreshRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MaterialFragment target = this.target;
        // A second unbind reaches this check, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.horizontalLV = null;
        target.mListLV = null;
    }
}
