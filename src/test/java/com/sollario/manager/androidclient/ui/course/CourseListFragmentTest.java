/*
 * Checks the course tab in MainActivity, a CourseListActivity host and the goods-item
 * CourseActivity, all fed by the stub server. Paging is driven by calling, through reflection, the
 * private scroll-to-bottom listener of a tab's BottomNestedScrollView. Refresh is driven by
 * pull(). Counts on the GridView adapter show which pages a tab holds. Pager moves and fragment
 * transactions check what survives when views are made again and when fragments are detached or
 * re-added.
 */
package com.sollario.manager.androidclient.ui.course;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The course tab (a tab per course type, refresh and paging) and the courses of a goods item. */
@RunWith(RobolectricTestRunner.class)
public class CourseListFragmentTest extends CourseTestBase {

    /**
     * Reads a private field declared on cls by reflection. cls is given separately because
     * getDeclaredField only sees fields declared on that exact class.
     */
    private static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Returns the fragment the pager's adapter gives for a position, cast to the course tab type.
     */
    private static CourseFragment tab(CourseListFragment list, int position) {
        ViewPager pager = list.viewPager;
        return (CourseFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /**
     * Calls the scroll view's listener as if the user reached the bottom, then settles so the
     * next-page request and its reply complete.
     */
    private void scrollToBottom(CourseFragment tab) throws Exception {
        ((BottomNestedScrollView.OnScrollToBottomListener) field(tab.bottomNestedScrollView,
                BottomNestedScrollView.class, "onScrollToBottomListener")).onScrollBottomListener(true);
        settle();
    }

    @Test
    public void courseTabPagesRefreshesAndKeepsItsPagesWhenTheTabComesBack() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_3).performClick();
        settle();
        CourseListFragment list = null;
        // The last CourseListFragment found in the activity's fragments is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment) {
                list = (CourseListFragment) f;
            }
        }
        assertEquals(3, list.viewPager.getAdapter().getCount());
        CourseFragment first = tab(list, 0);
        assertEquals("1", first.getArguments().getString("type"));
        // The first page holds 10 courses, and each card shows its chapter count.
        assertEquals(10, first.courseGV.getAdapter().getCount());
        View card = first.courseGV.getAdapter().getView(0, null, first.courseGV);
        assertEquals("共3集", ((TextView) card.findViewById(R.id.countChapterTV)).getText().toString());

        scrollToBottom(first);
        // The second page adds 2 courses, making 12. Since it is the last page, the load-more text
        // hides and the end hint shows.
        assertEquals(12, first.courseGV.getAdapter().getCount());
        assertEquals(View.GONE, first.loadMoreTV.getVisibility());
        assertEquals(View.VISIBLE, first.bottomHintTV.getVisibility());

        // the pager drops the first tab's view and makes it again: both pages stay
        list.viewPager.setCurrentItem(2);
        settle();
        list.viewPager.setCurrentItem(0);
        settle();
        // Both pages are still there after the tab's view is made again.
        assertEquals(12, first.courseGV.getAdapter().getCount());

        pull(first.swipeRefreshView);
        settle();
        // A pull to refresh drops back to the first page of 10 and brings load-more back.
        assertEquals(10, first.courseGV.getAdapter().getCount());
        assertEquals(View.VISIBLE, first.loadMoreTV.getVisibility());

        // a failed next page leaves the list as it was and can be asked for again
        server.route("/college/course.json", req -> {
            throw new MallServer.ApiError("50000", "服务繁忙");
        });
        // The failed page is toasted and the list stays at 10. After reset and login, the same
        // scroll loads it to 12.
        scrollToBottom(first);
        assertEquals("服务繁忙", toast());
        assertEquals(10, first.courseGV.getAdapter().getCount());
        server.reset();
        logIn();
        scrollToBottom(first);
        assertEquals(12, first.courseGV.getAdapter().getCount());

        // The twelfth card opens the course screen with the course id "12" as a string extra.
        first.courseGV.getAdapter().getView(11, null, first.courseGV).performClick();
        Intent detail = next(main);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("id"));
    }

    @Test
    public void aCourseListShownAgainKeepsOneTabPerTypeAndStartsItsCoursesFromTheFirstPage() throws Exception {
        CourseListActivity host = start(CourseListActivity.class, new Intent());
        FragmentManager fm = host.getSupportFragmentManager();
        // The host puts the course list in main_container.
        CourseListFragment list = (CourseListFragment) fm.findFragmentById(R.id.main_container);
        assertEquals(3, list.viewPager.getAdapter().getCount());
        // a host switching away and back detaches the list and attaches it again
        fm.beginTransaction().detach(list).commitNow();
        // After a detach and an attach there are still three tabs, not a second set.
        fm.beginTransaction().attach(list).commitNow();
        settle();
        assertEquals(3, list.viewPager.getAdapter().getCount());

        // a host that takes a course list away after two pages and shows the same one later
        CourseFragment courses = CourseFragment.newInstance("1", "");
        // A standalone list of type 1 takes the container's place.
        fm.beginTransaction().replace(R.id.main_container, courses).commitNow();
        settle();
        scrollToBottom(courses);
        assertEquals(12, courses.courseGV.getAdapter().getCount());
        fm.beginTransaction().remove(courses).commitNow();
        fm.beginTransaction().add(R.id.main_container, courses).commitNow();
        settle();
        // The same instance, removed and added again, starts over from the first page of 10, and
        // paging from there reaches 12 again.
        assertEquals(10, courses.courseGV.getAdapter().getCount());
        scrollToBottom(courses);
        assertEquals(12, courses.courseGV.getAdapter().getCount());
    }

    @Test
    public void aGoodsItemShowsItsCoursesAndNoGoodsIdClosesTheScreen() {
        CourseActivity courses = start(CourseActivity.class, new Intent().putExtra("goods_id", "1"));
        CourseFragment fragment = (CourseFragment) courses.getSupportFragmentManager().findFragmentById(R.id.main_container);
        GridView grid = fragment.courseGV;
        // The goods item has 2 courses, a single page, so load-more is hidden.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, fragment.loadMoreTV.getVisibility());

        // Without a goods id the screen finishes at once and adds no fragment.
        CourseActivity none = start(CourseActivity.class, new Intent());
        assertTrue(none.isFinishing());
        assertTrue(none.getSupportFragmentManager().getFragments().isEmpty());
    }
}
