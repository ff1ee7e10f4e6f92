/*
 * Caches parsed stylesheet rules per file name, so each file is read and parsed at most once until
 * it succeeds. getCss finds or creates a per-file loader under the provider's lock, then asks that
 * loader, which reads the file through the assets context and parses it with CSSParser on first
 * use. reset drops every loader, so the next request for any file reparses it.
 */
package co.midalor.sdk.ui.assets;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.util.logger.RaveLog;

import com.valrabex.cssengine.CSSParser;
import com.valrabex.cssengine.style.Qualifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RaveCssProvider {
	
	private final RaveAssetsContext mContext;
	/**
	 * Maps each file name to its loader and is guarded by synchronized (this). Entries are only
	 * removed by reset.
	 */
	private final Map<String, RaveCssLoader> mCssCache;

	public RaveCssProvider(RaveAssetsContext context) {
		mContext = context;
		mCssCache = new HashMap<String, RaveCssLoader>();
	}
	
	public Collection<Qualifier> getCss(Context context, String file) {
		if (context == null || TextUtils.isEmpty(file)) {
			return null;
		}
		
		RaveCssLoader loader;
		// Only the map lookup and insert run under the provider lock, and the parse runs later
		// under the loader's own lock. Different files can therefore load at the same time, while
		// concurrent callers for the same file wait on one loader.
		synchronized (this) {
			loader = mCssCache.get(file);
			if (loader == null) {
				loader = new RaveCssLoader(mContext, file);
				mCssCache.put(file, loader);
			}
		}
		
		return loader.getCss(context);
	}
	
	/**
	 * A caller that fetched a loader before reset still gets that loader's cached rules. The next
	 * getCss creates a fresh loader.
	 */
	public void reset() {
		synchronized (this) {
			mCssCache.clear();
		}
	}
	
	private static final class RaveCssLoader {

		private static final String TAG = RaveCssLoader.class.getSimpleName();
		
		private final RaveAssetsContext mContext;
		private final String mFileName;

		public RaveCssLoader(RaveAssetsContext context, String fileName) {
			mContext = context;
			mFileName = fileName;
		}
		
		/**
		 * Returns null when the assets context gives no stream or the parser throws. The stream is
		 * closed on both paths.
		 */
		private Collection<Qualifier> loadCss(Context context) {
			final InputStream inputStream = mContext.getFile(context, mFileName);
			
			if (inputStream == null) {
				return null;
			}
			
			Collection<Qualifier> qualifiers = null;
			
			try {
				qualifiers = CSSParser.parseStream(inputStream);
			} catch (Exception e) {
				// a stylesheet that fails to parse yields null
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					RaveLog.d(TAG, e.getMessage(), e);
				}
			}
			
			return qualifiers;
		}
		
		/**
		 * Set lazily by getCss. Null means not loaded yet or the last load failed, so a failed
		 * file is retried on every call.
		 */
		private Collection<Qualifier> mQualifiers;
		
		/**
		 * Synchronized so concurrent first requests for this file parse it only once.
		 */
		public synchronized Collection<Qualifier> getCss(Context context) {
			if (context == null) {
				return null;
			}
			
			RaveLog.d(TAG, "getCss: request css for path: \"" + mFileName + "\"");
			
			if (mQualifiers == null) {
				RaveLog.d(TAG, "getCss: load css for path: \"" + mFileName + "\"");
				mQualifiers = loadCss(context);
			} else {
				RaveLog.d(TAG, "getCss: reuse cached css for path: \"" + mFileName + "\"");
			}
			
			RaveLog.d(TAG, "getCss: provide css for path: \"" + mFileName + "\"");
			
			return mQualifiers;
		}
		
	}
	
}
