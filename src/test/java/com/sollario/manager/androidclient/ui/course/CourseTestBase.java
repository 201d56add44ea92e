package com.sollario.manager.androidclient.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.manager.androidclient.ServerTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** A member logged in for the course tests, and the few steps they share. */
abstract class CourseTestBase extends ServerTestBase {
    static final int MEMBER = 9301;

    @Before
    public void logIn() {
        server.members.put(MEMBER, JsonParser.parseString("{\"member_id\":" + MEMBER + ",\"level\":1,\"name\":\"学员\"}").getAsJsonObject());
        loginAs(MEMBER);
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
        settle();
        return activity;
    }

    /** Makes row {@code position} of a list the way the list does (listeners included). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The member's study record of a chapter on the server, or null. */
    static JsonObject study(int chapterId) {
        if (!server.data.has("course_study")) {
            return null;
        }
        for (JsonElement e : server.data.getAsJsonArray("course_study")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member_id").getAsInt() == MEMBER && o.get("chapter_id").getAsInt() == chapterId) {
                return o;
            }
        }
        return null;
    }

    /** Seeds the member's study of a chapter, as earlier visits would have left it. */
    static void studied(int chapterId, int seconds, boolean finished) {
        if (!server.data.has("course_study")) {
            server.data.add("course_study", new JsonArray());
        }
        JsonObject o = new JsonObject();
        o.addProperty("member_id", MEMBER);
        o.addProperty("chapter_id", chapterId);
        o.addProperty("seconds", seconds);
        o.addProperty("is_finish", finished ? 1 : 0);
        server.data.getAsJsonArray("course_study").add(o);
    }

    /** Seeds a passed exam of the member for a chapter. */
    static void passed(int chapterId) {
        JsonObject pass = new JsonObject();
        pass.addProperty("id", results().size() + 1);
        pass.addProperty("member_id", MEMBER);
        pass.addProperty("chapter_id", chapterId);
        pass.addProperty("is_pass", 1);
        results().add(pass);
    }

    static JsonArray results() {
        if (!server.data.has("course_exam_results")) {
            server.data.add("course_exam_results", new JsonArray());
        }
        return server.data.getAsJsonArray("course_exam_results");
    }

}
