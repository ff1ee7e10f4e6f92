/*
 * Provides a custom relative-layout cell for game rows, built by its nested Builder when the XML
 * scene names "GGGameCell". getToggledType cycles a type string by name: null or empty gives
 * "def", "def" gives "expanded", and "expanded" gives "". Unknown strings count as def, so "foo"
 * also gives "expanded".
 */
package co.midalor.sdk.ui.scenes;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import co.midalor.xmlscene.view.impl.PCustomLayout;
import co.midalor.xmlscene.view.impl.PRelativeLayoutBuilder;

public class GGGameCellView extends PCustomLayout {

    private enum ViewType {
        def, expanded
    }

    public GGGameCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GGGameCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGGameCellView(Context context) {
        super(context);
    }

    public static class Builder extends PRelativeLayoutBuilder {
        public static final String IMPLEMENTER_NAME = "GGGameCell";

        @Override
        protected PCustomLayout createNewView(Context context) {
            return new GGGameCellView(context);
        }
    }

    public static String getToggledType(String current) {
        if (!TextUtils.isEmpty(current)) {
            ViewType type = getTypeByString(current);
            return type == ViewType.def ? ViewType.expanded.name() : "";
        }
        return ViewType.def.name();
    }

    /**
     * Matching ignores case, so "DEF" matches def; anything unmatched falls back to def.
     */
    private static ViewType getTypeByString(String str) {
        for (ViewType v : ViewType.values()) {
            if (v.name().equalsIgnoreCase(str)) {
                return v;
            }
        }
        return ViewType.def;
    }
}
