/*
 * Robolectric tests that drive the profile screen against the stub server from ServerTestBase,
 * checking both the views and the member record the server holds for member 1001 after each edit.
 * open() logs in, builds the screen and settles its startup requests, and member() reads the
 * record back so each assertion sees what was saved. Edits made through dialogs find the dialog
 * with ShadowDialog.getLatestDialog, so the click that opens a dialog must come before that
 * lookup. The two avatar tests poll the server record with waitFor rather than relying on
 * settle().
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.bean.BaseBean;
import com.sollario.manager.androidclient.network.GsonUtil;
import com.sollario.manager.androidclient.ui.teamdata.TeamDataActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 个人信息: the profile as the server keeps it, and each change saved there (name, gender, region,
 * mobile with image and SMS codes, avatar upload), logout and the team entry; a failed address add
 * reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends ServerTestBase {

    /**
     * loginAs has to run before setup(), because the screen shows whichever member is logged in
     * when it is created; settle() then lets the profile request and its callback finish before
     * the caller reads any view.
     */
    private UserInfoActivity open() {
        loginAs(1001);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        return a;
    }

    /**
     * The record is looked up again on every call, so a check made after a save reads the server's
     * current copy.
     */
    private JsonObject member() {
        return server.members.get(1001);
    }

    /** The view of the latest dialog whose text is exactly the given one. */
    private static View byText(View root, String text) {
        // This is a pre-order, depth-first walk: the root is tested before its children, and
        // children are visited in index order, so the first matching TextView in layout order
        // wins. Buttons are TextViews, so they match too. It returns null when no view in the tree
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * This uses the same pre-order walk as byText, but it stops at the first NumberPicker; the
     * picker dialogs are searched from their window's decor view.
     */
    private static android.widget.NumberPicker firstPicker(View root) {
        if (root instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.NumberPicker found = firstPicker(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void profileShownAndNameGenderRegionSaved() {
        UserInfoActivity a = open();
        // The screen masks the middle four digits of the mobile number, while the server record
        // keeps all eleven, as the mobile test's check of the record shows.
        assertEquals("1001", text(a, R.id.mIDTV));
        assertEquals("张晓梅", text(a, R.id.nameTV));
        assertEquals("138****0001", text(a, R.id.mobileTV));
        assertEquals("女", text(a, R.id.genderTV));
        assertEquals("中国浙江省杭州市", text(a, R.id.areaTV));

        click(a.findViewById(R.id.nameLL));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.nameET)).setText("张小梅");
        // Save sends the name to the server; settle() runs that request and its callback before
        // the view and the record are compared.
        click(nameDialog.findViewById(R.id.saveTV));
        settle();
        assertEquals("张小梅", text(a, R.id.nameTV));
        assertEquals("张小梅", member().get("name").getAsString());

        // gender: the region loaded with the profile goes along unchanged
        click(a.findViewById(R.id.genderLL));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Index 0 selects 男, which the server stores as gender 1. The fixture starts at 2, shown
        // as 女.
        firstPicker(picker.getWindow().getDecorView()).setValue(0);
        click(picker.findViewById(R.id.okTV));
        settle();
        assertEquals("男", text(a, R.id.genderTV));
        assertEquals("1", member().get("gender").getAsString());
        assertEquals("浙江省", member().get("province").getAsString());
        // The name set in the previous step must also survive the gender save.
        assertEquals("张小梅", member().get("name").getAsString());

        click(a.findViewById(R.id.areaLL));
        // Confirming without turning any wheel accepts the pickers' default selection, which with
        // the stub data is 广东省 / 广州市 / 天河区.
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        settle();
        assertEquals("广东省 广州市 天河区", text(a, R.id.areaTV));
        // The three levels land one field up: the province goes into country, the city into
        // province, and the district into city.
        assertEquals("广东省", member().get("country").getAsString());
        assertEquals("天河区", member().get("city").getAsString());
        assertEquals("1", member().get("gender").getAsString());
    }

    @Test
    public void regionOfACityWithoutDistrictsSaved() {
        // Dropping this entry of the district table leaves the default city with no districts, as
        // the expected text below shows.
        server.data.getAsJsonObject("regions").getAsJsonObject("districts").remove("440100");
        UserInfoActivity a = open();
        click(a.findViewById(R.id.areaLL));
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        settle();
        // The three parts are still joined with spaces when the district is empty: "广东省" + " " +
        // "广州市" + " " + "" gives the trailing space.
        assertEquals("广东省 广州市 ", text(a, R.id.areaTV));
        assertEquals("广东省", member().get("country").getAsString());
        assertEquals("广州市", member().get("province").getAsString());
    }

    @Test
    public void failedAddressAddReachesTheScreen() {
        UserInfoActivity a = open();
        // This is the activity-scoped instance; a LiveData observer with the activity as owner
        // receives values while the activity is at least started, which setup() has done.
        AddressViewModel address = ViewModelProviders.of(a).get(AddressViewModel.class);
        // A one-element array lets the lambda store the result, since a local it captures must be
        // effectively final.
        String[] answer = {null};
        address.getAddAddressCallback().observe(a, s -> answer[0] = s);
        // The replacement handler throws on every call, so the add request fails at the server.
        server.route("/weapp/addr.json", req -> {
            throw new RuntimeException("down");
        });
        address.requestAddAddress("张晓梅", "13800000001", "浙江省", "杭州市", "西湖区", "文三路 1 号", "310000", "", "", "1");
        settle();
        assertNotNull(answer[0]);
        // A failure still arrives as a BaseBean-shaped JSON string rather than as null, and it
        // carries the app's generic server-error text.
        BaseBean failed = GsonUtil.parse(answer[0], BaseBean.class);
        assertFalse(failed.isSuccessful());
        assertEquals(a.getString(R.string.tips_server_error), failed.getMsg());
    }

    @Test
    public void mobileChangedWithImageAndSmsCodes() {
        UserInfoActivity a = open();
        click(a.findViewById(R.id.mobileLL));
        Dialog mobileDialog = ShadowDialog.getLatestDialog();
        ((EditText) mobileDialog.findViewById(R.id.mobileET)).setText("13800000001");
        click(mobileDialog.findViewById(R.id.btn_send_verify_code_phone));
        // Entering the number already held is refused with a toast on the click itself, so the
        // check needs no settle().
        assertEquals("请输入新的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) mobileDialog.findViewById(R.id.mobileET)).setText("13912345678");
        click(mobileDialog.findViewById(R.id.btn_send_verify_code_phone));
        settle();
        Dialog imageDialog = ShadowDialog.getLatestDialog();
        assertTrue(imageDialog.isShowing());
        // The image code is read from the stub server's captcha store, keyed by the new number.
        String captcha = server.data.getAsJsonObject("captchas").get("13912345678").getAsString();
        ((EditText) imageDialog.findViewById(R.id.codeEditText)).setText(captcha);
        click(imageDialog.findViewById(R.id.okButton));
        settle();
        // Once the image code checks out, the server issues an SMS code, and the test reads it
        // back from the server's store.
        String sms = server.data.getAsJsonObject("sms_codes").getAsJsonObject("13912345678").get("code").getAsString();

        ((EditText) mobileDialog.findViewById(R.id.codeET)).setText("000000".equals(sms) ? "111111" : "000000");
        click(mobileDialog.findViewById(R.id.saveTV));
        settle();
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // The rejected code leaves the stored number as it was.
        assertEquals("13800000001", member().get("mobile").getAsString());

        ((EditText) mobileDialog.findViewById(R.id.codeET)).setText(sms);
        click(mobileDialog.findViewById(R.id.saveTV));
        settle();
        assertEquals("13912345678", text(a, R.id.mobileTV));
        assertEquals("13912345678", member().get("mobile").getAsString());
    }

    @Test
    public void avatarPickedCompressedUploadedAndSaved() throws Exception {
        UserInfoActivity a = open();
        File photo = new File(a.getCacheDir(), "photo.png");
        // A real 300×300 PNG on disk gives the screen an actual image to read and compress before
        // the upload.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3A8FD6);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(a.findViewById(R.id.headLL));
        // Tapping the avatar row starts a picker for a result, and the test hands back that same
        // Intent with the file Uri as the chosen image.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> member().get("avatar").getAsString().startsWith("https://cdn.upload.example/upload/"));
        // Stripping the host prefix leaves the key under which the server's upload store must hold
        // the file.
        String path = member().get("avatar").getAsString().substring("https://cdn.upload.example/".length());
        assertNotNull(server.uploads.get(path));
        // the other fields went along unchanged
        assertEquals("2", member().get("gender").getAsString());
        assertEquals("杭州市", member().get("city").getAsString());
    }

    @Test
    public void avatarSavedWhenTheScreenIsLeftDuringTheUpload() throws Exception {
        // The real upload handler is wrapped so that its answer comes back 500 ms late, which
        // leaves time to tear down the screen while the upload is pending.
        MallServer.Handler upload = routeOf("/weapp/attachment/qiniu.json");
        server.route("/weapp/attachment/qiniu.json", req -> {
            Object name = upload.handle(req);
            Thread.sleep(500);
            return name;
        });
        loginAs(1001);
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        settle();
        UserInfoActivity a = screen.get();
        File photo = new File(a.getCacheDir(), "photo.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(a.findViewById(R.id.headLL));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits until the file has reached the store, then runs the screen through pause,
        // stop and destroy inside that 500 ms delay.
        waitFor(() -> !server.uploads.isEmpty());
        screen.pause().stop().destroy();
        // The avatar must still be saved after the screen is gone.
        waitFor(() -> member().get("avatar").getAsString().startsWith("https://cdn.upload.example/upload/"));
    }

    @Test
    public void teamAndLogout() {
        UserInfoActivity a = open();
        click(a.findViewById(R.id.wdtdfkLL));
        Intent team = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamDataActivity.class.getName(), team.getComponent().getClassName());
        // The team entry hands TeamDataActivity the member's level as the extra "level", which is
        // 2 for this fixture.
        assertEquals(2, team.getIntExtra("level", 0));

        click(a.findViewById(R.id.signUpLL));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout clears the task so that Back cannot return to logged-in screens, empties the
        // stored memberId and finishes the profile screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PrefManager.getPrefString("memberId", ""));
        assertTrue(a.isFinishing());
    }
}
