/*
 * Clears Glide's image caches through one shared instance, keeping to Glide's thread rules. The
 * memory cache is cleared only when called on the main thread. The disk cache is always cleared,
 * on a new thread when called from the main thread.
 */
package com.sollario.manager.androidclient.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 图片缓存清理
 */
public final class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 清除内存缓存（须在主线程）和磁盘缓存（须在子线程）
     */
    public void clearImageAllCache(Context context) {
        // The application context avoids holding an Activity inside the background thread.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
            // Glide forbids clearDiskCache on the main thread, so it runs on a new thread here.
            new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
        } else {
            // Off the main thread only the disk cache is cleared, because clearMemory must run on
            // the main thread.
            Glide.get(appContext).clearDiskCache();
        }
    }
}
