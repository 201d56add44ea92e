package com.sollario.manager.androidclient.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Uri 转成可读的文件：file:// 直接取路径；content:// 优先取媒体库中的文件路径，
     * 取不到或不可读时把内容复制到缓存目录。失败返回 null
     */
    public static File getFileByUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is read as a plain path, e.g. "/sdcard/a.jpg".
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        // The DATA path can be missing or unreadable under scoped storage, so readability is
        // checked before using it.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return new File(path);
        }
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        File dir = new File(context.getCacheDir(), "uri_files");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The timestamp prefix keeps repeated copies of the same name apart. getName() strips any
        // directory parts from the display name, e.g. "a/b.jpg" becomes "b.jpg".
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            // Removes a partially written copy so a failed copy is not returned later.
            file.delete();
            return null;
        }
    }

    /**
     * Returns the first row's value for one column, or null when there is no row, no such column
     * or the provider throws.
     */
    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // 提供者没有这一列
        }
        return null;
    }
}
