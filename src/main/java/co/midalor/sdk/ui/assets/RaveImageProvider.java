/*
 * Serves bitmaps by file name through two layers: a map of per-name loaders and one shared LRU
 * cache sized in kilobytes. getImage finds or creates a loader under the provider's lock. The
 * loader checks the LRU cache, otherwise loads the image through the assets context and stores it
 * there. A loader also remembers that its image could not be loaded. reset clears both layers.
 */
package co.midalor.sdk.ui.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.util.logger.RaveLog;

import java.util.HashMap;
import java.util.Map;

public class RaveImageProvider {

	private final static String PNG_EXTENSION = ".png";
	
	private static final String TAG = RaveImageProvider.class.getSimpleName();
	
	private final RaveAssetsContext mContext;
	private final LruCache<String, Bitmap> mBitmapCache;
	private final Map<String, RaveImageLoader> mBitmapLoaders;
	
	public RaveImageProvider(RaveAssetsContext context) {
		mContext = context;
		
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		
		// Use 1/24th of the available memory (in kilobytes) for this memory cache.
		int cacheSize = maxMemory / 24;
		// This is a floor of 4096 KB. Example: a 64 MB heap is 65536 KB, and 65536 / 24 = 2730,
		// which is below the floor, so the size becomes 4096. A 256 MB heap gives 262144 / 24 =
		// 10922.
		final int minCacheSize = 4096;
		
		if (cacheSize < minCacheSize) {
			cacheSize = minCacheSize;
		}
		
		RaveLog.d(TAG, "bitmap cache size = " + cacheSize);
		
		mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Reports size in kilobytes to match the cache limit's units. Example: a
				// 100-pixel-high bitmap with 400 row bytes counts as 400 * 100 / 1024 = 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
			
		};
		
		mBitmapLoaders = new HashMap<String, RaveImageLoader>();
	}
	
	/**
	 * Non-static because it uses the outer mBitmapCache and mContext.
	 */
	private final class RaveImageLoader {
		
		private final String mFileName;

		public RaveImageLoader(String fileName) {
			// Normalises the cache key. For example, "icon" becomes "icon.png", while "icon.png"
			// is unchanged. The two names get separate loaders but share one cache entry.
			if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(PNG_EXTENSION)) {
				mFileName = fileName + PNG_EXTENSION;
			} else {
				mFileName = fileName;
			}
		}
		
		/**
		 * Once a load returns null this flag is set and never cleared. Later calls return null
		 * without retrying until reset replaces the loader.
		 */
		private boolean mImageIsMissed;
		
		public synchronized Bitmap getImage(Context context) {
			if (context == null || mImageIsMissed) {
				return null;
			}
			
			RaveLog.d(TAG, "getImage: request image for path: \"" + mFileName + "\"");
			
			// The bitmap may have been evicted by the LRU since an earlier call, in which case it
			// is loaded again here.
			Bitmap image = mBitmapCache.get(mFileName);
			if (image == null) {
				RaveLog.d(TAG, "getImage: load image for path: \"" + mFileName + "\"");
				image = mContext.loadImage(context, mFileName);
				if (image != null) {
					mBitmapCache.put(mFileName, image);
				} else {
					mImageIsMissed = true;
				}
			} else {
				RaveLog.d(TAG, "getImage: reuse cached image for path: \"" + mFileName + "\"");
			}
			
			RaveLog.d(TAG, "getImage: provide image for path: \"" + mFileName + "\"");
			
			return image;
		}

	}
	
	public Bitmap getImage(Context context, String file) {
		if (context == null || TextUtils.isEmpty(file)) {
			return null;
		}
		
		RaveImageLoader loader;
		
		synchronized (this) {
			loader = mBitmapLoaders.get(file);
			if (loader == null) {
				loader = new RaveImageLoader(file);
				mBitmapLoaders.put(file, loader);
			}
		}
		
		return loader.getImage(context);
	}
	
	public void reset() {
		synchronized (this) {
			mBitmapLoaders.clear();
			mBitmapCache.evictAll();
		}
	}
	
}
