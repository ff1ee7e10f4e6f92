/*
 * Collects parsed CSS qualifiers keyed by their identifier and applies the resulting styles to a
 * view tree. Sheets arrive from a file, a stream, text or the shared assets context, and all of
 * them go through addQualifiers. A qualifier whose identifier is already stored is merged into the
 * stored one with inherit. Static fields hold global scaling settings and one assets-context
 * wrapper shared by every engine, while each instance keeps its own qualifier map. Load sheets
 * before calling applyToHierarchy or applyToView, which look up each view's style through CSSUtil
 * using this engine.
 */
package com.valrabex.cssengine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.Qualifier;
import com.valrabex.cssengine.view.CSSLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

public class CSSEngine {
	public enum ScaleMode {DIPS, FIXED}

	/**
	 * Determines the width and height scale mode of css.
	 */
	public static ScaleMode scaleMode = CSSEngine.ScaleMode.FIXED;

	/**
	 * Determines the fixed scale height in pixels.
	 */
	public static int fixedScaleHeight = 0;

	/**
	 * Determines the height scale for text when scale mode is fixed.
	 *
	 * @see CSSEngine#scaleMode
	 */
	public static float textScaleHeight = 0.64f;

	public static final int CSS_ENGINE_VIEW_TAG_KEY = 2143637929;

	/**
	 * Holds at most one Qualifier per identifier; each one is a copy owned by this engine.
	 */
	private HashMap<CSSQualifierIdentifier, Qualifier> qualifiers;

	public CSSEngine() {
		this.qualifiers = new HashMap<CSSQualifierIdentifier, Qualifier>();
	}

	/**
	 * Static, so a delegate set through setAssetsContext affects loading for every engine
	 * instance.
	 */
	private static final CSSAssetsContextDefaultWrapper assetsContextWrapper = new CSSAssetsContextDefaultWrapper();
	private static final Object syncObject = new Object();

	/**
	 * Returns a singleton CSSAssetsContext.
	 * If no custom context is set, the default context is used.
	 *
	 * @return CSSAssetsContext.
	 */
	public static CSSAssetsContext assetsContext() {
		return assetsContextWrapper;
	}

	/**
	 * Allows providing custom CSSAssetsContext.
	 *
	 * @param assetsContext to be set.
	 */
	public static void setAssetsContext(CSSAssetsContext assetsContext) {
		assetsContextWrapper.setAssetsContext(assetsContext);
	}

	/**
	 * The first qualifier seen for an identifier is stored as a copy, so later changes to the
	 * caller's object do not reach the map. Later qualifiers with the same identifier are merged
	 * into that copy. A null argument is ignored.
	 */
	public void addQualifier(Qualifier inQualifier) {
		if (inQualifier != null) {
			Qualifier q = qualifiers.get(inQualifier.identifier);
			if (q == null) {
				q = new Qualifier(inQualifier);
				qualifiers.put(q.identifier, q);
			} else {
				q.inherit(inQualifier);
			}
		}
	}

	public void addQualifiers(Collection<Qualifier> inQualifiers) {
		if (inQualifiers != null && inQualifiers.size() != 0) {
			for (Qualifier q : inQualifiers) {
				addQualifier(q);
			}
		}
	}

	/**
	 * Walks the tree depth-first in pre-order, styling each parent before its children. A
	 * CSSLayout is given this engine before it is styled.
	 */
	public void applyToHierarchy(View target) {
		if (target != null) {
			if(target instanceof  CSSLayout) {
				((CSSLayout) target).setEngine(this);
			}

			applyToView(target);
			if (target instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) target;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View v = vg.getChildAt(i);
					applyToHierarchy(v);
				}
			}
		}
	}

	public void applyToView(View target) {
		if (target != null) {
			// The style is looked up from this engine's qualifiers and applied at once.
			CSSUtil.getStyleForView(this, target).apply(target);
		}
	}

	/**
	 * Removes only this engine's qualifiers; the static scaling settings and the assets delegate
	 * stay as they are.
	 */
	public void clear() {
		qualifiers.clear();
	}

	public Qualifier getQualifier(CSSQualifierIdentifier identifier) {
		return qualifiers.get(identifier);
	}

	/**
	 * On an I/O failure the trace is printed and nothing is added, so the qualifiers already
	 * loaded are kept.
	 */
	public void loadFile(File file) {
		try {
			addQualifiers(CSSParser.parseFile(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadFromAssetsContext(Context context, String path) {
		// Goes through the shared wrapper, so a custom delegate is consulted first; a null result
		// adds nothing.
		addQualifiers(assetsContextWrapper.getCss(context, path));
	}

	public void loadStream(InputStream stream) {
		addQualifiers(CSSParser.parseStream(stream));
	}

	public void loadText(String text) {
		addQualifiers(CSSParser.parseText(text));
	}
}
