/*
 * ViewPager that ignores all touch input, so pages change only through setCurrentItem, which here
 * always skips the slide animation.
 */
package com.sollario.manager.androidclient.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的 ViewPager：页面只随标签点击（setCurrentItem）切换，手势交给页面内容。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods leaves swipes to the child views and never
        // starts a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Jumps straight to the page, without sliding across the pages in between.
        super.setCurrentItem(item, false);
    }
}
