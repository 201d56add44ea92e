package com.sollario.manager.androidclient;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.service.DemoIntentService;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.notice.NoticeDetailActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, back twice to exit, logout, a push that opens a notice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private Fragment shownFragment(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_container && !f.isHidden()) {
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void fourTabsAndBackTwiceToExit() {
        loginAs(1001);
        MainActivity main = openMain();
        assertEquals("HomeFragment", shownFragment(main).getClass().getSimpleName());
        int[] tabs = {R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_1};
        String[] fragments = {"MaterialListFragment", "CourseListFragment", "UserMineFragment", "HomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertEquals(fragments[i], shownFragment(main).getClass().getSimpleName());
        }
        assertEquals(1, server.members.get(1001).get("visits").getAsInt());

        main.onBackPressed();
        assertEquals(" 再点击一次退出 森蜜", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutGoesBackToLogin() {
        loginAs(1001);
        MainActivity main = openMain();
        main.findViewById(R.id.ll_4).performClick();
        settle();
        main.findViewById(R.id.logoutIV).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SignInBean.getMemberId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void unknownTokenIsAskedToLogIn() {
        loginAs(9999);
        MainActivity main = openMain();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) main.findViewById(R.id.memberNameTV)).getText().toString());
    }

    @Test
    public void pushMessageOpensTheNotice() {
        loginAs(1002);
        Robolectric.buildService(DemoIntentService.class).create().get().handleMessageIntent(new Intent(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"type\":101,\"id\":12}"));
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("12", notice.getStringExtra("id"));

        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, notice).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账户安全提醒", ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
        assertTrue(server.data.getAsJsonObject("announcement_reads").getAsJsonArray("1002").toString().contains("12"));
    }
}
