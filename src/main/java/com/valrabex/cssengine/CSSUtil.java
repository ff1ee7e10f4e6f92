package com.valrabex.cssengine;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.valrabex.cssengine.attribute.CSSWidth;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.States;
import com.valrabex.cssengine.view.CSSLayout;

import java.util.HashSet;
import java.util.Set;

public final class CSSUtil {
	
	public static final String SPACE_STR = " ";
	
	private static boolean containsWidthAttribute(Set<ICSSAttribute> attributes) {
		if (attributes != null) {
			for (ICSSAttribute attribute : attributes) {
				if (attribute instanceof CSSWidth) {
					return true;
				}
			}
		}
		
		return false;
	}

    /**
     * The view's qualifiers are refreshed from the engine before filling, and the default width is
     * added last so it never overrides a declared width.
     */
    public static final CSSStyle createCssStyleForView(CSSEngine cssEngine, View view) {
        final CSSStyle style = new CSSStyle();
        final CSSViewStyle viewStyle = getViewStyle(cssEngine, view);

        if (viewStyle != null) {
            viewStyle.update();
            viewStyle.fillStyle(style);
        }

        setupDefaultAttributes(style);

        return style;
    }

    /**
     * Возвращает инстанс стиля в зависисмости от типа объекта.
     * Если view или cssEngine равны null, то возвращается новый, пустой стиль.
     * Если LayoutParams объекта является CSSLayout.LayoutParams то возвращается его стиль;
     * если этот стиль null, то создаётся новый стиль для вью, исходя из её квалификаторов,
     * и сохраняется в LayoutParams. Иначе, если объект CSSLayout, то так же используется его стиль.
     * В остальных случаях создаётся новый стиль для вью.
     */
	public static final CSSStyle getStyleForView(CSSEngine cssEngine, View view) {
		CSSStyle style;

		if (view != null && cssEngine != null) {
			// LayoutParams take precedence over the view being a CSSLayout, so a CSSLayout inside
			// another CSSLayout caches its style in its params.
			if (view.getLayoutParams() instanceof CSSLayout.LayoutParams) {
				final CSSLayout.LayoutParams params = (CSSLayout.LayoutParams)
						view.getLayoutParams();

				final CSSStyle paramsStyle = params.getStyle();

				if (paramsStyle != null) {
					style = paramsStyle;
				} else {
					CSSStyle newStyle = createCssStyleForView(cssEngine, view);

					params.setStyle(newStyle);
					style = newStyle;
				}
			} else if (view instanceof CSSLayout) {
				final CSSLayout pane = (CSSLayout) view;
				CSSStyle paneStyle = pane.getCssStyle();
				
				if (paneStyle != null) {
					style = paneStyle;
				} else {
					paneStyle = createCssStyleForView(cssEngine, view);
						
					pane.setCssStyle(paneStyle);
					style = paneStyle;
				}
			} else {
				// Views outside any CSSLayout get no caching; each call builds a new style.
				style = createCssStyleForView(cssEngine, view);
			}
		} else {
			style = new CSSStyle();
		}

		return style;
	}

	/**
	 * Возвращает инстанс CSSViewStyle если это возможно. View должен иметь тэг строкового типа
	 * либо CSSViewStyle
     */
	private static final CSSViewStyle getViewStyle(CSSEngine cssEngine, View view) {
        if (view == null) return null;

        CSSViewStyle viewStyle = null;

        // The keyed tag caches the built CSSViewStyle so the string tag is parsed only once; the
        // plain tag is read only when no cached style exists.
        Object tag = view.getTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY);
        if (tag == null) tag = view.getTag();

        // Tags of any other type also give null, and the style then holds only defaults.
        if (tag == null) return null;

        if (tag instanceof CSSViewStyle) {
            viewStyle = (CSSViewStyle) tag;
        } else if (tag instanceof String) {
            // Splitting on a single space means repeated spaces yield empty names, which
            // addQualifier ignores.
            String[] qualifierNames = ((String) tag).split(SPACE_STR);

            viewStyle = new CSSViewStyle(cssEngine);

            for (String qualifierName : qualifierNames) {
                viewStyle.addQualifier(qualifierName);
            }

            view.setTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY, viewStyle);
        }

        return viewStyle;
    }

    @SuppressLint("NewApi")
    public static final void setViewBackground(View view, Drawable background) {
        if (view != null) {
            // setBackground exists only from API 16, so older devices use the deprecated call.
            if (Build.VERSION.SDK_INT < 16) {
                view.setBackgroundDrawable(background);
            } else {
                view.setBackground(background);
            }
        }
    }

    /**
     * Устанавливает ширину 100% для состояния по умолчанию,
     * если ширина для этого состояния не указана в стиле.
     */
    private static void setupDefaultAttributes(CSSStyle cssStyle) {
        Set<ICSSAttribute> stateAttributes = cssStyle.stateAttributes.get(States.Default.stateName);

        // The set is created and stored in the style so the default width always has a place to
        // go.
        if (stateAttributes == null) {
            stateAttributes = new HashSet<ICSSAttribute>(1);
            cssStyle.stateAttributes.put(States.Default.stateName, stateAttributes);
        }

        if (!containsWidthAttribute(stateAttributes)) {
            final CSSWidth width = new CSSWidth();
            width.setupValue("100%");

            stateAttributes.add(width);
        }
    }

}
