/*
 * Item decoration that reserves a fixed 44dp band under the adapter's last row and draws a centred
 * loading message in it. getItemOffsets adds the band only to the view at the last adapter
 * position. onDrawOver finds that view among the visible children to place the text, so nothing is
 * drawn while the last row is off screen.
 */
package com.sollario.manager.androidclient.views.pullmoreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表底部“加载中”的提示。它是列表的装饰而不是一行：PullToRefreshRecyclerView 在还有下一页时把它挂到
 * 列表上，它在最后一行下面留出一条空间并画出提示文字；没有更多时被取下。
 */
public class DemoLoadMoreView extends RecyclerView.ItemDecoration {

    private final RecyclerView recyclerView;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int footerHeight;
    private String loadmoreString = "加载中…";

    public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // 44dp rounded to whole pixels, for example 132px at density 3.
        footerHeight = (int) (44 * density + 0.5f);
        textPaint.setColor(Color.parseColor("#999999"));
        // Uses scaledDensity so the text follows the user's font size setting.
        textPaint.setTextSize(13 * scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoadmoreString(String loadmoreString) {
        this.loadmoreString = loadmoreString;
        // Redraws the list so the new text shows at once. The band's size does not change.
        recyclerView.invalidate();
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view that is being removed or not yet bound, which must not get the
        // band.
        return adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset grows; every other row gets all-zero offsets.
        outRect.set(0, 0, 0, isLast(view, parent) ? footerHeight : 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                // getDecoratedBottom includes the band, so the text is centred in the band rather
                // than on the row.
                int bottom = lm != null ? lm.getDecoratedBottom(child) : child.getBottom() + footerHeight;
                // ascent is negative, so subtracting the average of descent and ascent moves the
                // baseline down far enough to centre the glyphs vertically.
                float centerY = bottom - footerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                c.drawText(loadmoreString, parent.getWidth() / 2f, centerY, textPaint);
            }
        }
    }
}
