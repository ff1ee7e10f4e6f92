/*
 * Maintains the space-separated CSS selector string that a view carries under the CSS engine's tag
 * key. addCssSelector appends a new selector to any string already stored there. It then passes
 * the combined string through filterCssAttributes, which drops duplicate tokens and reorders the
 * rest: plain tokens first, then "." class selectors, then "#" id selectors.
 */
package co.midalor.sdk.ui.xmlscene;

import android.text.TextUtils;
import android.view.View;

import com.valrabex.cssengine.CSSEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RaveXMLSceneUtils {

    /**
     * Nulls sort last, "#" tokens after everything else, and "." tokens after plain tokens. Tokens
     * in the same group compare equal, so the stable sort keeps their incoming order. Example: "#a
     * .b c" sorts to "c .b #a".
     */
    private static Comparator<String> cssAttributesComparator = new Comparator<String>() {
        private String classPrefix = ".";
        private String idPrefix = "#";
        
        @Override
        public int compare(String lhs, String rhs) {
            int result = 0;
            // Two nulls fall through with result 0.
            if (lhs != null || rhs != null) {
                if (lhs == null) {
                    result = 1;
                } else if (rhs == null) {
                    result = -1;
                } else if (lhs.startsWith(idPrefix) && !rhs.startsWith(idPrefix)) {
                    result = 1;
                } else if (!lhs.startsWith(idPrefix) && rhs.startsWith(idPrefix)) {
                    result = -1;
                } else if (lhs.startsWith(idPrefix) || rhs.startsWith(idPrefix)) {
                    // do nothing
                } else if (lhs.startsWith(classPrefix) && !rhs.startsWith(classPrefix)) {
                    result = 1;
                } else if (!lhs.startsWith(classPrefix) && rhs.startsWith(classPrefix)) {
                    result = -1;
                }
            }
            return result;
        }
    };
    
    public static void addCssSelector(View view, String cssSelector) {
        // Only an existing String tag is extended and filtered. A missing or non-String tag is
        // replaced by the new selector alone, unfiltered.
        Object css = view.getTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY);
        if (css != null && css instanceof String) {
            view.setTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY,
                    filterCssAttributes(String.valueOf(css) + " " + cssSelector));
        } else {
            view.setTag(CSSEngine.CSS_ENGINE_VIEW_TAG_KEY, cssSelector);
        }
    }
    
    public static String filterCssAttributes(String cssValue) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(cssValue)) {
            String[] cssItems = cssValue.trim().split(" ");
            // The set removes repeats, so "a .b a" yields "a .b", but it loses input order: tokens
            // of equal rank come out in hash order.
            Set<String> set = new HashSet<String>(Arrays.asList(cssItems));
            List<String> sortedItems = new ArrayList<String>(set);
            Collections.sort(sortedItems, cssAttributesComparator);
            StringBuilder builder = new StringBuilder();
            for (String item : sortedItems) {
                builder.append(item);
                builder.append(" ");
            }
            // trim removes the space appended after the last token.
            cssValue = builder.toString().trim();
        }
        return cssValue;
    }
}
