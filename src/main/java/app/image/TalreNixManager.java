/*
 * Keeps one shared instance with a size-limited in-memory bitmap cache and a disk directory under
 * the app's cache dir. init sets that directory, isInitialized reports whether it is set, and the
 * two clear methods empty each cache.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The app's image cache: decoded bitmaps in memory and files under the cache directory, usable
 * once init has been given a context.
 */
public final class TalreNixManager {
    private static final TalreNixManager INSTANCE = new TalreNixManager();

    /**
     * The limit is 4 * 1024 * 1024 = 4194304 bytes, because sizeOf counts each bitmap by its byte
     * count.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private File diskCacheDir;

    public static TalreNixManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        diskCacheDir = new File(context.getCacheDir(), "images");
    }

    public synchronized boolean isInitialized() {
        return diskCacheDir != null;
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public synchronized void clearDiskCache() {
        // Before init the directory is null and nothing is deleted; the results of the deletes are
        // not checked.
        File[] files = diskCacheDir == null ? null : diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
