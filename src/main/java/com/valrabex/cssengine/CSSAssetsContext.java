package com.valrabex.cssengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.valrabex.cssengine.style.Qualifier;

import java.util.Collection;

/**
 * Where the CSS engine finds style sheets, fonts and images. Null means "not found here".
 */
public interface CSSAssetsContext {

    Collection<Qualifier> getCss(Context context, String path);

    Typeface getFont(Context context, String family, int style);

    Bitmap getImage(Context context, String path);
}
