/*
 * Stand-in for the WeChat-style recorder screen (com.zhaoss.weixinrecorded.activity.RecordedActivity).
 * There is no camera here: the screen says so and offers 完成 and 取消. 完成 writes a short, empty
 * MP4 (ftyp + moov/mvhd of one second + empty mdat) into <cache dir>/recorded/ and finishes with
 * RESULT_OK and the extras the caller reads: "result_data_type" = 1 (video) and "intent_path" = the
 * file's path. 取消 or Back finishes with RESULT_CANCELED.
 */
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordedActivity extends Activity {

    public static final String INTENT_PATH = "intent_path";
    public static final String INTENT_DATA_TYPE = "result_data_type";
    public static final int RESULT_TYPE_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("此处没有相机：点“完成”生成一段示例视频");
        hint.setGravity(Gravity.CENTER);
        root.addView(hint);

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithVideo();
            }
        });
        root.addView(done);

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void finishWithVideo() {
        try {
            File dir = new File(getCacheDir(), "recorded");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File video = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            writeEmptyMp4(video);
            Intent data = new Intent();
            data.putExtra(INTENT_DATA_TYPE, RESULT_TYPE_VIDEO);
            data.putExtra(INTENT_PATH, video.getAbsolutePath());
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void writeEmptyMp4(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            // ftyp
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes("isom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeBytes("mp41");
            // moov containing mvhd (version 0): time scale 1000, duration 1000 (one second)
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);            // version, flags
            out.writeInt(0);            // creation time
            out.writeInt(0);            // modification time
            out.writeInt(1000);         // time scale
            out.writeInt(1000);         // duration
            out.writeInt(0x00010000);   // rate 1.0
            out.writeShort(0x0100);     // volume 1.0
            out.write(new byte[10]);    // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.write(new byte[24]);    // pre-defined
            out.writeInt(1);            // next track id
            // mdat (empty)
            out.writeInt(8);
            out.writeBytes("mdat");
        } finally {
            out.close();
        }
    }
}
