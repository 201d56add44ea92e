/*
 * Looks up each view HomeFragment needs in the given root view, stores it into the fragment's
 * fields, and routes clicks on the avatar, announcement image, user info row and message row to
 * the fragment's single onViewClick handler. The constructor runs on the UI thread once the layout
 * exists. unbind clears the same fields, detaches the four click listeners, and may be called only
 * once per binding.
 */
package com.sollario.manager.androidclient.ui.main.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.RoundImageView;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, where it also serves as the already-unbound flag.
   */
  private HomeFragment target;

  /**
   * The four clickable views are kept here, apart from the fragment's fields, so unbind can remove
   * their listeners after it has nulled the fragment's references.
   */
  private View avatarIVView;
  private View announcementIVView;
  private View userInfoLLView;
  private View messageLLView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view is not of the
    // requested type. A layout change that drops or retypes one of these views therefore fails at
    // bind time, not later as a null field.
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshView.class);
    target.bottomNestedScrollView = Utils.findRequiredViewAsType(source, R.id.bottomNestedScrollView, "field 'bottomNestedScrollView'", BottomNestedScrollView.class);
    target.headerBgView = Utils.findRequiredView(source, R.id.headerBgView, "field 'headerBgView'");
    // The view is fetched untyped first, so the same instance can be cast into the field and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.avatarIV, "field 'avatarIV' and method 'onViewClick'");
    target.avatarIV = Utils.castView(view, R.id.avatarIV, "field 'avatarIV'", CircleImageView.class);
    avatarIVView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // reaches onViewClick once. Because all four views share one handler, it has to tell them
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.userLevelIV = Utils.findRequiredViewAsType(source, R.id.userLevelIV, "field 'userLevelIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.announcementIV, "field 'announcementIV' and method 'onViewClick'");
    target.announcementIV = Utils.castView(view, R.id.announcementIV, "field 'announcementIV'", RoundImageView.class);
    announcementIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userInfoLL, "field 'userInfoLL' and method 'onViewClick'");
    target.userInfoLL = Utils.castView(view, R.id.userInfoLL, "field 'userInfoLL'", LinearLayout.class);
    userInfoLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.messageLL, "field 'messageLL' and method 'onViewClick'");
    target.messageLL = Utils.castView(view, R.id.messageLL, "field 'messageLL'", LinearLayout.class);
    messageLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.messageTV = Utils.findRequiredViewAsType(source, R.id.messageTV, "field 'messageTV'", TextView.class);
    target.newsIV = Utils.findRequiredViewAsType(source, R.id.newsIV, "field 'newsIV'", ImageView.class);
    target.memberLevelIV = Utils.findRequiredViewAsType(source, R.id.memberLevelIV, "field 'memberLevelIV'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.bannerNumTV = Utils.findRequiredViewAsType(source, R.id.bannerNumTV, "field 'bannerNumTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else marks the binding spent, so any later unbind call fails
    // at the check above.
    this.target = null;

    // Dropping these references lets the fragment outlive its view hierarchy without holding it in
    // memory. The fragment must not read these fields after unbind.
    target.swipeRefreshView = null;
    target.bottomNestedScrollView = null;
    target.headerBgView = null;
    target.avatarIV = null;
    target.userLevelIV = null;
    target.announcementIV = null;
    target.userInfoLL = null;
    target.messageLL = null;
    target.messageTV = null;
    target.newsIV = null;
    target.memberLevelIV = null;
    target.banner = null;
    target.bannerNumTV = null;

    // Each anonymous listener captures the fragment, so it is removed before the stored view is
    // released; otherwise the view would keep the fragment reachable.
    avatarIVView.setOnClickListener(null);
    avatarIVView = null;
    announcementIVView.setOnClickListener(null);
    announcementIVView = null;
    userInfoLLView.setOnClickListener(null);
    userInfoLLView = null;
    messageLLView.setOnClickListener(null);
    messageLLView = null;
  }
}
