/*
 * Robolectric tests of the 我的 tab inside MainActivity, run against the stub server as member 1001.
 * openMineTab logs in, builds the main screen, taps the fourth bottom tab and finds the
 * UserMineFragment among the attached fragments, keeping both in fields for later checks.
 * started() takes the next started Intent and names it by its component class, or by its action
 * when it has no component, as with the permission request, so one kind of assertion covers both
 * cases.
 */
package com.sollario.manager.androidclient.ui.usercenter.usercenter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.ui.earning.MineEarnActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 tab of the main screen: the member card, its entries, clearing the cache, the agreements,
 * customer service by web chat and by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMineTest extends ServerTestBase {
    private MainActivity main;
    private UserMineFragment mine;

    private View openMineTab() {
        loginAs(1001);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.ll_4));
        settle();
        // Every attached fragment is scanned; if several are UserMineFragment the last one wins,
        // and if none is, mine stays null and the getView call below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserMineFragment) {
                mine = (UserMineFragment) f;
            }
        }
        return mine.getView();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started. Each call consumes one Intent from the shadow's
        // queue, so calls must pair with clicks one to one.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void memberCardAndEntries() {
        View tab = openMineTab();
        assertEquals("张晓梅", text(tab, R.id.memberNameTV));
        assertEquals("C店店主", text(tab, R.id.memberLevelTV));
        // Opening the tab also stores the member's invite code in preferences.
        assertEquals("A1B2C3", PrefManager.getPrefString("inviteCode", ""));

        int[] entries = {R.id.wdcsLL, R.id.xxjdLL, R.id.ddyfkLL, R.id.wdsyLL, R.id.settingIV};
        Class<?>[] targets = {MyTestActivity.class, UCourseProcessActivity.class, RechargeActivity.class,
                MineEarnActivity.class, UserInfoActivity.class};
        // The two arrays are aligned by index: each click must start exactly the target at the
        // same position.
        for (int i = 0; i < entries.length; i++) {
            click(tab.findViewById(entries[i]));
            assertEquals(targets[i].getName(), started());
        }
    }

    @Test
    public void agreementsShowTheServersText() {
        View tab = openMineTab();
        click(tab.findViewById(R.id.yhxyLL));
        Intent agreement = shadowOf(main).getNextStartedActivity();
        // The first agreement row carries rule_type 17; the second row, checked below, carries 18.
        assertEquals(17, agreement.getIntExtra("rule_type", 0));
        // The detail screen is built from the captured Intent and loads its text; the expected
        // value is the server's HTML run through Html.fromHtml and flattened to plain text.
        RuleDetailActivity rule = Robolectric.buildActivity(RuleDetailActivity.class, agreement).setup().get();
        settle();
        String shown = ((TextView) rule.findViewById(R.id.ruleDetailTV)).getText().toString();
        String platform = server.data.getAsJsonObject("merchant_info").getAsJsonObject("platform_sm").get("value").getAsString();
        assertEquals(Html.fromHtml(platform).toString(), shown);

        click(tab.findViewById(R.id.yszcLL));
        assertEquals(18, shadowOf(main).getNextStartedActivity().getIntExtra("rule_type", 0));
    }

    @Test
    public void cacheSizeShownThenCleared() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 300 KB written into the app cache makes the size label show a KB or MB figure.
            out.write(new byte[300 * 1024]);
        }
        View tab = openMineTab();
        String before = text(tab, R.id.cacheTV);
        assertTrue(before, before.endsWith("KB") || before.endsWith("MB"));
        click(tab.findViewById(R.id.qchcLL));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting happens on the confirm click itself, with no settle(), and the label must then
        // differ from its earlier value.
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(junk.exists());
        assertNotEquals(before, text(tab, R.id.cacheTV));
    }

    @Test
    public void customerServiceByChatAndByPhone() {
        View tab = openMineTab();
        Application app = RuntimeEnvironment.getApplication();
        // web chat asks for the recording permissions first (storage alone is not enough), and
        // opens once they are held
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(tab.findViewById(R.id.lxkfLL));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // With all four permissions granted, the second click goes straight to the chat screen.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        click(tab.findViewById(R.id.lxkfLL));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceCustomerActivity.class.getName(), chat.getComponent().getClassName());
        // Building the chat screen from the captured Intent checks that it sets itself up from
        // that Intent alone.
        ServiceCustomerActivity service = Robolectric.buildActivity(ServiceCustomerActivity.class, chat).setup().get();
        assertEquals("客服", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());

        // the phone: with the call permission held the dialog opens and places the call
        click(tab.findViewById(R.id.lxdhLL));
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        click(call.findViewById(R.id.phoneTV));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The call uses ACTION_CALL, not a dial screen, with the number as a tel: URI.
        assertEquals("tel:400-000-0000", dial.getData().toString());
    }
}
