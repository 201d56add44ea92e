/*
 * Connects CourseDetailActivity's annotated fields to its layout views through ButterKnife. The
 * constructor finds each view by id under the given root, which is the window's decor view when no
 * root is passed, casts it and assigns it to the activity. It also wires the back button to
 * onViewClick through a debouncing listener. unbind reverses all of this by nulling every field
 * and removing the click listener, and it may run only once per binding.
 */
package com.sollario.manager.androidclient.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.views.AutoHeightListView;

public class CourseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private CourseDetailActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's backIV field has been
   * cleared.
   */
  private View backIVView;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // The decor view is the window root, so every id in the activity's content layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when an id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time and not as a later null dereference.
    target.courseListLV = Utils.findRequiredViewAsType(source, R.id.courseListLV, "field 'courseListLV'", AutoHeightListView.class);
    view = Utils.findRequiredView(source, R.id.backIV, "field 'backIV' and method 'onViewClick'");
    target.backIV = Utils.castView(view, R.id.backIV, "field 'backIV'", ImageView.class);
    backIVView = view;
    // The debouncing listener suppresses rapid repeat taps before it forwards to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.courseTitleTV = Utils.findRequiredViewAsType(source, R.id.courseTitleTV, "field 'courseTitleTV'", TextView.class);
    target.courseIV = Utils.findRequiredViewAsType(source, R.id.courseIV, "field 'courseIV'", ImageView.class);
    target.courseIntroTV = Utils.findRequiredViewAsType(source, R.id.courseIntroTV, "field 'courseIntroTV'", TextView.class);
    target.teacherHeadIV = Utils.findRequiredViewAsType(source, R.id.teacherHeadIV, "field 'teacherHeadIV'", ImageView.class);
    target.teacherNameTV = Utils.findRequiredViewAsType(source, R.id.teacherNameTV, "field 'teacherNameTV'", TextView.class);
    target.teacherLevelTV = Utils.findRequiredViewAsType(source, R.id.teacherLevelTV, "field 'teacherLevelTV'", TextView.class);
    target.teacherIntroTV = Utils.findRequiredViewAsType(source, R.id.teacherIntroTV, "field 'teacherIntroTV'", TextView.class);
    target.countChapterTV = Utils.findRequiredViewAsType(source, R.id.countChapterTV, "field 'countChapterTV'", TextView.class);
    target.parentRL = Utils.findRequiredViewAsType(source, R.id.parentRL, "field 'parentRL'", RelativeLayout.class);
    target.bottomSV = Utils.findRequiredViewAsType(source, R.id.bottomSV, "field 'bottomSV'", NestedScrollView.class);
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.bottomLL, "field 'bottomLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailActivity target = this.target;
    // A second call fails with an exception instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseListLV = null;
    target.backIV = null;
    target.courseTitleTV = null;
    target.courseIV = null;
    target.courseIntroTV = null;
    target.teacherHeadIV = null;
    target.teacherNameTV = null;
    target.teacherLevelTV = null;
    target.teacherIntroTV = null;
    target.countChapterTV = null;
    target.parentRL = null;
    target.bottomSV = null;
    target.bottomLL = null;

    // Removing the listener drops the anonymous class that holds the activity, so the view no
    // longer refers to it.
    backIVView.setOnClickListener(null);
    backIVView = null;
  }
}
