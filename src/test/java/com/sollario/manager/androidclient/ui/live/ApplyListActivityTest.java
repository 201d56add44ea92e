/*
 * Drives the live-room application screens under Robolectric against the stub server from
 * ServerTestBase. Tests either seed the server's data or route its answers, then build the list,
 * step-one or step-two activity and simulate taps, typing and picker or recorder results. They
 * call settle() so queued requests and their answers run before they check views, toasts, started
 * intents and the server's stored applications and uploads. The helpers share the inherited server
 * and act on whichever activity they are given. pick waits on a slot's object tag because uploads
 * finish in the background.
 */
package com.sollario.manager.androidclient.ui.live;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.stubserver.MallServer;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live-room application (主播申请): the list, step I, step II, withdraw and edit. */
@RunWith(RobolectricTestRunner.class)
public class ApplyListActivityTest extends ServerTestBase {
    /**
     * Base64 image bytes; pick and the leaving-while-uploading test decode them into cache files
     * that picker results point at.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Before
    public void login() {
        // Member 1001 matches the member_id that seed writes, so seeded applications belong to the
        // logged-in member.
        loginAs(1001);
        // Granted before each test so that clicks on picture slots and the video button are
        // expected to start the picker or recorder, which choose and the step-two test read back
        // as started-for-result intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Adds an application of member 1001 to the server's state. */
    private JsonObject seed(String id, String status) {
        // The fixed fields make a complete application with two certificate pictures, three anchor
        // pictures and a video path; callers set id and status, and may replace fields on the
        // returned object.
        JsonObject app = JsonParser.parseString("{\"member_id\":1001,\"name\":\"张晓梅\",\"nickname\":\"晓梅\","
                + "\"wechat\":\"xm_live\",\"certificate_type\":\"1\",\"certificate_number\":\"110105198503150019\","
                + "\"certificate_picture\":[\"id/front.png\",\"id/back.png\"],\"anchor_picture\":[\"a/1.png\",\"a/2.png\",\"a/3.png\"],"
                + "\"anchor_video\":\"a/v.mp4\",\"updated_time\":\"2026-01-02 10:00:00\"}").getAsJsonObject();
        app.addProperty("id", id);
        app.addProperty("status", status);
        // The returned object is the same instance held in the server's array, so a test can read
        // status or nickname changes that the app makes through it.
        server.data.getAsJsonArray("live_applications").add(app);
        return app;
    }

