/*
 * Turns XML scene files into view builders, keeping one builder per file name. getXmlScene finds
 * or creates a per-file loader under the provider's lock. The loader, under its own lock, parses
 * the file once with a SAX parser driving an XMLSceneParseHandler, then keeps the handler's
 * result. reset drops every loader, so later requests parse again.
 */
package co.midalor.sdk.ui.assets;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.XMLSceneParseHandler;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class RaveXmlSceneProvider {

	private final RaveAssetsContext mContext;
	/**
	 * Maps each file name to its loader and is guarded by synchronized (this). Entries are cleared
	 * only by reset.
	 */
	private final Map<String, RaveXmlSceneLoader> mXMLCache;
	
	public RaveXmlSceneProvider(RaveAssetsContext context) {
		mContext = context;
		mXMLCache = new HashMap<String, RaveXmlSceneLoader>();
	}
	
	public XMLSceneViewBuilder getXmlScene(Context context, String file) {
		if (context == null || TextUtils.isEmpty(file)) {
			return null;
		}
		
		RaveXmlSceneLoader loader;
		
		// Only the lookup and insert are locked here. Parsing happens in the loader, so different
		// files do not block each other.
		synchronized (this) {
			loader = mXMLCache.get(file);
			if (loader == null) {
				loader = new RaveXmlSceneLoader(mContext, file);
				mXMLCache.put(file, loader);
			}
		}
		
		return loader.getXmlScene(context);
	}
	
	public void reset() {
		synchronized (this) {
			mXMLCache.clear();
		}
	}
	
	private static final class RaveXmlSceneLoader {

		private static final String TAG = RaveXmlSceneLoader.class.getSimpleName();
		
		private final RaveAssetsContext mContext;
		private final String mFileName;
		/**
		 * Null until a load yields a builder. A null result leaves it null, so the next call
		 * parses again.
		 */
		private XMLSceneViewBuilder mBuilder;
		
		public RaveXmlSceneLoader(RaveAssetsContext context, String fileName) {
			mContext = context;
			mFileName = fileName;
		}
		
		private XMLSceneViewBuilder loadXmlScene(Context context) {
			final InputStream inputStream = mContext.getFile(context, mFileName);
			
			if (inputStream == null) {
				return null;
			}
			
			// The handler receives the assets context. Its result is read only after parsing ends.
			final XMLSceneParseHandler parseHandler = new XMLSceneParseHandler(mContext);
			
			try {
				// A new factory and parser are created for each load.
				final SAXParserFactory saxFactory = SAXParserFactory.newInstance();
				final SAXParser saxParser = saxFactory.newSAXParser();
				
				saxParser.parse(inputStream, parseHandler);
			} catch (Exception e) {
				RaveLog.e(TAG, e.getMessage(), e);
			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {
					RaveLog.d(TAG, e.getMessage(), e);
				}
			}
			
			// The result is taken before release is called on the handler.
			final XMLSceneViewBuilder builder = parseHandler.getParseResult();
			parseHandler.release();
			
			return builder;
		}
		
		/**
		 * Synchronized so concurrent first requests parse the file once.
		 */
		public synchronized XMLSceneViewBuilder getXmlScene(Context context) {
			if (context == null) {
				return null;
			}
			
			RaveLog.d(TAG, "getXmlScene: request xml scene for path: \"" + mFileName + "\"");
			
			if (mBuilder == null) {
				RaveLog.d(TAG, "getXmlScene: load xml scene for path: \"" + mFileName + "\"");
				mBuilder = loadXmlScene(context);
			} else {
				RaveLog.d(TAG, "getXmlScene: reuse cached xml scene for path: \"" + mFileName + "\"");
			}
			
			RaveLog.d(TAG, "getXmlScene: provide xml scene for path: \"" + mFileName + "\"");
			
			return mBuilder;
		}
		
	}
	
}
