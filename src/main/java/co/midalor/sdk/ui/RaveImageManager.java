/*
 * Sets up the shared Universal Image Loader instance for the app, giving it default display
 * options plus its memory and disk caches.
 */
package co.midalor.sdk.ui;

import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class RaveImageManager {

    public static void initialize(Context context) {

        File cacheDir = StorageUtils.getCacheDirectory(context);

        // new Handler() binds to the calling thread's Looper and throws if that thread has none,
        // so initialize must run on a thread with a Looper, such as the main thread. Images are
        // cached in memory and on disk, scaled down to exactly the target size, and loaded with no
        // delay.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .handler(new Handler())
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The LRU memory cache holds 4 * 1024 * 1024 = 4,194,304 bytes, and
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per image. The disk cache in
        // the app cache directory has no size limit and names its files by hash code.
        ImageLoaderConfiguration config =
            new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .memoryCacheSize(50 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }
}