    private static File file(String name, byte[] bytes) throws IOException {
        // A file with the same name in the cache dir is overwritten; try-with-resources closes the
        // stream even if write throws.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** Taps a picture slot and answers the picker it opens with this image. */
    private static void choose(Activity activity, int slot, Uri chosen) {
        // The click must start an activity for result; otherwise getNextStartedActivityForResult
        // yields null and reading .intent throws.
        activity.findViewById(slot).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult routes the reply to the activity's onActivityResult under the picker's
        // request code; choose does not wait for the upload that follows.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
    }

    /** Taps a picture slot and answers the picker it opens with one image. */
    private void pick(Activity activity, int slot, String name) throws IOException {
        choose(activity, slot, Uri.fromFile(file(name, Base64.decode(PNG, Base64.DEFAULT))));
        // A non-null object tag on the slot is taken as the sign that the upload finished; waitFor
        // polls until then, so later steps see the slot filled.
        waitFor(() -> activity.findViewById(slot).getTag(R.id.object_tag) != null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ApplyListActivity openList() {
        // setup() runs create, start and resume, and visible() attaches the window so clicks and
        // layout work; settle() lets the first page request answer.
        ApplyListActivity list = Robolectric.buildActivity(ApplyListActivity.class).setup().visible().get();
        settle();
        return list;
    }

    /**
     * The RecyclerView has no children until it is measured and laid out, so row lays it out in a
     * 1000x2000 box first; position counts laid-out children, not adapter items.
     */
    private static View row(ApplyListActivity list, int position) {
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.applyListLV)).getRecyclerView();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(position);
    }

    /** Answers the list with twelve editable applications, ten a page; while down[0] is set it fails. */
    private boolean[] twelveApplications() {
        // A one-element array lets the route lambda and the test share a flag the test can flip
        // between requests.
        boolean[] down = {false};
        server.route("/college/live/list.json", req -> {
            if (down[0]) {
                // The thrown ApiError becomes an error answer with this message, which the list is
                // expected to show as a toast.
                throw new MallServer.ApiError("50000", "服务繁忙");
            }
            JsonArray rows = new JsonArray();
            // Rows are built fresh on each request with ids 1 to 12, status "3" and an edit
            // button.
            for (int i = 1; i <= 12; i++) {
                rows.add(JsonParser.parseString("{\"id\":\"" + i + "\",\"status\":\"3\",\"member_name\":\"主播" + i
                        + "\",\"button_str\":\"编辑\",\"button_status\":\"0\"}"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("review_code", 0);
            // MallServer.page slices the rows by the requested page and size, defaulting to 1 and
            // 10. Page 1 gives ten rows and page 2 gives the remaining two.
            data.add("list", MallServer.page(rows, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return data;
        });
        return down;
    }

    private static int rows(ApplyListActivity list) {
        return ((PullToRefreshRecyclerView) list.findViewById(R.id.applyListLV)).getRecyclerView().getAdapter().getItemCount();
    }

    /** Scrolls the list to its last row, which asks for the next page if there may be one. */
    private void toLastRow(ApplyListActivity list) {
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.applyListLV)).getRecyclerView();
        // Scrolling to the last adapter item and laying out again lets the list's scroll handling
        // see its end and ask for the next page; settle() runs that request.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        settle();
    }

    @Test
    public void aFailedRefreshOrLoadMoreCanBeRetried() throws Exception {
        boolean[] down = twelveApplications();
        ApplyListActivity list = openList();
        assertEquals(10, rows(list));
        PullToRefreshRecyclerView lv = list.findViewById(R.id.applyListLV);
        // From here requests fail: a pull refresh must still stop the spinner, and load-more must
        // toast and keep the ten rows.
        down[0] = true;
        pull(lv);
        settle();
        assertFalse(lv.isRefreshing());

        toLastRow(list);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(list));
        // Clearing the flag and scrolling again must load the last two rows, so the failed
        // load-more did not end paging.
        down[0] = false;
        toLastRow(list);
        assertEquals(12, rows(list));
        // Child 10 is the eleventh row; ids start at 1, so its name ends in 11.
        assertEquals("主播11", text(row(list, 10), R.id.nameTV));
    }

    @Test
    public void comingBackToTheListReloadsItFromPageOne() {
        twelveApplications();
        ActivityController<ApplyListActivity> controller = Robolectric.buildActivity(ApplyListActivity.class).setup().visible();
        settle();
        ApplyListActivity list = controller.get();
        toLastRow(list);
        assertEquals(12, rows(list));
        // Pausing, stopping, restarting and resuming stands in for returning from another screen.
        // The list must reload page one, dropping to ten rows, and paging must then reach twelve
        // again.
        controller.pause().stop().restart().resume();   // back from an opened application
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.applyListLV).getVisibility());
        assertEquals(10, rows(list));
        toLastRow(list);
        assertEquals(12, rows(list));
    }

    @Test
    public void emptyListOffersToApplyAndOpensStepOne() {
        // Nothing is seeded or routed, so the list request returns no applications.
        ApplyListActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        assertEquals("去申请", ((TextView) list.findViewById(R.id.applyNowIV)).getText().toString());
        list.findViewById(R.id.applyNowIV).performClick();
        settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ApplyLiveIActivity.class.getName(), next.getComponent().getClassName());
        // A new application opens step one with an empty id and type 1; editing opens it with the
        // application's id and type 2.
        assertEquals("", next.getStringExtra("id"));
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void stepOneChecksTheIdNumberUploadsBothSidesAndSaves() throws IOException {
        ApplyLiveIActivity step1 = Robolectric.buildActivity(ApplyLiveIActivity.class,
                new Intent().putExtra("id", "").putExtra("type", 1)).setup().visible().get();
        settle();
        type(step1, R.id.nameET, "张晓梅");
        type(step1, R.id.nicknameET, "晓梅");
        type(step1, R.id.wechatET, "xm_live");
        // This number is rejected on the first next tap even though the button is already enabled;
        // the accepted one differs only in its last digit.
        type(step1, R.id.idCardEV, "110105198503150011");
        pick(step1, R.id.zmIV, "front.png");   // through the Qiniu SDK
        pick(step1, R.id.fmIV, "back.png");    // through ImageUploadUtil
        assertTrue(step1.findViewById(R.id.nextBtn).isEnabled());

        // The rejected tap only toasts and starts nothing, so the later getNextStartedActivity
        // returns the step-two intent.
        step1.findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写您的真实身份证号码", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.idCardEV, "110105198503150019");
        step1.findViewById(R.id.nextBtn).performClick();
        settle();

        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(ApplyLiveIIActivity.class.getName(), next.getComponent().getClassName());
        // The first stored application is the one step one created. It is saved with status "0",
        // and its id is passed on as updateId.
        JsonObject saved = server.data.getAsJsonArray("live_applications").get(0).getAsJsonObject();
        assertEquals(saved.get("id").getAsString(), next.getStringExtra("updateId"));
        assertEquals("0", saved.get("status").getAsString());
        JsonArray pictures = saved.getAsJsonArray("certificate_picture");
        // Stored pictures are full URLs; removing the host prefix leaves the upload key, whose
        // leading folder shows which of the two upload routes handled each side.
        String front = pictures.get(0).getAsString().replace("https://cdn.example/", "");
        String back = pictures.get(1).getAsString().replace("https://cdn.example/", "");
        assertTrue(front.startsWith("qiniu/") && server.uploads.containsKey(front));
        assertTrue(back.startsWith("upload/") && server.uploads.containsKey(back));
    }

    @Test
    public void stepTwoUploadsPhotosAndVideoSubmitsAndTheListShowsIt() throws IOException {
        // Application 7 is seeded with status "0", the state in which step one leaves it.
        seed("7", "0");
        ApplyLiveIIActivity step2 = Robolectric.buildActivity(ApplyLiveIIActivity.class,
                new Intent().putExtra("updateId", "7")).setup().visible().get();
        settle();
        pick(step2, R.id.halfBodyIV, "half.png");
        pick(step2, R.id.allBodyIV, "all.png");
        pick(step2, R.id.environmentIV, "env.png");
        step2.findViewById(R.id.videoIV).performClick();
        Intent recorder = shadowOf(step2).getNextStartedActivityForResult().intent;
        assertEquals(RecordedActivity.class.getName(), recorder.getComponent().getClassName());
        // The recorder reply carries result_data_type 1 and the path of a 2048-byte clip of zeros.
        shadowOf(step2).receiveResult(recorder, Activity.RESULT_OK, new Intent()
                .putExtra("result_data_type", 1).putExtra("intent_path", file("clip.mp4", new byte[2048]).getPath()));
        waitFor(() -> step2.findViewById(R.id.videoIV).getTag(R.id.object_tag) != null);

        step2.findViewById(R.id.huiAgreementTV).performClick();
        // The agreement link starts a rules screen, and its rule_type extra is checked against
        // 0x13.
        assertEquals(0x13, shadowOf(step2).getNextStartedActivity().getIntExtra("rule_type", 0));
        // Submitting before the agreement box is checked only toasts; the box is then ticked and
        // the submit retried.
        step2.findViewById(R.id.submitBtn).performClick();
        assertEquals("直播主播协议未勾选", ShadowToast.getTextOfLatestToast());
        step2.findViewById(R.id.checkbox).performClick();
        step2.findViewById(R.id.submitBtn).performClick();
        settle();
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject app = server.data.getAsJsonArray("live_applications").get(0).getAsJsonObject();
        // A successful submit sets status "1", stores three anchor pictures and a video whose
        // stripped key must exist in the server's uploads.
        assertEquals("1", app.get("status").getAsString());
        assertEquals(3, app.getAsJsonArray("anchor_picture").size());
        assertTrue(server.uploads.containsKey(app.get("anchor_video").getAsString().replace("https://cdn.live-app.example/", "")));
        // Step two both finishes and starts the list screen again.
        assertTrue(step2.isFinishing());
        Intent back = shadowOf(step2).getNextStartedActivity();
        assertEquals(ApplyListActivity.class.getName(), back.getComponent().getClassName());

        ApplyListActivity list = openList();
        assertEquals("申请中", ((TextView) list.findViewById(R.id.applyNowIV)).getText().toString());
        assertEquals("审核中", text(row(list, 0), R.id.applyStatusTV));
        assertEquals("撤回", text(row(list, 0), R.id.opTV));
    }

    @Test
    public void leavingStepOneOrTwoWhileAPhotoUploadsIsSafe() throws IOException {
        // Both steps are destroyed while three uploads are still running; the test passes if
        // nothing throws when their answers reach the destroyed screens.
        ActivityController<ApplyLiveIActivity> one = Robolectric.buildActivity(ApplyLiveIActivity.class,
                new Intent().putExtra("id", "").putExtra("type", 1)).setup().visible();
        settle();   // the upload token
        ActivityController<ApplyLiveIIActivity> two = Robolectric.buildActivity(ApplyLiveIIActivity.class,
                new Intent().putExtra("updateId", "7")).setup().visible();
        settle();
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        choose(one.get(), R.id.zmIV, Uri.fromFile(file("front.png", png)));   // through the Qiniu SDK
        choose(one.get(), R.id.fmIV, Uri.fromFile(file("back.png", png)));    // through ImageUploadUtil
        choose(two.get(), R.id.halfBodyIV, Uri.fromFile(file("half.png", png)));
        one.pause().stop().destroy();
        two.pause().stop().destroy();
        // It waits until all three uploads have reached the server, then another half second so
        // their callbacks get to run.
        waitFor(() -> server.uploads.size() == 3);
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);   // the uploads' answers reach the closed screens
    }

