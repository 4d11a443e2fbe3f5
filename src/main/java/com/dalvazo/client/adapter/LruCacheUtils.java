/*
 * Holds decoded bitmaps in one process-wide LRU cache keyed by path, created on the first
 * getControl call.
 */
package com.dalvazo.client.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

class LruCacheUtils {
    private LruCache<String, Bitmap> mCache;
    private static LruCacheUtils lruCacheUtils;

    public static LruCacheUtils getControl() {
        if (lruCacheUtils == null) {
            lruCacheUtils = new LruCacheUtils();
        }
        return lruCacheUtils;
    }

    private LruCacheUtils() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is a quarter of the heap limit in bytes, matched by sizeOf counting each
        // bitmap's bytes; a 256 MB limit gives 64 MB.
        int cacheSize = maxMemory / 4;
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    //添加图片到缓存
    public void addBitmapToCache(String path, Bitmap bitmap) {
        // An existing entry is kept, not replaced, though this lookup marks it most recently used.
        if (getBitmapfromCache(path) == null) {
            mCache.put(path, bitmap);
        }
    }

    //从缓存中拿到图片
    public Bitmap getBitmapfromCache(String path) {
        return mCache.get(path);
    }
}
