/*
 * Loads app icons into ImageViews through the shared drawable cache in CacheManager. A cache hit
 * is shown at once; a miss loads the icon in a BackgroundTask, caches it, and shows it on
 * completion. The view's tag holds the package it should currently show, so a late result for a
 * view that has been rebound is replaced by the tagged package's cached icon or by no image.
 * trimCacheIfNeeded clears TalreNixManager's caches only after it is initialized; clearIconCache
 * always clears the drawable cache.
 */
package app.binding.visibility;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.coloros.talrenix.TalreNixApp;

import app.cache.CacheManager;
import app.image.TalreNixManager;
import log.Logger2;
import app.task.BackgroundTask;

public class ImageLoaderUtil {

    /**
     * 已初始化时清理缓存
     */
    public static void trimCacheIfNeeded() {
        if (TalreNixManager.getInstance().isInitialized()) {
            TalreNixManager.getInstance().clearMemoryCache();
            TalreNixManager.getInstance().clearDiskCache();
        }
    }

    /**
     * Displays App's icon to imageView by imageLoader.
     *
     * @param packageName refer to app's package name
     * @param imageView   refers to imageView for display app's icon
     */
    public static void displayAppIcon2(final String packageName, final ImageView imageView) {
        if (imageView == null) {
            Log.w("ImageLoaderUtil", "displayAppIcon() imageView is null");
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            Log.w("ImageLoaderUtil", "displayAppIcon() packageName is null");
            return;
        }
        // The tag is set before any load so that onPostExecute can tell whether the view was
        // rebound to another package in the meantime.
        imageView.setTag(packageName);
        Drawable cacheDrawable = CacheManager.INSTANCE.getDrawableCache().getDrawable(packageName);
        if (cacheDrawable != null) {
            imageView.setImageDrawable(cacheDrawable);
        } else {
            new BackgroundTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... voids) {
                    // Runs off the main thread. Only non-null icons are cached, so a failed lookup
                    // is tried again on the next call.
                    Drawable drawable = PackageUtil.INSTANCE.getAppIcon(TalreNixApp.getAppContext(), packageName);
                    if (drawable != null) {
                        CacheManager.INSTANCE.getDrawableCache().putDrawable(packageName, drawable);
                    }
                    return drawable;
                }

                @Override
                protected void onPostExecute(Drawable result) {
                    super.onPostExecute(result);
                    if (imageView == null) {
                        Logger2.warn("ImageLoaderUtil", "imageView is null ");
                        return;
                    }
                    Object curPkg = imageView.getTag();
                    // A different tag means the view now belongs to another package. It shows that
                    // package's icon if cached, otherwise it clears the image rather than show
                    // this package's icon. If the other package's load is still running, its own
                    // completion will set the image.
                    if (!curPkg.equals(packageName)) {
                        Logger2.warn("ImageLoaderUtil", "imageView's tag is not " + packageName);
                        if (curPkg instanceof String) {
                            String tagPkg = (String) curPkg;
                            Drawable tagPkgDrawable = CacheManager.INSTANCE.getDrawableCache().getDrawable(tagPkg);
                            if (tagPkgDrawable != null) {
                                Logger2.warn("ImageLoaderUtil", "drawable of imageView's tag  " + tagPkg + " ,and we set imageView source for imageView");
                                imageView.setImageDrawable(tagPkgDrawable);
                            } else {
                                Logger2.warn("ImageLoaderUtil", "load drawable is null origin package:" + packageName + " imageView tag's package:" + tagPkg);
                                imageView.setImageDrawable(null);
                            }
                        }
                        return;
                    } else if (result != null) {
                        imageView.setImageDrawable(result);
                    } else {
                        Logger2.warn("ImageLoaderUtil", "load drawable is null");
                        imageView.setImageDrawable(null);
                    }
                }
            }.executeTask();
        }
    }


    public static void clearIconCache() {
        CacheManager.INSTANCE.getDrawableCache().clear();
    }
}