    @Test
    public void stepTwoShowsTheFewerPicturesAnApplicationHas() {
        // A single anchor picture replaces the seeded three, so step two must fill only the first
        // slot while still showing the stored video.
        JsonArray one = new JsonArray();
        one.add("a/1.png");
        seed("6", "3").add("anchor_picture", one);
        ApplyLiveIIActivity step2 = Robolectric.buildActivity(ApplyLiveIIActivity.class,
                new Intent().putExtra("id", "6").putExtra("updateId", "6")).setup().visible().get();
        settle();
        assertEquals("a/1.png", step2.findViewById(R.id.halfBodyIV).getTag(R.id.object_tag));
        assertNull(step2.findViewById(R.id.allBodyIV).getTag(R.id.object_tag));
        assertEquals("a/v.mp4", step2.findViewById(R.id.videoIV).getTag(R.id.object_tag));
    }

    @Test
    public void aPendingApplicationCanBeWithdrawn() {
        JsonObject app = seed("8", "1");
        ApplyListActivity list = openList();
        // An application with status "1" offers withdraw; the dialog's positive button sends the
        // request.
        row(list, 0).findViewById(R.id.opTV).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        // The server sets status "4", and the row and header update in place without reopening the
        // list.
        assertEquals("4", app.get("status").getAsString());
        assertEquals("已撤回", text(row(list, 0), R.id.applyStatusTV));
        assertEquals("去申请", ((TextView) list.findViewById(R.id.applyNowIV)).getText().toString());
    }

