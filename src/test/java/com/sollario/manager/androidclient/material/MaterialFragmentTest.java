/*
 * Exercises the material screens against the stub server as logged-in member 1001:
 * MaterialListActivity hosts MaterialListFragment, whose ViewPager holds one MaterialFragment per
 * material type. Before each test the FileDownloader service is created in this process and
 * returned for bindService, external storage gets free space and both storage permissions are
 * granted, so downloads can finish and be written. Helpers open the activity, select a pager page
 * and find its child fragment by its "type" argument, bind single rows through the adapter, and
 * advance the main looper while polling for delayed callbacks. The tests check row counts after
 * filter and group clicks, paging state held in private fields of PullToRefreshRecyclerView, photo
 * and video intents, files saved under external storage, and the linked goods dialog.
 */
package com.sollario.manager.androidclient.material;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ServerTestBase;
import com.sollario.manager.androidclient.ui.hotpush.ExtensionDetailActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.usercenter.PhotoScanActivity;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;
import com.sollario.stubserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import commonplayer.CommonPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The material library: tabs, rows, filters, groups, paging, media, downloads and linked goods. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialFragmentTest extends ServerTestBase {
    /**
     * Set by each open() call; tests read started intents, dialogs and system services through it.
     */
    private MaterialListActivity activity;

    @Before
    public void loginAndServeDownloads() {
        // a C店 member (level 2) of the seed data
        loginAs(1001);
        // FileDownloader runs its downloads in a bound service: bind it in this process.
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly, and its onBind binder is registered for this component
        // name, so a bindService for that component gets this binder.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // the device has room for them
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Both storage permissions are granted so the download path finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Pass null for no extras; the first fragment of the activity is taken as the
     * MaterialListFragment and its page 0 is returned.
     */
    private MaterialFragment open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity = Robolectric.buildActivity(MaterialListActivity.class, intent).setup().get();
        // settle() lets the first page of materials arrive before the page fragment is looked up.
        settle();
        return page(activity.getSupportFragmentManager().getFragments().get(0), 0);
    }

    /**
     * Pages are found by their "type" argument, which counts from 1 while pager indexes count from
     * 0: index 2 looks for type "3". Idling the main looper after setCurrentItem lets the pager
     * add the child fragment before the search; an AssertionError is thrown when none matches.
     */
    private static MaterialFragment page(Fragment list, int index) {
        MaterialListFragment host = (MaterialListFragment) list;
        host.viewPager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof MaterialFragment && String.valueOf(index + 1).equals(f.getArguments().getString("type"))) {
                return (MaterialFragment) f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static int rows(MaterialFragment f) {
        // Counts items held by the adapter, not the views laid out on screen.
        return f.mListLV.getRecyclerView().getAdapter().getItemCount();
    }

    /** Row i as the list binds it. */
    private static View row(MaterialFragment f, int i) {
        RecyclerView rv = f.mListLV.getRecyclerView();
        // A fresh holder of view type 0 is created and bound outside layout, so any row can be
        // inspected whether or not it would be on screen.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    private void clickAndSettle(View v) {
        click(v);
        settle();
    }

    private void confirm() {
        // The newest dialog is cast to AlertDialog and its positive button pressed, which here
        // confirms a download.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        clickAndSettle(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Looks the field up on class c rather than on o's runtime class, so private fields declared
     * in a superclass such as LiveData can be read.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits while letting the clock run: FileDownloader delivers its callbacks with a small delay. */
    private void until(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the main looper clock by 20 ms so delayed posts come due before
            // the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static File[] files(String dir) {
        // listFiles returns null while the folder does not exist yet; an empty array is returned
        // instead so counts start at 0.
        File[] fs = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
        return fs == null ? new File[0] : fs;
    }

    private static byte[] media(String path) throws Exception {
        // Expected bytes are read from the media folder under MallServer.HOME, to compare with
        // what was saved on the device.
        return Files.readAllBytes(new File(MallServer.HOME, "media/" + path).toPath());
    }

    @Test
    public void theMaterialTabShowsTypesGroupsAndTheFirstPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The click on the view with id ll_2 makes a MaterialListFragment appear among the main
        // screen's fragments.
        clickAndSettle(main.findViewById(R.id.ll_2));
        Fragment list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialListFragment) {
                list = f;
            }
        }
        // Three material types, so three pager pages.
        assertEquals(3, ((MaterialListFragment) list).viewPager.getAdapter().getCount());
        MaterialFragment f = page(list, 0);
        // A first page of 10 rows; the paging test below gets 2 more on page 2.
        assertEquals(10, rows(f));
        // "all" plus the two groups of the type
        assertEquals(3, f.horizontalLV.getAdapter().getItemCount());
        // The dMoreTV filter tab is selected when the page first shows.
        assertTrue(f.getView().findViewById(R.id.dMoreTV).isSelected());
        View first = row(f, 0);
        assertEquals("每日爆款 第1期", ((TextView) first.findViewById(R.id.listTitleTV)).getText().toString());
        assertEquals("2026-11-27 09:00 发布", ((TextView) first.findViewById(R.id.timeTV)).getText().toString());
    }

    @Test
    public void filterTabsAndGroupsCombine() {
        MaterialFragment f = open(null);
        // The nowTV filter narrows the first type to 4 rows.
        clickAndSettle(f.getView().findViewById(R.id.nowTV));
        assertEquals(4, rows(f));
        RecyclerView groups = f.horizontalLV;
        // Position 2 of the group list is the second group after "all"; its view is bound by hand
        // and its image clicked to pick that group on top of the filter.
        RecyclerView.ViewHolder h = groups.getAdapter().createViewHolder(groups, 0);
        groups.getAdapter().bindViewHolder(h, 2);
        clickAndSettle(h.itemView.findViewById(R.id.groupIV));
        // group 12 with filter "2": materials 2 and 4
        assertEquals(2, rows(f));
        // This allTV is the filter tab on the page, not the toggle of the same id inside rows; 6
        // rows, fewer than the 10 of the first page, shows the picked group still applies while
        // nowTV is deselected.
        clickAndSettle(f.getView().findViewById(R.id.allTV));
        assertEquals(6, rows(f));
        assertFalse(f.getView().findViewById(R.id.nowTV).isSelected());
    }

    @Test
    public void loadMoreAppendsAShortPageEndsPagingAndRefreshReplaces() throws Exception {
        MaterialFragment f = open(null);
        PullToRefreshRecyclerView list = f.mListLV;
        ((PullToRefreshRecyclerView.PagingableListener) field(list, PullToRefreshRecyclerView.class, "pagingableListener")).onLoadMoreItems();
        settle();
        // 10 + 2 = 12; page 2 came back shorter than page 1, so hasMoreItems turns false and
        // paging ends.
        assertEquals(12, rows(f));
        assertFalse((Boolean) field(list, PullToRefreshRecyclerView.class, "hasMoreItems"));

        // Refresh loads page 1 again and replaces the rows, back to 10, and turns paging on again.
        pull(list);
        settle();
        assertEquals(10, rows(f));
        assertTrue((Boolean) field(list, PullToRefreshRecyclerView.class, "hasMoreItems"));
    }

    @Test
    public void aFailedPageIsAskedForAgainAFailedRefreshStopsAndAFilterAfterAFailedPageReplacesTheRows() throws Exception {
        MaterialFragment f = open(null);
        PullToRefreshRecyclerView list = f.mListLV;
        PullToRefreshRecyclerView.PagingableListener more =
                (PullToRefreshRecyclerView.PagingableListener) field(list, PullToRefreshRecyclerView.class, "pagingableListener");
        // A handler that throws ApiError makes the route answer with an error code and message;
        // the client shows that message as a toast.
        MallServer.Handler busy = req -> {
            throw new MallServer.ApiError("50000", "服务繁忙");
        };
        server.route("/college/material.json", busy);
        more.onLoadMoreItems();
        settle();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        // The failed page leaves the 10 rows already shown.
        assertEquals(10, rows(f));
        pull(list);
        settle();
        // A failed refresh still stops the refreshing state.
        assertFalse(list.isRefreshing());

        server.reset();
        // With the server answering again, the filter click replaces the rows: 4, not the 10 shown
        // plus 4.
        clickAndSettle(f.getView().findViewById(R.id.nowTV));
        assertEquals(4, rows(f));

        // Going back to the dMoreTV filter reloads the first 10 rows before the failing load-more.
        clickAndSettle(f.getView().findViewById(R.id.dMoreTV));
        server.route("/college/material.json", busy);
        more.onLoadMoreItems();
        settle();
        server.reset();
        // the failed page 2 is asked for again
        more.onLoadMoreItems();
        settle();
        // 10 + 2 = 12: the retry fetched page 2, not page 3, and no row is doubled.
        assertEquals(12, rows(f));
    }

    @Test
    public void aRecycledRowWithoutTextKeepsNoTextOrToggleOfTheRowBefore() {
        MaterialFragment f = open(null);
        RecyclerView rv = f.mListLV.getRecyclerView();
        // One holder is bound twice to act like recycling: first to row 0, whose text toggle is
        // clicked, then to row 4.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 0);
        TextView all = h.itemView.findViewById(R.id.allTV);
        all.performClick();
        // material 5 has no text
        rv.getAdapter().bindViewHolder(h, 4);
        assertEquals("每日爆款 第5期", text(h.itemView, R.id.listTitleTV));
        assertEquals("", text(h.itemView, R.id.listContentTV));
        assertEquals("", all.getText().toString());
        // The toggle text and click listener set for row 0 are gone once the holder shows a row
        // without text.
        assertFalse(all.hasOnClickListeners());
    }

    @Test
    public void theTypeTabsAreBuiltOnceWhenTheirViewIsBuiltAgain() throws Exception {
        open(null);
        MaterialListFragment list = (MaterialListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Detach then attach destroys and rebuilds the fragment's view while the fragment itself
        // and its ViewModel stay.
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        settle();
        assertEquals(3, list.viewPager.getAdapter().getCount());
        // ViewModelProviders.of(list) returns the same MaterialViewModel after the rebuild; the
        // size of LiveData's private mObservers map is read by reflection, and 1 means the rebuilt
        // view did not add a second observer for the types.
        LiveData<?> types = ViewModelProviders.of(list).get(MaterialViewModel.class).getMapTypeCallback();
        Object observers = field(types, LiveData.class, "mObservers");
        assertEquals(1, observers.getClass().getMethod("size").invoke(observers));
    }

    @Test
    public void aTypeWithoutMaterialsShowsTheEmptyView() {
        open(null);
        // Index 2 is the third type, which has no materials.
        MaterialFragment f = page(activity.getSupportFragmentManager().getFragments().get(0), 2);
        settle();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, f.mListLV.getVisibility());
    }

    @Test
    public void longTextExpandsCollapsesAndIsCopied() {
        MaterialFragment f = open(null);
        View first = row(f, 0);
        TextView content = first.findViewById(R.id.listContentTV);
        TextView all = first.findViewById(R.id.allTV);
        assertEquals("全部", all.getText().toString());
        // Collapsed long text is shortened and ends in an ellipsis while the toggle offers to
        // expand.
        assertTrue(content.getText().toString().endsWith("..."));
        all.performClick();
        assertEquals("收起", all.getText().toString());
        // The full text is read from the server's seed materials to compare with the expanded
        // view.
        String full = server.array("materials").get(0).getAsJsonObject().get("content").getAsString();
        assertEquals(full, content.getText().toString());
        all.performClick();
        assertTrue(content.getText().toString().endsWith("..."));

        // The long click happens while the text is collapsed, yet the clipboard must get the full
        // text.
        content.performLongClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(full, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesOpenThePhotoViewerAndTheVideoPlaysUntilItsScreenGoes() throws Exception {
        MaterialFragment f = open(null);
        View first = row(f, 0);
        // imageView2 is the second picture of the row, so the viewer gets all three paths and
        // starts at index 1.
        first.findViewById(R.id.imageView2).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(Arrays.asList("college/material/m1.jpg", "college/material/m2.jpg", "college/material/m3.jpg"),
                Arrays.asList(scan.getStringArrayExtra("urls")));
        assertEquals(1, scan.getIntExtra("index", -1));

        row(f, 1).findViewById(R.id.playIV).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The intent carries the relative path; the media info below is registered under the
        // absolute address the player is expected to open, since ShadowMediaPlayer needs info for
        // that exact data source.
        assertEquals("college/material/v1.mp4", play.getStringExtra("url"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is connected Wi-Fi while the video screen starts and plays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String url = "https://cdn.example/college/material/v1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<MaterialVideoActivity> video = Robolectric.buildActivity(MaterialVideoActivity.class, play).setup();
        // Idling the main looper runs the queued prepare work so playback has started before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        CommonPlayer player = video.get().findViewById(R.id.player);
        assertTrue(player.isPlaying());
        // a screen destroyed without finishing, as on rotation, releases its player too
        video.pause().stop().destroy();
        // The player's private mediaPlayer field is read by reflection; null means the screen
        // released it on destroy.
        assertEquals(null, field(player, CommonPlayer.class, "mediaPlayer"));
    }

    /**
     * One test for all downloads: FileDownloader keeps its service connection in static state, which
     * outlives the service bound for a single test.
     */
    @Test
    public void picturesShareCardAndVideoAreSavedToTheGalleryAndAFailedDownloadSavesNothing() throws Exception {
        MaterialFragment f = open(null);
        row(f, 0).findViewById(R.id.downloadLL).performClick();
        // The download asks for confirmation first; confirm() accepts it and settles.
        confirm();
        // three pictures plus the composed share card
        until(() -> ShadowToast.showedToast("图片已经保存到相册")
                && Arrays.stream(files("SenBee")).filter(x -> x.getName().endsWith(".jpg")).count() == 4);
        // Saved pictures are named MS_SenBee_1001_<digits>_<digit>.jpg, with the member id and a
        // final picture index from 0; the share card does not match this name and is left out of
        // the count of 3.
        int pictures = 0;
        for (File file : files("SenBee")) {
            if (file.getName().matches("MS_SenBee_1001_\\d+_\\d\\.jpg")) {
                // The trailing digit picks the source: a name ending _2.jpg gives i = 2 and is
                // compared with m3.jpg.
                int i = Integer.parseInt(file.getName().replaceAll(".*_(\\d)\\.jpg", "$1"));
                assertArrayEquals(media("college/material/m" + (i + 1) + ".jpg"), Files.readAllBytes(file.toPath()));
                pictures++;
            }
        }
        assertEquals(3, pictures);

        row(f, 1).findViewById(R.id.downloadLL).performClick();
        confirm();
        until(() -> ShadowToast.showedToast("视频已经保存到相册"));
        // The video lands alone in the SenBeeV folder, byte for byte the served file.
        assertEquals(1, files("SenBeeV").length);
        assertArrayEquals(media("college/material/v1.mp4"), Files.readAllBytes(files("SenBeeV")[0].toPath()));

        // The seed material 2 now points at a missing video; the nowTV click reloads the rows so
        // row 1 carries the new path.
        server.array("materials").get(1).getAsJsonObject().addProperty("video", "college/material/gone.mp4");
        clickAndSettle(f.getView().findViewById(R.id.nowTV));
        View row = row(f, 1);
        row.findViewById(R.id.downloadLL).performClick();
        confirm();
        View decor = activity.getWindow().getDecorView();
        // The failure shows as text starting with "error" somewhere in the window, found by
        // walking the decor view.
        until(() -> textStartingWith(decor, "error") != null);
        // Still one video file: the failed download saved nothing.
        assertEquals(1, files("SenBeeV").length);
    }

    /**
     * Depth-first search returning the first TextView, in view order, whose text starts with the
     * prefix, or null when none does.
     */
    private static TextView textStartingWith(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textStartingWith(((ViewGroup) v).getChildAt(i), prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void linkedGoodsOpenThePromotionDetail() {
        MaterialFragment f = open(null);
        row(f, 0).findViewById(R.id.linkGoodsTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView goods = dialog.findViewById(R.id.linkGoodsLV);
        // The first material has two linked goods in the dialog.
        assertEquals(2, goods.getAdapter().getCount());
        View first = goods.getAdapter().getView(0, null, goods);
        // The row shows the most the member can earn, formatted to two decimals.
        assertEquals("最多可赚 ¥10.00", ((TextView) first.findViewById(R.id.earnPriceTV)).getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtensionDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a goods row starts the promotion detail with the goods id passed as a string
        // extra.
        assertEquals("1", next.getStringExtra("id"));
    }
}
