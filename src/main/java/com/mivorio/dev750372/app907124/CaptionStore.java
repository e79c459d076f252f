package com.mivorio.dev750372.app907124;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of the decoded bundled photos, keyed by asset path. A photo that is not cached yet
 * is decoded by the given task, which puts it here.
 */
public final class CaptionStore {

    private static CaptionStore instance;

    private final LruCache<String, BitmapDrawable> cache;

    /**
     * The limit is in bytes, because sizeOf below weighs each photo by its bitmap.
     */
    private CaptionStore(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts a photo by its decoded bitmap's bytes rather than as one entry.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized CaptionStore getInstance(Context context) {
        if (instance == null) {
            // an eighth of the memory the app may use
            instance = new CaptionStore((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting the task that decodes it.
     */
    public BitmapDrawable load(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // The task gets this store so it can cache the photo once decoded; an AsyncTask can be
            // executed only once.
            task.execute(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