    @Test
    public void editingOpensStepOneFilledFromTheApplication() {
        seed("9", "3");
        ApplyListActivity list = openList();
        // Status "3" shows the edit action, which starts step one with the application's id and
        // type 2.
        assertEquals("编辑", text(row(list, 0), R.id.opTV));
        row(list, 0).findViewById(R.id.opTV).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("9", edit.getStringExtra("id"));
        assertEquals(2, edit.getIntExtra("type", 0));

        // Built from that intent, step one loads the stored fields and picture paths, so next is
        // enabled without new uploads.
        ApplyLiveIActivity step1 = Robolectric.buildActivity(ApplyLiveIActivity.class, edit).setup().visible().get();
        settle();
        assertEquals("晓梅", ((EditText) step1.findViewById(R.id.nicknameET)).getText().toString());
        assertEquals("id/front.png", step1.findViewById(R.id.zmIV).getTag(R.id.object_tag));
        assertTrue(step1.findViewById(R.id.nextBtn).isEnabled());
        assertFalse(step1.isFinishing());
    }

    @Test
    public void anEditIsSavedOntoTheApplicationOpenedForIt() {
        JsonObject opened = seed("9", "3");
        JsonObject newer = seed("10", "2");
        ApplyListActivity list = openList();
        // Row 1 holds application 9 here; the edit must be saved onto it while the other
        // application's nickname stays unchanged.
        row(list, 1).findViewById(R.id.opTV).performClick();
        ApplyLiveIActivity step1 = Robolectric.buildActivity(ApplyLiveIActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        settle();
        type(step1, R.id.nicknameET, "小梅直播间");
        step1.findViewById(R.id.nextBtn).performClick();
        settle();
        assertEquals("9", shadowOf(step1).getNextStartedActivity().getStringExtra("updateId"));
        assertEquals("小梅直播间", opened.get("nickname").getAsString());
        assertEquals("晓梅", newer.get("nickname").getAsString());
    }
}
