/*
 * Robolectric tests for the exam-record and course-progress lists, which page ten rows at a time
 * from the stub course server. Each test seeds rows into the server's state through state(), then
 * logs in as 1001 and builds the screen. scrollToBottom lays out the bottom scroll view and
 * scrolls it to its end, which makes the screen ask for the next page. slowAndFailingPages rigs a
 * list route so that a refresh and a load-more overlap and one page fails, and
 * refreshDuringLoadMoreAndFailedPage drives that sequence on either screen.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.ui.course.CourseDetailActivity;
import com.sollario.manager.androidclient.ui.course.CourseExamActivity;
import com.sollario.manager.androidclient.ui.course.ExamAnalysisActivity;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的测试 and 学习进度: the member's exam records and course progress as the course server's state
 * holds them, paged by scrolling to the bottom, and the screens their rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStudyTest extends ServerTestBase {

    /**
     * The array lives inside server.data, so rows added before the screen is built are the ones
     * its first request sees; a missing key gets an empty array on first use.
     */
    private JsonArray state(String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    private static void scrollToBottom(Activity a) {
        View scroll = a.findViewById(R.id.bottomNestedScrollView);
        // An unattached view has no size; measuring and laying it out at 480×300 gives scrollTo a
        // viewport and a range to clamp to.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 300);
        // from the top, so that a list already scrolled down reaches its bottom once more
        scroll.scrollTo(0, 0);
        // 100000 is past any content height here, so the scroll is clamped to the bottom; idling
        // the main looper runs the scroll callback that asks for the next page.
        scroll.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Slows the list at this path where a pull and a load-more overlap: the first request for page
     * 2 takes 500 ms and the second request for page 1 another 300 ms, so their answers come in
     * that order; the second request for page 2 fails (HTTP 500).
     */
    private static void slowAndFailingPages(String path) throws ReflectiveOperationException {
        MallServer.Handler real = routeOf(path);
        // Requests are counted for page numbers 0 to 2; page 3 and above count as time 0 and
        // always pass straight through.
        int[] asked = new int[3];
        server.route(path, req -> {
            int page = req.intParam("page", 0);
            // The initial load is page 1, time 1. The pull's page 1 is time 2 and is held 300 ms,
            // and the first page 2 is held 500 ms.
            int time = page < asked.length ? ++asked[page] : 0;
            if (page == 2 && time == 1) {
                Thread.sleep(500);
            } else if (page == 1 && time == 2) {
                Thread.sleep(300);
            } else if (page == 2 && time == 2) {
                throw new RuntimeException("down");
            }
            return real.handle(req);
        });
    }

    /**
     * A pull while the next page loads waits for that page, and a page that failed is asked for
     * again by the next scroll to the bottom; the list ends as the server's rows, each once.
     */
    private void refreshDuringLoadMoreAndFailedPage(Activity a, int rows) throws Exception {
        ListView list = a.findViewById(R.id.courseLV);
        assertEquals(10, list.getAdapter().getCount());
        // Page 1 showed 10 rows. This scroll asks for page 2, which is held 500 ms, and the pull
        // then asks for page 1, held 300 ms, so page 2 answers first and the refresh after it.
        scrollToBottom(a);
        pull(a.findViewById(R.id.swipeRefreshView));
        settle();
        assertEquals(rows, list.getAdapter().getCount());

        // The second pull is page 1's third request and passes through, which resets the list to
        // 10 rows.
        pull(a.findViewById(R.id.swipeRefreshView));
        settle();
        assertEquals(10, list.getAdapter().getCount());
        // This scroll is page 2's second request, which fails, so the count stays at 10.
        scrollToBottom(a);
        settle();
        assertEquals(10, list.getAdapter().getCount());
        // The next scroll retries page 2 as its third request and succeeds; after the last page
        // the load-more label is hidden.
        scrollToBottom(a);
        settle();
        assertEquals(rows, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.loadMoreTV).getVisibility());
    }

    @Test
    public void examRecordsRefreshedAndPagedThroughFailures() throws Exception {
        // 13 records make a full page of 10 and a second page of 3.
        for (int i = 1; i <= 13; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", i);
            r.addProperty("member_id", 1001);
            r.addProperty("course_id", 1);
            r.addProperty("chapter_id", 101);
            r.addProperty("course_title", "开店第一课");
            r.addProperty("chapter_title", "认识店铺");
            r.addProperty("score", 80);
            r.addProperty("is_pass", 1);
            r.addProperty("created_time", "2026-12-01 10:00:00");
            state("course_exam_results").add(r);
        }
        slowAndFailingPages("/college/exam_record.json");
        loginAs(1001);
        MyTestActivity a = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        settle();
        refreshDuringLoadMoreAndFailedPage(a, 13);
    }

    @Test
    public void courseProgressRefreshedAndPagedThroughFailures() throws Exception {
        // One progress row is added per distinct course in the chapter table, so the set's size is
        // the expected row count.
        Set<Integer> courses = new HashSet<>();
        for (JsonElement e : server.array("course_chapters")) {
            JsonObject ch = e.getAsJsonObject();
            if (courses.add(ch.get("course_id").getAsInt())) {
                JsonObject o = new JsonObject();
                o.addProperty("member_id", 1001);
                o.addProperty("course_id", ch.get("course_id").getAsInt());
                o.addProperty("chapter_id", ch.get("id").getAsInt());
                o.addProperty("seconds", 60);
                o.addProperty("is_finish", 0);
                state("course_study").add(o);
            }
        }
        slowAndFailingPages("/college/learning_process.json");
        loginAs(1001);
        UCourseProcessActivity a = Robolectric.buildActivity(UCourseProcessActivity.class).setup().get();
        settle();
        refreshDuringLoadMoreAndFailedPage(a, courses.size());
    }

    @Test
    public void examRecordsPagedAndTheirActions() {
        for (int i = 1; i <= 12; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", i);
            // Record 12 belongs to another member, so 11 show: 10 at first, then 1 more after the
            // scroll.
            r.addProperty("member_id", i == 12 ? 1002 : 1001);
            r.addProperty("course_id", 1);
            r.addProperty("chapter_id", 101);
            r.addProperty("course_title", "开店第一课");
            r.addProperty("chapter_title", "认识店铺");
            // Even ids pass with 80, and odd ids fail with 40.
            r.addProperty("score", i % 2 == 0 ? 80 : 40);
            r.addProperty("is_pass", i % 2 == 0 ? 1 : 0);
            r.addProperty("created_time", "2026-12-0" + (i % 9 + 1) + " 10:00:00");
            state("course_exam_results").add(r);
        }
        loginAs(1001);
        MyTestActivity a = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        settle();
        ListView list = a.findViewById(R.id.courseLV);
        assertEquals(10, list.getAdapter().getCount());
        scrollToBottom(a);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.loadMoreTV).getVisibility());

        // newest first: result 11 did not pass, result 10 did
        View passed = list.getAdapter().getView(1, null, list);
        assertEquals("已通过", ((TextView) passed.findViewById(R.id.isPassTV)).getText().toString());
        passed.findViewById(R.id.sjfxTV).performClick();
        Intent analysis = shadowOf(a).getNextStartedActivity();
        assertEquals(ExamAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        // The analysis screen receives the record id together with hide=true.
        assertEquals(10, analysis.getIntExtra("id", 0));
        assertTrue(analysis.getBooleanExtra("hide", false));
        View failed = list.getAdapter().getView(0, null, list);
        assertEquals("未通过", ((TextView) failed.findViewById(R.id.isPassTV)).getText().toString());
        failed.findViewById(R.id.cxksBlueTV).performClick();
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseExamActivity.class.getName(), exam.getComponent().getClassName());
        // Retaking opens the exam for the record's chapter, 101.
        assertEquals(101, exam.getIntExtra("chapter_id", 0));
    }

    @Test
    public void courseProgressAndItsCourse() {
        // Each pair is a chapter id and a finished flag. The course is the chapter divided by 100,
        // so 101 and 102 give course 1, and 201 and 202 give course 2.
        int[][] study = {{101, 1}, {102, 0}, {201, 1}, {202, 1}};
        for (int[] s : study) {
            JsonObject o = new JsonObject();
            o.addProperty("member_id", 1001);
            o.addProperty("course_id", s[0] / 100);
            o.addProperty("chapter_id", s[0]);
            o.addProperty("seconds", 60);
            o.addProperty("is_finish", s[1]);
            state("course_study").add(o);
        }
        loginAs(1001);
        UCourseProcessActivity a = Robolectric.buildActivity(UCourseProcessActivity.class).setup().get();
        settle();
        ListView list = a.findViewById(R.id.courseLV);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("已完成  1/3", ((TextView) first.findViewById(R.id.progressTV)).getText().toString());
        // Course 1 has 1 of its 3 chapters finished; 1 × 100 / 3 truncates to 33.
        assertEquals(33, ((android.widget.ProgressBar) first.findViewById(R.id.progressBar)).getProgress());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("已完成  2/2", ((TextView) second.findViewById(R.id.progressTV)).getText().toString());
        second.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course id reaches the detail screen as a String extra.
        assertEquals("2", detail.getStringExtra("id"));
    }
}
