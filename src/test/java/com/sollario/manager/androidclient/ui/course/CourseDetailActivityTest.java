/*
 * Opens the course screen for stub courses and checks the chapter list: its status labels, which
 * taps are refused with a toast, and which chapter screen a tap starts with which extras. Progress
 * is changed on the server while the screen is stopped, so the list it shows after restart shows
 * whether it reloads on coming back. A second test covers a course limited by member level, before
 * and after the member's level is raised.
 */
package com.sollario.manager.androidclient.ui.course;

import android.content.Intent;
import android.widget.ListView;

import com.sollario.manager.androidclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The course screen and which chapter opens which screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends CourseTestBase {

    @Test
    public void chaptersOpenInOrderAndEachTypeOpensItsScreen() {
        // The course id is passed as a string extra, unlike the int chapter_id the chapter screens
        // take.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("id", "1");
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        settle();
        CourseDetailActivity detail = controller.get();
        assertEquals("开店第一课", text(detail.getWindow().getDecorView(), R.id.courseTitleTV));
        assertEquals("共3集", text(detail.getWindow().getDecorView(), R.id.countChapterTV));
        ListView chapters = detail.findViewById(R.id.courseListLV);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("开始学习", text(row(chapters, 0), R.id.chapterStatusTV));
        assertEquals("请完成上一课程", text(row(chapters, 1), R.id.chapterStatusTV));

        // A locked chapter answers a tap with a toast and starts no activity.
        row(chapters, 1).performClick();
        assertEquals("该课程尚未解锁，请完成上一课程", toast());
        assertNull(next(detail));
        row(chapters, 0).performClick();
        Intent article = next(detail);
        assertEquals(CourseArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101, article.getIntExtra("chapter_id", -1));
        assertEquals("认识店铺", article.getStringExtra("chapter_title"));
        // The first chapter is an article, and its tap passes id, title and background colour.
        assertEquals("#6B3E5C", article.getStringExtra("bgcolor"));

        // back from chapter 1, studied and its exam passed: chapter 2 (audio) opens, chapter 3 not yet
        controller.pause().stop();
        // Chapter 1 studied and passed, and chapter 2 studied but without a pass, so chapter 2
        // waits for its exam and chapter 3 stays locked.
        studied(101, 60, true);
        passed(101);
        studied(102, 60, true);
        controller.restart().start().resume();
        settle();
        assertEquals("已完成", text(row(chapters, 0), R.id.chapterStatusTV));
        assertEquals("待考试", text(row(chapters, 1), R.id.chapterStatusTV));
        row(chapters, 1).performClick();
        Intent audio = next(detail);
        assertEquals(CourseAudioActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(102, audio.getIntExtra("chapter_id", -1));
        // The audio chapter is opened with its cover image in place of a background colour.
        assertEquals("https://cdn.example/course/cover2.png", audio.getStringExtra("chapter_image"));
        row(chapters, 2).performClick();
        assertEquals("该课程尚未解锁，请完成上一课程", toast());
    }

    @Test
    public void aCourseAboveTheMembersLevelCannotBeStudied() {
        // Course 16 is above the member's level: opening it toasts the limit and its first chapter
        // starts nothing.
        CourseDetailActivity detail = start(CourseDetailActivity.class, new Intent().putExtra("id", "16"));
        assertEquals("该课程仅限C店店主学习", toast());
        ListView chapters = detail.findViewById(R.id.courseListLV);
        row(chapters, 0).performClick();
        assertNull(next(detail));

        // With the member's level raised to 2 on the server, a freshly opened screen lets the
        // first chapter open its article.
        server.members.get(MEMBER).addProperty("level", 2);
        CourseDetailActivity allowed = start(CourseDetailActivity.class, new Intent().putExtra("id", "16"));
        row(allowed.findViewById(R.id.courseListLV), 0).performClick();
        assertEquals(CourseArticleActivity.class.getName(), next(allowed).getComponent().getClassName());
    }
}
