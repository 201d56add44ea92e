/*
 * Builds a row of text tabs inside a MagicIndicator and keeps it in step with a ViewPager. bind
 * creates one TextView per title in a TabStrip, wraps the strip in a HorizontalScrollView unless
 * the tabs share the width, and selects the pager's current page. A page change listener then
 * feeds each position and offset to TabStrip.select. select recolours the tabs, scrolls the chosen
 * tab toward the centre and triggers a redraw of the sliding marker in dispatchDraw. Tab clicks go
 * the other way, through setCurrentItem.
 */
package com.sollario.manager.androidclient.views.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.List;

/**
 * 把一排标题标签放进 MagicIndicator 并与 ViewPager 绑定：点标签切换页面，翻页时选中的标签跟着变。
 * <ul>
 * <li>createAndBind：下划线样式；adjustMode 为 true 时标签平分宽度，否则按文字宽度排开、可横向滚动。</li>
 * <li>createAndBindRounded：圆角底色样式；isFixedMode 的含义同上。</li>
 * </ul>
 * 开始时选中 ViewPager 当前的页。
 */
public class TitleTabLayout {

    private static final int NORMAL_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_COLOR = Color.parseColor("#161616");
    private static final int ACCENT_COLOR = Color.parseColor("#F5A623");

    public static void createAndBind(ViewPager viewPager, MagicIndicator magicIndicator, List<String> titles,
                                     boolean adjustMode) {
        bind(viewPager, magicIndicator, titles, adjustMode, false);
    }

    public static void createAndBindRounded(ViewPager viewPager, MagicIndicator magicIndicator, List<String> titles,
                                      boolean isFixedMode) {
        bind(viewPager, magicIndicator, titles, isFixedMode, true);
    }

    private static void bind(final ViewPager viewPager, MagicIndicator magicIndicator, List<String> titles,
                             boolean fill, boolean pillStyle) {
        Context context = magicIndicator.getContext();
        final TabStrip strip = new TabStrip(context, pillStyle);
        for (int i = 0; i < titles.size(); i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 12dp on each side. Without fill this sets the gap between tabs, whose width
            // otherwise follows their text.
            int pad = strip.dp(12);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // With fill every tab gets width 0 and weight 1, so the strip's width is split evenly.
            // Otherwise each tab is as wide as its text plus padding.
            LinearLayout.LayoutParams lp = fill
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            strip.addView(tab, lp);
        }

        // Clears any earlier content of the indicator before the new row is added.
        magicIndicator.removeAllViews();
        if (fill) {
            magicIndicator.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            final HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport makes the strip at least as wide as the scroll view when the tabs are
            // shorter than the row.
            scrollView.setFillViewport(true);
            scrollView.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Giving the strip its scroll view is what enables the centring scroll in select. In
            // fill mode the field stays null.
            strip.scrollView = scrollView;
            magicIndicator.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Marks the pager's current page at bind time, before any page change event arrives.
        strip.select(viewPager.getCurrentItem(), 0f);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a drag with the left page and the fraction scrolled
                // toward the next, so the marker moves with the finger.
                strip.select(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the offset back to 0 once a page has settled, for example after a tab
                // click.
                strip.select(position, 0f);
            }
        });
    }

    /**
     * The row of tabs; it draws the underline (or the rounded back) of the selected tab itself, so
     * the mark can slide between two tabs while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pillStyle;
        /**
         * The page at the marker's left edge and the fraction toward position + 1, both as last
         * passed to select. dispatchDraw reads them.
         */
        private int position;
        private float offset;
        HorizontalScrollView scrollView;

        TabStrip(Context context, boolean pillStyle) {
            super(context);
            this.pillStyle = pillStyle;
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            paint.setColor(ACCENT_COLOR);
        }

        int dp(float v) {
            // Rounds to the nearest pixel. At density 2.75, 12dp gives 33.5, which becomes 33, and
            // 6dp gives 17.
            return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
        }

        void select(int position, float offset) {
            this.position = position;
            this.offset = offset;
            // The highlighted tab switches to the next one once the drag passes halfway. Position
            // 1 with offset 0.6 highlights tab 2; with offset 0.4 it highlights tab 1.
            int selected = offset > 0.5f ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                TextView tab = (TextView) getChildAt(i);
                boolean isSelected = i == selected;
                tab.setSelected(isSelected);
                tab.setTextColor(isSelected ? (pillStyle ? Color.WHITE : SELECTED_COLOR) : NORMAL_COLOR);
                tab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
            // The bound check covers a highlighted index past the last tab, which position + 1 can
            // produce.
            if (scrollView != null && selected < getChildCount()) {
                View tab = getChildAt(selected);
                // Scrolls so the tab sits in the middle of the visible row. A tab at left 400, 100
                // wide, in a 300-wide view scrolls to 300. The max keeps the first tabs at 0.
                scrollView.smoothScrollTo(Math.max(0, tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2), 0);
            }
            // Requests a redraw so dispatchDraw moves the marker to the new position.
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Skipped when there are no tabs or the pager position is beyond them.
            if (position >= 0 && position < getChildCount()) {
                View current = getChildAt(position);
                float left = current.getLeft();
                float right = current.getRight();
                if (offset > 0f && position + 1 < getChildCount()) {
                    View next = getChildAt(position + 1);
                    // Interpolates both edges toward the next tab. Moving from 0–100 toward
                    // 100–250 at offset 0.5, the marker spans 50–175.
                    left += (next.getLeft() - left) * offset;
                    right += (next.getRight() - right) * offset;
                }
                if (pillStyle) {
                    // The pill is inset 6dp on every side and its corner radius is half the strip
                    // height, so its ends are fully round.
                    float inset = dp(6);
                    canvas.drawRoundRect(left + inset, inset, right - inset, getHeight() - inset,
                            getHeight() / 2f, getHeight() / 2f, paint);
                } else {
                    // The underline covers the middle half of the tab's width and is 3dp tall at
                    // the strip's bottom.
                    float inset = (right - left) / 4f;
                    canvas.drawRect(left + inset, getHeight() - dp(3), right - inset, getHeight(), paint);
                }
            }
            // The marker is drawn before the children, so the tab text appears on top of the pill.
            super.dispatchDraw(canvas);
        }
    }
}
