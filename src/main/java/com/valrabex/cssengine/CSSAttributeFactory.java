/*
 * Maps CSS property names to prototype ICSSAttribute instances and hands out clones of them on
 * request. The map is built once when the class initializes and is only read afterwards, in
 * createAttribute. Lookup is an exact string match, so names are case-sensitive. Several names
 * share a class: font-weight and font-style both use CSSFontStyle, and background,
 * background-color and background-image all use CSSBackground. The margin and padding side names
 * pass a type to the constructor to pick one edge, while the shorthand names use the no-argument
 * constructor.
 */
package com.valrabex.cssengine;

import android.text.TextUtils;
import android.util.Log;

import com.valrabex.cssengine.attribute.CSSBackground;
import com.valrabex.cssengine.attribute.CSSBackgroundPosition;
import com.valrabex.cssengine.attribute.CSSBackgroundRepeat;
import com.valrabex.cssengine.attribute.CSSBackgroundSize;
import com.valrabex.cssengine.attribute.CSSBottom;
import com.valrabex.cssengine.attribute.CSSDimension;
import com.valrabex.cssengine.attribute.CSSDisplayAttribute;
import com.valrabex.cssengine.attribute.CSSFontFamily;
import com.valrabex.cssengine.attribute.CSSFontSize;
import com.valrabex.cssengine.attribute.CSSFontStyle;
import com.valrabex.cssengine.attribute.CSSHeight;
import com.valrabex.cssengine.attribute.CSSLeft;
import com.valrabex.cssengine.attribute.CSSLineHeight;
import com.valrabex.cssengine.attribute.CSSMarginAttribute;
import com.valrabex.cssengine.attribute.CSSPaddingAttribute;
import com.valrabex.cssengine.attribute.CSSPosition;
import com.valrabex.cssengine.attribute.CSSRight;
import com.valrabex.cssengine.attribute.CSSTextAlign;
import com.valrabex.cssengine.attribute.CSSTop;
import com.valrabex.cssengine.attribute.CSSVisibilityAttribute;
import com.valrabex.cssengine.attribute.CSSWidth;
import com.valrabex.cssengine.attribute.CssColor;

import java.util.HashMap;

public class CSSAttributeFactory {
	/**
	 * Filled by an instance initializer in an anonymous HashMap subclass. It holds 33 entries, and
	 * each key has its own prototype instance, even where classes repeat.
	 */
	private static final HashMap<String, ICSSAttribute> attributesMap = new HashMap<String, ICSSAttribute>(30) {
		{
			put("color", new CssColor());
			put("dimension", new CSSDimension());

			put("font-size", new CSSFontSize());
			put("font-family", new CSSFontFamily());
			// Both font keys build CSSFontStyle the same way, so clones from either key start
			// alike and differ only by the property they are applied under.
			put("font-weight", new CSSFontStyle());
			put("font-style", new CSSFontStyle());

			put("position", new CSSPosition());
			put("width", new CSSWidth());
			put("height", new CSSHeight());
			put("left", new CSSLeft());
			put("top", new CSSTop());
			put("right", new CSSRight());
			put("bottom", new CSSBottom());

			put("text-align", new CSSTextAlign());
			put("line-height", new CSSLineHeight());

			put("background", new CSSBackground());
			put("background-color", new CSSBackground());
			put("background-image", new CSSBackground());
			put("background-position", new CSSBackgroundPosition());
			put("background-size", new CSSBackgroundSize());
			put("background-repeat", new CSSBackgroundRepeat());
			put("margin", new CSSMarginAttribute());

			// The side types select a single edge; the plain margin entry above has no type, which
			// covers the shorthand.
			put("margin-left", new CSSMarginAttribute(CSSMarginAttribute.MarginType.Left));
			put("margin-top", new CSSMarginAttribute(CSSMarginAttribute.MarginType.Top));
			put("margin-right", new CSSMarginAttribute(CSSMarginAttribute.MarginType.Right));
			put("margin-bottom", new CSSMarginAttribute(CSSMarginAttribute.MarginType.Bottom));

			put("padding", new CSSPaddingAttribute());
			put("padding-left", new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Left));
			put("padding-top", new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Top));
			put("padding-right", new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Right));
			put("padding-bottom", new CSSPaddingAttribute(CSSPaddingAttribute.PaddingType.Bottom));

			put("display", new CSSDisplayAttribute());
			put("visibility", new CSSVisibilityAttribute());
		}
	};

	/**
	 * Returns null for a null or empty name and for an unknown property; unknown names are logged
	 * at error level with the name as the message. For example, "margin-top" yields a clone of the
	 * Top-typed margin prototype, while "Margin-Top" yields null because keys are case-sensitive.
	 */
	public static final ICSSAttribute createAttribute(String attributeName) {
		ICSSAttribute res = null;

		if(!TextUtils.isEmpty(attributeName)) {
			ICSSAttribute temp = attributesMap.get(attributeName);
			if(temp != null) {
				// Hands out a clone rather than the stored prototype, so callers do not receive
				// the shared map instance.
				res = temp.clone();
			} else {
				Log.e(CSSAttributeFactory.class.getSimpleName(), attributeName);
			}
		}

		return res;
	}
}
