/*
 * Builds a RecyclerView in code inside the swipe-to-refresh layout and adds paging on top. Every
 * onScrolled callback runs checkLoadMore, which calls the paging listener once the last adapter
 * row is visible. It also sets isLoading, so no further call happens until onFinishLoading or
 * setOnLoadMoreComplete clears it. onFinishLoading also stores whether another page exists, which
 * both gates checkLoadMore and adds or removes the footer decoration.
 */
package com.sollario.manager.androidclient.views.pullmoreview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 下拉刷新 + 上拉加载更多的列表：SwipeRefreshLayout 里包着一个 RecyclerView。
 * <ul>
 * <li>下拉：SwipeRefreshLayout 回调 OnRefreshListener，页面拿到结果后 setOnRefreshComplete()。</li>
 * <li>加载更多：最后一行露出来、还有下一页（onFinishLoading(true, ..)）、没有正在进行的加载、也不在刷新时，
 * 回调一次 PagingableListener.onLoadMoreItems()；之后直到页面调 onFinishLoading 或 setOnLoadMoreComplete
 * 都不会再回调，所以页码只加一次。</li>
 * <li>底部提示 DemoLoadMoreView 只在还有下一页时挂在列表上。</li>
 * </ul>
 * 空列表时显示什么由页面决定（页面自己切换 emptyView 和本视图的可见性）。
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private final RecyclerView recyclerView;
    private PagingableListener pagingableListener;
    private DemoLoadMoreView loadMoreFooter;
    /**
     * False until the first onFinishLoading(true, ..), so no load-more happens before the page
     * reports that a next page exists.
     */
    private boolean hasMoreItems;
    private boolean isLoading;
    /**
     * Item count when the last load started. onFinishLoading scrolls to this index, which is the
     * first new row.
     */
    private int countAtLoadStart;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // These are the SwipeRefreshLayout's layout params, making the list fill it.
        recyclerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Also called with (0, 0) after a layout that changed the visible rows, so a
                // first page that leaves the last row on screen asks for the next one too.
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setSwipeEnable(boolean enable) {
        // Disabling the layout turns off the pull gesture.
        setEnabled(enable);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadMoreFooter(DemoLoadMoreView footer) {
        // The old footer is removed first, so switching footers never leaves two bands under the
        // last row.
        if (loadMoreFooter != null) {
            recyclerView.removeItemDecoration(loadMoreFooter);
        }
        loadMoreFooter = footer;
        // Attaches the new footer only if a next page is already known.
        showFooter(hasMoreItems);
    }

    public void setPagingableListener(PagingableListener listener) {
        this.pagingableListener = listener;
    }

    /**
     * Ends the current load (of any kind) and says whether a next page may follow. With
     * needSetSelection the rows that came with this page are scrolled into view.
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        this.hasMoreItems = hasMoreItems;
        // Read before clearing, so the scroll below only follows a load that checkLoadMore
        // started.
        boolean wasLoading = isLoading;
        isLoading = false;
        showFooter(hasMoreItems);
        // With 20 rows before the load and 40 after, this scrolls so row 20 is visible. There is
        // no scroll if the count did not grow.
        if (needSetSelection && wasLoading && recyclerView.getAdapter() != null
                && countAtLoadStart < recyclerView.getAdapter().getItemCount()) {
            recyclerView.scrollToPosition(countAtLoadStart);
        }
    }

    public void setOnRefreshComplete() {
        setRefreshing(false);
    }

    public void setOnLoadMoreComplete() {
        // Clears the guard without touching hasMoreItems or the footer.
        isLoading = false;
    }

    private void showFooter(boolean show) {
        if (loadMoreFooter == null) {
            return;
        }
        boolean attached = false;
        // Checks the attached decorations so the footer is never added twice or removed when it is
        // absent.
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            if (recyclerView.getItemDecorationAt(i) == loadMoreFooter) {
                attached = true;
            }
        }
        if (show && !attached) {
            recyclerView.addItemDecoration(loadMoreFooter);
        } else if (!show && attached) {
            recyclerView.removeItemDecoration(loadMoreFooter);
        }
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Refreshing also blocks a load, so the listener is not called while a pull-to-refresh is
        // showing.
        if (pagingableListener == null || adapter == null || !hasMoreItems || isLoading || isRefreshing()) {
            return;
        }
        int count = adapter.getItemCount();
        // count > 0 keeps an empty list from asking for a page. With 20 rows, the call fires once
        // row index 19 is on screen.
        if (count > 0 && lastVisiblePosition() >= count - 1) {
            isLoading = true;
            // isLoading and the start count are set before the callback, so a scroll event fired
            // during it cannot call again.
            countAtLoadStart = count;
            pagingableListener.onLoadMoreItems();
        }
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            // In a staggered grid each span reports its own last visible row, and the largest one
            // is used.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Other layout managers give NO_POSITION (-1), so load-more never fires for them.
        return RecyclerView.NO_POSITION;
    }
}
