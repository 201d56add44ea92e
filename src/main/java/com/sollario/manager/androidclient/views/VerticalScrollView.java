/*
 * A ScrollView that, during one gesture, decides whether to scroll itself or let its parent take
 * the touch. When it is already at the top and the finger pulls down, or at the bottom and the
 * finger pushes up, it stops consuming events. It stays that way until the gesture ends.
 */
package com.sollario.manager.androidclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private float mDownY;
    private boolean mCanScroll = true;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int scrollY = getScrollY();
                // At the top with the finger at or below its down point: for example scrollY 0,
                // mDownY 100 and y 150 gives up scrolling. Nothing in MOVE sets the flag back to
                // true.
                if (scrollY == 0 && mDownY <= ev.getY()) {
                    mCanScroll = false;
                } else if (getChildAt(0).getMeasuredHeight() ==
                        scrollY + getHeight() && mDownY >= ev.getY()) {
                    // At the bottom, for example with child height 1000, view height 400 and
                    // scrollY 600, an upward drag also gives up scrolling.
                    mCanScroll = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Up or cancel resets the flag, so each new gesture starts scrollable.
                mCanScroll = true;
                break;
            }
            default: {
                // do nothing.
                break;
            }
        }

        // While scrolling, the parent is told not to intercept; otherwise it is allowed to, and
        // returning false hands the touch away.
        if (mCanScroll) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
    }
}
