/*
 * Resolves stylesheets, images and fonts by first asking an optional delegate CSSAssetsContext,
 * then reading the app's assets folder when there is no delegate or it returns null. The delegate
 * is replaced through setAssetsContext, and every getter checks it before falling back. Fonts
 * always pass through Typeface.create, so the requested style is applied whether the typeface came
 * from the delegate, an asset file or the system default.
 */
package com.valrabex.cssengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import com.valrabex.cssengine.style.Qualifier;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

class CSSAssetsContextDefaultWrapper implements CSSAssetsContext {
	private static final String TAG = "CSSAssetsContextDefaultWrapper";

	/**
	 * Optional delegate; while null, every lookup goes straight to the assets folder.
	 */
	private CSSAssetsContext assetsContext;

	@Override
	public Collection<Qualifier> getCss(Context context, String path) {
		Collection<Qualifier> res = null;

		if (assetsContext != null) {
			res = assetsContext.getCss(context, path);
		}

		// A null result from a delegate also triggers the fallback, so a delegate may handle only
		// some paths.
		if (res == null) {
			res = getDefaultCss(context, path);
		}

		return res;
	}

	/**
	 * Opens path relative to the assets folder and parses it. Returns null when the file is
	 * missing or reading fails, logging instead of throwing.
	 */
	protected Collection<Qualifier> getDefaultCss(Context context, String path) {
		Collection<Qualifier> res = null;
		InputStream stream = null;
		try {
			stream = context.getAssets().open(path);
			res = CSSParser.parseStream(stream);
		} catch (FileNotFoundException e) {
			Log.w(TAG, "File Not Found - " + path);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close the stream.
			if (stream != null) {
				// A failure to close is ignored because the result has already been read.
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return res;
	}

	protected Bitmap getDefaultImage(Context context, String path) {
		Bitmap res = null;
		InputStream stream = null;
		try {
			stream = context.getAssets().open(path);

			// decodeStream yields null for data it cannot decode, and that null is returned as is.
			res = BitmapFactory.decodeStream(stream);
		} catch (FileNotFoundException e) {
			Log.w(TAG, "File Not Found - " + path);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close the stream.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return res;
	}

	@Override
	public Typeface getFont(Context context, String family, int style) {
		Typeface res = null;

		if (assetsContext != null) {
			res = assetsContext.getFont(context, family, style);
		}

		if (res == null) {
			try {
				// The family is treated as an asset file path. A font that cannot be loaded throws
				// a RuntimeException, which is swallowed so the default family is used.
				res = Typeface.createFromAsset(context.getAssets(), family);
			} catch (RuntimeException e) {
			}
		}

		if (res == null) {
			// A null base selects the default family with the requested style.
			res = Typeface.create((Typeface) null, style);
		} else {
			res = Typeface.create(res, style);
		}

		return res;
	}

	@Override
	public Bitmap getImage(Context context, String value) {
		Bitmap res = null;
		if (assetsContext != null) {
			res = assetsContext.getImage(context, value);
		}

		if (res == null) {
			res = getDefaultImage(context, value);
		}

		return res;
	}

	public void setAssetsContext(CSSAssetsContext assetsContext) {
		this.assetsContext = assetsContext;
	}
}
