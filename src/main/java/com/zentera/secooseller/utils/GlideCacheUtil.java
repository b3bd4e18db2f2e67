/*
 * A single shared instance clears Glide's memory cache and starts a thread that clears its disk
 * cache.
 */
package com.zentera.secooseller.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's caches.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /** The memory cache on the main thread, the disk cache on a worker. */
    public void clearImageAllCache(final Context context) {
        // Glide allows clearMemory only on the main thread, so when called from any other thread
        // the memory cache is left as is.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
