package com.sollario.manager.androidclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.sollario.manager.androidclient.ui.welcome.WelcomeActivity;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the host part of {@code ./start}. It points the app at the server that the script
 * started (environment variable START_SERVER_URL), starts the launcher as Android would (the
 * Application, then WelcomeActivity, then each activity the shown one starts), lets the main
 * looper settle, waits for the pictures that each screen asked Glide for, prints the texts and
 * visible views of each screen that showed (the splash, then the guide, login or main) and writes a
 * picture of them, side by side, to target/screenshots/start.png. With START_MEMBER set to a
 * member id, the app starts as that member, signed in earlier (the main screen). Its name doesn't end in Test, so {@code mvn test} doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartRunner extends ServerTestBase {

    /** The server is the start script's own process, not the tests' in-process one. */
    @Override
    public void startServer() {
    }

    @Test
    public void start() throws Exception {
        String url = System.getenv("START_SERVER_URL");
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("START_SERVER_URL is not set: run ./start");
        }
        pointAppAt(url);
        // START_MEMBER: start as that member, signed in on an earlier run, as a returning user does
        String member = System.getenv("START_MEMBER");
        if (member != null && !member.isEmpty()) {
            PrefManager.setPrefBoolean("isFirstOpen1", false);
            loginAs(Integer.parseInt(member));
        }
        StringBuilder out = new StringBuilder();
        List<Bitmap> screens = new ArrayList<>();
        // The splash as it first shows, while its version check is on the way.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        screens.add(show(activity, out));
        settle();
        // Android starts what the shown activity starts; follow it until the screen stays.
        boolean stayed = true;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            screens.add(show(activity, out));
            stayed = false;
        }
        if (stayed) {
            // the splash stays (an update is offered): show it as it is now
            screens.add(show(activity, out));
        }
        System.out.print(out);

        // the screens side by side, in the order they showed
        int gap = 16;
        int width = -gap;
        int height = 0;
        for (Bitmap b : screens) {
            width += b.getWidth() + gap;
            height = Math.max(height, b.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        int x = 0;
        for (Bitmap b : screens) {
            canvas.drawBitmap(b, x, 0, null);
            x += b.getWidth() + gap;
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Prints the screen of the activity (and its dialog, if one shows) and returns a picture of it. */
    private static Bitmap show(Activity activity, StringBuilder out) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        waitForPictures(decor);
        out.append("Screen: ").append(activity.getClass().getSimpleName()).append('\n');
        describe(decor, "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dv = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Lays the screen out and idles the main looper until each picture that its shown views asked
     * Glide for has arrived or failed (5 s at most): Glide starts a load only once its view has a
     * size, loads on its own threads and hands the picture to the main looper.
     */
    private static void waitForPictures(View decor) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            if (decor.isLayoutRequested()) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
                decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
            }
            decor.getViewTreeObserver().dispatchOnPreDraw();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = loading(decor) ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** Whether a shown view under v waits for a picture from Glide (its request is still running). */
    private static boolean loading(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v.getTag() instanceof Request && ((Request) v.getTag()).isRunning()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (loading(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One line a view on screen with an id or a text: its type, id and text. */
    private static void describe(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id from code, with no name
            }
        }
        String text = "";
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            text = e.length() > 0 ? " \"" + e.getText() + "\"" : " (hint \"" + e.getHint() + "\")";
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            text = " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            text = " [" + v.getContentDescription() + "]";
        }
        boolean shown = !text.isEmpty() || (!id.isEmpty() && !id.startsWith(" #action_bar") && !id.equals(" #content"));
        if (shown) {
            out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text)
                    .append(v.isEnabled() ? "" : " (disabled)").append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), shown ? indent + "  " : indent, out);
            }
        }
    }
}
