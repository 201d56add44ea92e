/*
 * Divider decoration for a vertical RecyclerView. getItemOffsets adds the same gap under every
 * child, and onDraw, which runs before the children are drawn, fills each gap with one colour
 * across the list's width less its padding. The setters return this so they can be chained.
 */
package com.sollario.manager.androidclient.views.pullmoreview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：每行下方留出 dividerHeight 像素，用颜色（setColor）填充。
 */
public class MyDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Height in pixels, not dp, so the default 1 is one physical pixel.
     */
    private int dividerHeight = 1;

    public MyDecoration() {
        paint.setColor(Color.parseColor("#f8f8f8"));
        paint.setStyle(Paint.Style.FILL);
    }

    public MyDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public MyDecoration setDividerHeight(int height) {
        dividerHeight = height;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same gap goes under every row, including the last one.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Stops at the right padding, matching the left start, so lines do not run under padded
        // edges.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts after the child's bottom margin and follows translationY, so the line moves
            // with rows during item animations.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
