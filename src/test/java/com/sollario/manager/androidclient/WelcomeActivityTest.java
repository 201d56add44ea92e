/*
 * Runs WelcomeActivity against the stub server and follows which screen it starts next. launch()
 * builds the activity and calls settle() before returning, and started() turns the next started
 * intent into a class name, or null when nothing was started. The update tests edit the seed entry
 * under versions.college.android before launching, so the version check sees a newer version and
 * shows the update dialog. The first-run test depends on call order: its first launch goes to the
 * guide, and the later launches in the same test go to login, then to main after loginAs.
 */
package com.sollario.manager.androidclient;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.ui.guide.GuideActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: version check with the update dialog, first-run guide, then login or main. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends ServerTestBase {

    private WelcomeActivity launch() {
        // setup() runs the full start-up; settle() follows so the assertions see what the activity
        // did after its start-up work.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        return welcome;
    }

    /**
     * Returns null instead of throwing when nothing was started, which the update test uses to
     * show the dialog holds the launch back.
     */
    private static String started(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private JsonObject android() {
        // Gson's getAsJsonObject returns the nested object itself, so addProperty on the result
        // edits server.data in place.
        return server.data.getAsJsonObject("versions").getAsJsonObject("college").getAsJsonObject("android");
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        WelcomeActivity welcome = launch();
        assertEquals(GuideActivity.class.getName(), started(welcome));
        // The welcome screen finishes itself after handing off to the guide.
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Three guide pages; the open button stays invisible until the last page, index 2, is
        // current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.openIV).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.openIV).getVisibility());
        guide.findViewById(R.id.openIV).performClick();
        // The guide's open button leads to login, since no member is logged in yet.
        assertEquals(LoginActivity.class.getName(), started(guide));

        // the guide shows once: next launches go to login, or to main once logged in
        assertEquals(LoginActivity.class.getName(), started(launch()));
        // Member 1002 of the seed data is logged in, after which the same launch starts
        // MainActivity instead of login.
        loginAs(1002);
        assertEquals(MainActivity.class.getName(), started(launch()));
    }

    @Test
    public void newerVersionOffersTheUpdateAndCancelGoesOn() {
        android().addProperty("version", "1.0.25");
        WelcomeActivity welcome = launch();
        // With a newer version on the server the welcome screen starts nothing while the dialog is
        // open.
        assertNull(started(welcome));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title carries the version number read from the server entry.
        assertEquals("发现新版本 1.0.25", ((TextView) dialog.findViewById(R.id.tvUpdateTitle)).getText().toString());
        dialog.findViewById(R.id.btCancel).performClick();
        // Cancel closes the dialog and the launch goes on as without an update, here to the guide
        // of a first run.
        assertFalse(dialog.isShowing());
        assertEquals(GuideActivity.class.getName(), started(welcome));
    }

    @Test
    public void forcedUpdateHasNoCancelAndOpensTheDownload() {
        android().addProperty("version", "1.0.30");
        // With is_force set to 2 the dialog is shown without its cancel button, so the user can
        // only update.
        android().addProperty("is_force", 2);
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btCancel).getVisibility());
        dialog.findViewById(R.id.btUpdate).performClick();
        Intent download = shadowOf(welcome).getNextStartedActivity();
        // Update opens the entry's download address with ACTION_VIEW; the expected address is read
        // from the same seed entry.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(android().get("download").getAsString(), download.getDataString());
    }
}
