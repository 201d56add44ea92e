/*
 * Robolectric test of the pull-to-refresh RecyclerView wrapper on its own, inside a bare Activity
 * under the plain Application, so no server is involved. Rows is a minimal adapter of 100 px
 * TextViews whose count the test sets directly. toBottom and pull feed in scrolls and a synthetic
 * drag, and idle advances the main looper's clock so posted work runs. The one test follows a
 * single timeline: an empty list, a first page, a short last page, then a refresh, counting calls
 * to the paging listener at each step.
 */
package com.sollario.manager.androidclient.views;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the pull list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullListRulesTest {

    /**
     * This advances the main looper's clock by ms and runs everything that becomes due, including
     * delayed posts.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static class Rows extends PullBaseAdapter<RecyclerView.ViewHolder> {
        Rows(Activity a) { super(a); }
        @Override public Object getItem(int position) { return position; }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            TextView row = new TextView(mContext);
            // A fixed row height of 100 px gives the list a known content height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }
    }

    @Test
    public void loadMoreAsksOncePerPageAndRefreshHoldsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(activity, null);
        activity.setContentView(list);
        RecyclerView rv = list.getRecyclerView();
        list.setSwipeEnable(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
        int[] loads = {0};
        list.setPagingableListener(() -> loads[0]++);
        list.setOnRefreshListener(() -> { });
        list.setLoadMoreFooter(new DemoLoadMoreView(activity, rv));
        Rows rows = new Rows(activity);
        list.setAdapter(rows);
        // Passing true as the first argument tells the list that more pages may follow; with zero
        // rows it still must not ask for one.
        list.onFinishLoading(true, false);
        idle(100);
        assertEquals("an empty list asks for nothing", 0, loads[0]);

        // First page of 20 rows: the last row shows only once the list is scrolled down.
        rows.setCount(20);
        rows.notifyDataSetChanged();
        idle(100);
        assertEquals(0, loads[0]);
        toBottom(rv);
        assertEquals(1, loads[0]);
        // The footer is drawn as an item decoration, so the decoration count shows whether the
        // footer is present.
        assertEquals("footer shown while more may come", 1, rv.getItemDecorationCount());
        toBottom(rv);
        assertEquals("no second request while a page is pending", 1, loads[0]);

        // A short page ends paging and takes the footer away.
        rows.setCount(27);
        rows.notifyDataSetChanged();
        // Passing false as the first argument marks that no more pages follow, so later scrolls
        // ask for nothing and the decoration goes away.
        list.onFinishLoading(false, false);
        toBottom(rv);
        assertEquals(1, loads[0]);
        assertEquals(0, rv.getItemDecorationCount());

        // Pulling down at the top starts a refresh; while it runs no page is asked for.
        rv.scrollToPosition(0);
        idle(100);
        pull(list);
        assertTrue(list.isRefreshing());
        // Reopening paging while the refresh runs still asks for nothing until
        // setOnRefreshComplete; after that, the next scroll to the bottom makes the second
        // request.
        list.onFinishLoading(true, false);
        toBottom(rv);
        assertEquals(1, loads[0]);
        list.setOnRefreshComplete();
        toBottom(rv);
        assertEquals(2, loads[0]);
    }

    private static void toBottom(RecyclerView rv) {
        // Scrolling up first turns the next scroll into a fresh arrival at the bottom, so the
        // listener has a new bottom event to react to.
        rv.scrollBy(0, -500);
        rv.scrollBy(0, 100000);
        idle(100);
    }

    private static void pull(ViewGroup view) {
        long t = SystemClock.uptimeMillis();
        // The drag is DOWN at y=10, then MOVEs every 20 px down to y=400 at 20 ms steps, then UP;
        // the test expects this drag to start a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 160, 400, 0));
        // Idling lets the work posted on release run before isRefreshing is read.
        idle(500);
    }
}
