package com.sollario.manager.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.manager.androidclient.ui.usercenter.PhotoScanActivity;
import com.sollario.manager.androidclient.views.Evaluation.EvaluationChoiceImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Photo preview: a pager of the pictures passed in with its "i/N" counter; a tap closes it. And the
 * thumbnail of a picture chosen on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScanActivityTest extends ServerTestBase {

    @Test
    public void pagesThroughThePicturesAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoScanActivity.class)
                .putExtra("urls", new String[]{"home/banner1.png", "home/banner2.png", "home/banner4.png"})
                .putExtra("index", 1);
        PhotoScanActivity scan = Robolectric.buildActivity(PhotoScanActivity.class, intent).setup().get();
        TextView counter = scan.findViewById(R.id.text);
        assertEquals("2/3", counter.getText().toString());
        ViewPager pager = scan.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        pager.getChildAt(0).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aPictureChosenOnTheDeviceShowsInItsThumbnail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), "chosen.png");
        Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3A8FD6);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EvaluationChoiceImageItem item = new EvaluationChoiceImageItem(host, null, 0);
        host.setContentView(item);
        item.setImage(photo.getAbsolutePath(), Uri.fromFile(photo));
        ImageView thumbnail = item.findViewById(R.id.commentIMGIV);
        waitFor(() -> {
            item.getViewTreeObserver().dispatchOnPreDraw();
            return thumbnail.getDrawable() != null;
        });
    }
}
