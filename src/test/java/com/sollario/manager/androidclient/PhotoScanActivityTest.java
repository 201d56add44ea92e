package com.sollario.manager.androidclient;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sollario.manager.androidclient.ui.usercenter.PhotoScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Photo preview: a pager of the pictures passed in with its "i/N" counter; a tap closes it. */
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
}
