/*
 * Tests the hot-push goods list and the promotion detail screen under Robolectric with native
 * graphics, against the stub server. Each test logs in a member by shop level, which also saves
 * the member id and invite code, then builds HotPushActivity or ExtensionDetailActivity and
 * settles. Paging is driven by reading private listener fields through reflection and calling them
 * as the scroll views would. Failures come from routing the goods request to BUSY and are undone
 * with server.reset(). The poster and share tests wait for image loading with waitFor. The poster
 * test then checks the file written to external storage.
 */
package com.sollario.manager.androidclient.ui.hotpush;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.bean.HotPushBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.material.MaterialFragment;
import com.sollario.manager.androidclient.material.MaterialListActivity;
import com.sollario.manager.androidclient.network.GsonUtil;
import com.sollario.manager.androidclient.ui.course.CourseActivity;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot-push goods and the promotion detail: tabs, paged goods, upgrade banner, detail, sheet, poster, shop and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionDetailActivityTest extends ServerTestBase {

    /** Logs in the seed member of the given shop level (2 C店, 3 D店, 4 SD店), as the login screen leaves it. */
    private void loginWithLevel(int level) {
        // Level 2 maps to seed member 1001, level 3 to 1003 and level 4 to 1004.
        int id = level == 2 ? 1001 : 1000 + level;
        loginAs(id);
        // Saves a sign-in answer holding the member id and an invite code built from it, such as
        // INV1003 for level 3.
        SignInBean.saveUserInfo(GsonUtil.parse("{\"errcode\":\"0\",\"data\":{\"member_id\":\"" + id
                + "\",\"invite_code\":\"INV" + id + "\"}}", SignInBean.class));
    }

    /**
     * The goods id travels as the string extra "id". Settling lets the screen's first answers fill
     * it before the test reads it.
     */
    private ExtensionDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtensionDetailActivity.class).putExtra("id", id);
        ExtensionDetailActivity a = Robolectric.buildActivity(ExtensionDetailActivity.class, intent).setup().get();
        settle();
        return a;
    }

    private void clickAndSettle(View v) {
        // Settling after the click lets any request the click started be answered before the next
        // assertion.
        click(v);
        settle();
    }

    /** The goods list of the tab now shown. */
    private static HotPushTabFragment shownTab(HotPushActivity a) {
        // HotPushFragment is the activity's first fragment and the tabs are its child fragments.
        // The shown tab is picked by its user-visible hint, not by pager index.
        HotPushFragment tabs = (HotPushFragment) a.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f instanceof HotPushTabFragment) {
                return (HotPushTabFragment) f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void hotPushTabsListTheGoodsOfATagPageByPage() throws Exception {
        loginWithLevel(2);
        HotPushActivity a = Robolectric.buildActivity(HotPushActivity.class).setup().get();
        settle();
        HotPushFragment tabs = (HotPushFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The seed data gives three tabs.
        assertEquals(3, tabs.viewPager.getAdapter().getCount());
        View page = shownTab(a).getView();
        ListView goods = page.findViewById(R.id.materialLV);
        // The first page holds 10 goods.
        assertEquals(10, goods.getAdapter().getCount());
        // Making the row through the adapter also binds its click listeners, which the click
        // further down relies on.
        View first = goods.getAdapter().getView(0, null, goods);
        assertEquals("玻尿酸补水面膜", text(first, R.id.goodsNameTV));
        assertEquals("¥100.00", text(first, R.id.goodsPriceTV));
        assertEquals("¥110.00", text(first, R.id.oldPriceTV));
        assertEquals("C店价", text(first, R.id.whoTipTV));

        BottomNestedScrollView scroll = page.findViewById(R.id.bottomNestedScrollView);
        // The scroll view's bottom listener is private, so it is read by reflection and called
        // with true, as when the user reaches the end. The next page brings the list to 12 and
        // shows the bottom hint.
        Field f = BottomNestedScrollView.class.getDeclaredField("onScrollToBottomListener");
        f.setAccessible(true);
        ((BottomNestedScrollView.OnScrollToBottomListener) f.get(scroll)).onScrollBottomListener(true);
        settle();
        assertEquals(12, goods.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottomHintTV).getVisibility());

        // The row's extension button must open the detail of goods 1, with its id passed as a
        // string.
        first.findViewById(R.id.goExtensionTV).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExtensionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    /**
     * Makes the same reflective call as the first test but does not settle. Callers can therefore
     * act while the page is still unanswered.
     */
    private static void scrollToBottom(View page) throws Exception {
        BottomNestedScrollView scroll = page.findViewById(R.id.bottomNestedScrollView);
        Field f = BottomNestedScrollView.class.getDeclaredField("onScrollToBottomListener");
        f.setAccessible(true);
        ((BottomNestedScrollView.OnScrollToBottomListener) f.get(scroll)).onScrollBottomListener(true);
    }

    /**
     * Fails every request it is routed to with an API error. The screens toast that error's
     * message.
     */
    private static final MallServer.Handler BUSY = req -> {
        throw new MallServer.ApiError("50000", "服务繁忙");
    };

    @Test
    public void aFailedNextPageOfATagIsAskedForAgainAndAPullWhileAPageLoadsLeavesTheListToIt() throws Exception {
        loginWithLevel(2);
        HotPushActivity a = Robolectric.buildActivity(HotPushActivity.class).setup().get();
        settle();
        View page = shownTab(a).getView();
        ListView goods = page.findViewById(R.id.materialLV);
        // The next-page request now fails. The toast must show the message and the list must keep
        // its 10 rows.
        server.route("/college/extension/index.json", BUSY);
        scrollToBottom(page);
        settle();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(10, goods.getAdapter().getCount());

        // After reset a bottom reach asks for the page again, and a pull is made before that page
        // is answered. The list must still end with 12 rows headed by the first goods and the
        // indicator off.
        server.reset();
        scrollToBottom(page);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshView);
        pull(swipe);
        settle();
        assertEquals(12, goods.getAdapter().getCount());
        assertEquals("玻尿酸补水面膜", ((HotPushBean.HotPushList) goods.getAdapter().getItem(0)).getTitle());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theRecyclerGoodsListAsksForAFailedPageAgainAndEndsAFailedRefresh() throws Exception {
        loginWithLevel(2);
        // Hosts HotPushItemFragment in a plain FragmentActivity. commitNow creates its view at
        // once, so the list can be looked up right after settling.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotPushItemFragment f = HotPushItemFragment.newInstance("1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        PullToRefreshRecyclerView list = f.getView().findViewById(R.id.extensionListLV);
        RecyclerView.Adapter rows = list.getRecyclerView().getAdapter();
        assertEquals(10, rows.getItemCount());
        // The loading flag and the load-more listener of PullToRefreshRecyclerView are private, so
        // reflection gives the test both.
        Field loading = PullToRefreshRecyclerView.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        Field listener = PullToRefreshRecyclerView.class.getDeclaredField("pagingableListener");
        listener.setAccessible(true);
        PullToRefreshRecyclerView.PagingableListener more = (PullToRefreshRecyclerView.PagingableListener) listener.get(list);

        server.route("/college/extension/index.json", BUSY);
        // as the list does when its last row shows
        loading.set(list, true);
        more.onLoadMoreItems();
        settle();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        // The failed page must clear the loading flag, or no later page could be asked for. A pull
        // made in that state must also end with refreshing off.
        assertFalse((Boolean) loading.get(list));
        pull(list);
        settle();
        assertFalse(list.isRefreshing());

        // With the route reset, calling the listener again loads the page that failed, giving 12
        // rows.
        server.reset();
        more.onLoadMoreItems();
        settle();
        assertEquals(12, rows.getItemCount());
    }

    @Test
    public void theUpgradeBannerOffersTheNextShopLevel() {
        loginWithLevel(3);
        HotPushActivity a = Robolectric.buildActivity(HotPushActivity.class).setup().get();
        settle();
        ListView goods = shownTab(a).getView().findViewById(R.id.materialLV);
        View first = goods.getAdapter().getView(0, null, goods);
        // For a level-3 member each row shows the upgrade banner naming SD店, and a tap on it opens
        // RechargeActivity.
        assertEquals(View.VISIBLE, first.findViewById(R.id.levelBgLL).getVisibility());
        assertEquals("升级SD店最多可赚 ¥30.00", text(first, R.id.levelTipTV));
        first.findViewById(R.id.levelBgLL).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The detail screen shows the same tip in nextLevelTipTV.
        ExtensionDetailActivity d = detail("1");
        assertEquals("升级SD店最多可赚 ¥30.00", text(d.getWindow().getDecorView(), R.id.nextLevelTipTV));
        // For a level-4 member the detail screen shows no upgrade banner.
        loginWithLevel(4);
        d = detail("1");
        assertEquals(View.GONE, d.findViewById(R.id.levelBgLL).getVisibility());
    }

    @Test
    public void theDetailShowsPicturesPricesExplanationsAndDescription() {
        loginWithLevel(2);
        ExtensionDetailActivity d = detail("1");
        View root = d.getWindow().getDecorView();
        assertEquals("玻尿酸补水面膜", text(root, R.id.goodsNameTV));
        // For a C店 member the price row shows C店价 at ¥100.00 with ¥10.00 to earn, and the
        // next-level tip names D店.
        assertEquals("C店价", text(root, R.id.levelTipTV));
        assertEquals("¥100.00", text(root, R.id.levelTipPriceTV));
        assertEquals("¥10.00", text(root, R.id.earnPriceTV));
        assertEquals("升级D店最多可赚 ¥20.00", text(root, R.id.nextLevelTipTV));
        // The banner's first child is its ViewPager. It holds two pictures, and moving to the
        // second sets the counter to "2 / 2".
        ViewPager pictures = (ViewPager) ((ViewGroup) d.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.setCurrentItem(1);
        assertEquals("2 / 2", text(root, R.id.bannerNumTV));
        // The description pager holds one page.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.webHeightViewPager)).getAdapter().getCount());

        assertEquals(View.VISIBLE, d.findViewById(R.id.promotionLL).getVisibility());
        // The promotion row opens a dialog that shows the promotion text and its title. The
        // sheet's view dump is the failure message when the text is missing.
        clickAndSettle(d.findViewById(R.id.promotionLL));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(sheet.toString(), hasText(sheet, "满199减20，赠试用装"));
        assertTrue(hasText(sheet, "促销信息"));
        // goods 2 has no promotion text and no delivery note
        d = detail("2");
        assertEquals(View.GONE, d.findViewById(R.id.promotionLL).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.deliveryLL).getVisibility());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals s exactly. A partial
     * match does not count.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theBottomSheetOpensTheCoursesAndTheMaterialsOfTheGoods() {
        loginWithLevel(2);
        ExtensionDetailActivity d = detail("1");
        // The bottom bar opens a sheet, and each of its entries starts a screen for goods 1.
        clickAndSettle(d.findViewById(R.id.extensionBottomLL));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        clickAndSettle(sheet.findViewById(R.id.videoLL));
        Intent course = shadowOf(d).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("goods_id"));

        clickAndSettle(sheet.findViewById(R.id.materialLL));
        Intent materials = shadowOf(d).getNextStartedActivity();
        assertEquals(MaterialListActivity.class.getName(), materials.getComponent().getClassName());
        // MaterialListActivity gets the goods id as the int extra E_Id.
        assertEquals(1, materials.getIntExtra("E_Id", 0));
        MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class, materials).setup().get();
        settle();
        MaterialFragment pinned = null;
        // Looks among the child fragments of the activity's first fragment for the tab whose type
        // argument is "1". If none matches, pinned stays null and the next assertion throws.
        for (Fragment f : list.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if ("1".equals(f.getArguments().getString("type"))) {
                pinned = (MaterialFragment) f;
            }
        }
        // only the material linked to goods 1, with no filter bar or group strip
        assertEquals(1, pinned.mListLV.getRecyclerView().getAdapter().getItemCount());
        assertEquals(View.GONE, pinned.horizontalLV.getVisibility());

        // goods 5 has neither a course nor a material
        d = detail("5");
        // For this goods each sheet entry must show its own empty-content toast.
        clickAndSettle(d.findViewById(R.id.extensionBottomLL));
        sheet = ShadowDialog.getLatestDialog();
        clickAndSettle(sheet.findViewById(R.id.videoLL));
        assertEquals("暂无相关课程信息", ShadowToast.getTextOfLatestToast());
        clickAndSettle(sheet.findViewById(R.id.materialLL));
        assertEquals("暂无相关素材信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePosterIsSavedToTheGallery() throws Exception {
        loginWithLevel(2);
        // The write permission is granted before the screen opens, so saving goes ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExtensionDetailActivity d = detail("1");
        // the saved poster is drawn from a copy that is never on screen: its goods picture loads all the same
        Field f = ExtensionDetailActivity.class.getDeclaredField("posterIMGIV1");
        f.setAccessible(true);
        ImageView goods = (ImageView) f.get(d);
        // waitFor returns once the goods picture is set, so the pixel check below can see it.
        waitFor(() -> goods.getDrawable() != null);
        clickAndSettle(d.findViewById(R.id.extensionBottomLL));
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.posterLL));
        Dialog poster = ShadowDialog.getLatestDialog();
        // The poster dialog shows the original price and a 综合费 note of ¥0.00.
        assertEquals("原价 ¥160.00", text(poster.getWindow().getDecorView(), R.id.oldPriceTV));
        assertEquals("(含综合费¥0.00)", text(poster.getWindow().getDecorView(), R.id.taxTipTV));
        clickAndSettle(poster.findViewById(R.id.savePosterTV));
        // The poster must be written into the ShopApp folder of external storage as one non-empty
        // file named MS_ShopApp_ followed by digits and .jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ShopApp").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("MS_ShopApp_\\d+\\.jpg") && saved[0].length() > 0);
        // The file is decoded back into a bitmap to check what was drawn into it.
        Bitmap jpg = BitmapFactory.decodeByteArray(Files.readAllBytes(saved[0].toPath()), 0, (int) saved[0].length());
        // the middle of the goods picture (15 + 40 + 10 + 130 dp down) is the picture's orange, not the poster's white
        assertTrue(Color.blue(jpg.getPixel(jpg.getWidth() / 2, (int) (195 * d.getResources().getDisplayMetrics().density))) < 128);
        // A successful save toasts its confirmation and closes the poster dialog.
        assertEquals("图片已经保存到相册", ShadowToast.getTextOfLatestToast());
        assertFalse(poster.isShowing());
    }

    @Test
    public void aPosterThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        loginWithLevel(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a file stands where the poster folder goes
        File blocked = new File(Environment.getExternalStorageDirectory(), "ShopApp");
        blocked.getParentFile().mkdirs();
        // An empty file with the folder's name makes creating that folder fail.
        Files.write(blocked.toPath(), new byte[0]);
        ExtensionDetailActivity d = detail("1");
        clickAndSettle(d.findViewById(R.id.extensionBottomLL));
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.posterLL));
        Dialog poster = ShadowDialog.getLatestDialog();
        clickAndSettle(poster.findViewById(R.id.savePosterTV));
        // On that failure the success toast must not appear and the poster dialog must stay open.
        assertFalse(ShadowToast.showedToast("图片已经保存到相册"));
        assertTrue(poster.isShowing());
    }

    @Test
    public void theShopMiniProgramIsAskedForAndTheShareCardGoesToTheShareService() {
        loginWithLevel(2);
        // Tapping the shop icon of goods 12 first asks before going to the mini program.
        // Confirming must close that dialog.
        ExtensionDetailActivity d = detail("12");
        clickAndSettle(d.findViewById(R.id.shopIV));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(ask.getWindow().getDecorView(), "是否前往“好物商城”小程序？"));
        clickAndSettle(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(ask.isShowing());

        clickAndSettle(d.findViewById(R.id.extensionBottomLL));
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.shareLL));
        // the card is sent once the poster picture has loaded; the share stand-in reports that it shares nothing
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms so posted image-load work can run. It
            // then checks for the failure toast that the share path ends with.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("失败分享功能不可用");
        });
    }
}
