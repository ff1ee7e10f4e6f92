/*
 * Applies a font face, style and screen-relative size to a TextView, or to the TextView inside an
 * ITextViewContainer. The value is parsed into a font name and a size. The Typeface is resolved in
 * the builder-level apply: from the platform default for the name "system", otherwise from the
 * assets context. The building-result apply then sets it on the view, together with a size scaled
 * to the screen's shorter side.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PFontAttribute implements IXMLSceneAttribute {

    /**
     * Maps each style name to the matching Typeface style constant, which is passed to
     * Typeface.create and to getFont.
     */
    public enum FontType {
        bold {
            @Override
            protected int getType() {
                return Typeface.BOLD;
            }
        }, italic {
            @Override
            protected int getType() {
                return Typeface.ITALIC;
            }
        }, normal {
            @Override
            protected int getType() {
                return Typeface.NORMAL;
            }
        }, bold_italic {
            @Override
            protected int getType() {
                return Typeface.BOLD_ITALIC;
            }
        };

        protected abstract int getType();
    }

    public static final String DEFAULT_FONT = "system 14.0";
    public static final String FONT_TYPE_SEPARATOR = "-";
    public static final String FONT_SIZE_SEPARATOR = " ";
    public static final String SYSTEM_IOS_FONT_NAME = "system";

    private static final String TAG = PFontAttribute.class.getSimpleName();

    private String fontName;
    private FontType fontType;
    private Float fontSize;
    private Typeface typeface;

    /**
     * The defaults are the "system" font at size 14 in normal style.
     */
    public PFontAttribute() {
        fontName = SYSTEM_IOS_FONT_NAME;
        fontType = FontType.normal;
        fontSize = 14f;
    }

    /**
     * The whole first token becomes the font name; no style is parsed from it, so fontType stays
     * normal.
     */
    private void parseFontParameters(String value) {
        fontName = value;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
    }

    @Override
    public void setupValue(String value) {
        // The fields are reset so that a value with no size falls back to 14.
        fontName = SYSTEM_IOS_FONT_NAME;
        fontType = FontType.normal;
        fontSize = 14f;
        if (!TextUtils.isEmpty(value)) {
            // Example: "Arial 12.5" gives the name "Arial" and size 12.5, and any extra tokens are
            // ignored. "Arial  12" with two spaces yields an empty size token, which fails to
            // parse and gives 14.
            String[] props = value.split(FONT_SIZE_SEPARATOR);
            if (props.length > 0) {
                this.parseFontParameters(props[0]);
            }
            if (props.length > 1) {
                try {
                    fontSize = Float.parseFloat(props[1]);
                } catch (NumberFormatException e) {
                    fontSize = 14f;
                }
            }
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        if (SYSTEM_IOS_FONT_NAME.equals(fontName)) {
            typeface = Typeface.create(Typeface.DEFAULT, fontType.getType());
        } else {
            IAssetsContext assetsContext = xmlSceneViewBuilder.getAssetsContext();
            if (assetsContext != null) {
                typeface = assetsContext.getFont(context, fontName, fontType.getType());
            }
            // Falls back to the default family when there is no assets context or it returns no
            // font for the name.
            if (typeface == null) {
                typeface = Typeface.create(Typeface.DEFAULT, fontType.getType());
            }
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null) {
            if (buildingResult.view instanceof TextView) {
                setupValues((TextView) buildingResult.view);
            } else if (buildingResult.view instanceof ITextViewContainer) {
                setupValues(((ITextViewContainer) buildingResult.view).getTextView());
            }
        }
    }

    private void setupValues(TextView textView) {
        if (textView != null) {
            textView.setTypeface(typeface);
            DisplayMetrics metrics = textView.getResources().getDisplayMetrics();
            final float scale;
            float dynamicFontSize;
            // The shorter screen side drives scaling, so a 1080x1920 portrait screen and a
            // 1920x1080 landscape screen both use 1080 and give the same text size.
            if (metrics.heightPixels > metrics.widthPixels) {
                scale = (float) metrics.widthPixels / XMLSceneUtils.fixedScaleHeight;
                dynamicFontSize = fontSize * scale;
            } else {
                scale = (float) metrics.heightPixels / XMLSceneUtils.fixedScaleHeight;
                dynamicFontSize = fontSize * scale;
            }
            // The size is set in raw pixels, so the system font-scale setting is not applied on
            // top of it.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dynamicFontSize * XMLSceneUtils.textScaleHeight);
        }
    }
}
