/*
 * Stand-in for Matisse (com.zhihu.matisse.Matisse), written from the app's calls:
 *   Matisse.from(activity).choose(MimeType.ofImage()).countable(true).capture(true)
 *       .captureStrategy(new CaptureStrategy(true, authority)).maxSelectable(1)
 *       .restrictOrientation(..).thumbnailScale(..).imageEngine(engine).forResult(requestCode);
 *   List<Uri> uris = Matisse.obtainResult(data);
 * It hands on to the system's content picker: ACTION_GET_CONTENT with the chosen mime types
 * (EXTRA_ALLOW_MULTIPLE when more than one may be picked). With capture, the chooser also offers
 * the camera (MediaStore.ACTION_IMAGE_CAPTURE writing to a FileProvider uri of the strategy's
 * authority). The result comes back to the caller's onActivityResult(requestCode, ..).
 * obtainResult reads the picked uris (clip data or data uri), else the camera photo, if one was
 * taken. Countable, orientation and thumbnail scale belong to a picker screen and are not used by
 * the system picker.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {


    /** The camera photo of the last forResult with capture, until a result is read. */
    private static Uri pendingCaptureUri;
    private static File pendingCaptureFile;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Context context() {
        return activity;
    }

    void start(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    static synchronized void setPendingCapture(Uri uri, File file) {
        if (pendingCaptureFile != null && pendingCaptureFile.length() == 0) {
            pendingCaptureFile.delete();
        }
        pendingCaptureUri = uri;
        pendingCaptureFile = file;
    }

    static File captureDir(Context context, boolean isPublic) {
        File dir = isPublic ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
        }
        return dir;
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data != null) {
            if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        result.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                result.add(data.getData());
            }
        }
        synchronized (Matisse.class) {
            if (result.isEmpty() && pendingCaptureFile != null && pendingCaptureFile.length() > 0) {
                result.add(pendingCaptureUri);
                pendingCaptureUri = null;
                pendingCaptureFile = null;
            } else if (!result.isEmpty()) {
                setPendingCapture(null, null);
            }
        }
        return result;
    }
}
