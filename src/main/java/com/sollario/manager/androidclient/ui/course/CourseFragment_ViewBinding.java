/*
 * Assigns and clears CourseFragment's five bound view fields. The constructor looks up each id in
 * the source view and casts it to the field's type, throwing if a required view is missing. unbind
 * sets every field back to null.
 */
package com.sollario.manager.androidclient.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.views.AutoHeightGridView;

public class CourseFragment_ViewBinding implements Unbinder {
  private CourseFragment target;

  @UiThread
  public CourseFragment_ViewBinding(CourseFragment target, View source) {
    this.target = target;

    target.courseGV = Utils.findRequiredViewAsType(source, R.id.courseGV, "field 'courseGV'", AutoHeightGridView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshView.class);
    target.bottomNestedScrollView = Utils.findRequiredViewAsType(source, R.id.bottomNestedScrollView, "field 'bottomNestedScrollView'", BottomNestedScrollView.class);
    target.loadMoreTV = Utils.findRequiredViewAsType(source, R.id.loadMoreTV, "field 'loadMoreTV'", TextView.class);
    target.bottomHintTV = Utils.findRequiredViewAsType(source, R.id.bottomHintTV, "field 'bottomHintTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseFragment target = this.target;
    // Unbinding may happen only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseGV = null;
    target.swipeRefreshView = null;
    target.bottomNestedScrollView = null;
    target.loadMoreTV = null;
    target.bottomHintTV = null;
  }
}
