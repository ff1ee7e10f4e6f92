/*
 * Checks how CSSEngine merges rules from several sheets and selectors onto one view. Each test
 * loads CSS text, tags a TextView with selector strings, applies the engine to its parent and
 * reads the resulting view properties. The assets context is static, so tearDown clears it after
 * every test. CachingCss hands back the same parsed collection for a path on every call. That lets
 * a test see whether one engine's later rules leak into a sheet another engine also uses.
 */
package com.valrabex.cssengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrabex.cssengine.style.Qualifier;
import com.valrabex.cssengine.view.CSSLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How rules from several style sheets and selectors combine on a view: later rules override
 * earlier ones without losing what they do not set.
 */
@RunWith(RobolectricTestRunner.class)
public class CSSEngineTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The assets context is static state, so clearing it keeps one test's provider from
        // reaching later tests.
        CSSEngine.setAssetsContext(null);
    }

    @Test
    public void secondSheetForTheSameSelectorKeepsTheFirstSheetsOtherRules() {
        CSSEngine engine = new CSSEngine();
        // The first sheet sets red and hidden, the second only blue; the view should end blue
        // while still hidden, which maps to INVISIBLE.
        engine.loadText("#a {\n color: #FF0000;\n visibility: hidden;\n}");
        engine.loadText("#a {\n color: #0000FF;\n}");

        TextView view = styled(engine, "#a");

        assertEquals(Color.BLUE, view.getCurrentTextColor());
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void idRuleOverridesClassRuleForDimensions() {
        CSSEngine engine = new CSSEngine();
        // The view matches both rules: 5 px from .box and 12 px from #b, and the test expects 12.
        engine.loadText(".box {\n margin-left: 5px;\n}\n#b {\n margin-left: 12px;\n}");

        TextView view = styled(engine, "#b .box");

        assertEquals(12, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin);
    }

    @Test
    public void sheetsCachedByTheAssetsContextAreNotChangedByAnEngine() {
        // Both engines get the very same cached collection for base.css, which holds only a red #a
        // rule.
        CachingCss css = new CachingCss();
        CSSEngine.setAssetsContext(css);
        CSSEngine first = new CSSEngine();
        first.loadFromAssetsContext(app, "base.css");
        // Only the first engine adds blue; the second engine still coming out red shows the shared
        // cached collection was left as it was.
        first.loadText("#a {\n color: #0000FF;\n}");

        CSSEngine second = new CSSEngine();
        second.loadFromAssetsContext(app, "base.css");

        assertEquals(Color.BLUE, styled(first, "#a").getCurrentTextColor());
        assertEquals(Color.RED, styled(second, "#a").getCurrentTextColor());
    }

    @Test
    public void backgroundColorAndImageInOneBlockAreBothKept() {
        CSSEngine.setAssetsContext(new CachingCss());
        CSSEngine engine = new CSSEngine();
        // #img gets its image from getImage and expects a BitmapDrawable; #col's image returns
        // null, so its red colour is expected instead.
        engine.loadText("#img {\n background-image: url(tile.png);\n background-color: #FF0000;\n}\n"
                + "#col {\n background-color: #FF0000;\n background-image: url(missing.png);\n}");

        // the image is drawn when it loads, the colour when it does not
        assertTrue(styled(engine, "#img").getBackground() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((ColorDrawable) styled(engine, "#col").getBackground()).getColor());
    }

    @Test
    public void rightAndBottomPercentagesAreOfTheParentsInnerSize() {
        CSSEngine engine = new CSSEngine();
        engine.loadText("#r {\n position: absolute;\n right: 10%;\n bottom: 10%;\n}");
        CSSLayout parent = new CSSLayout(app);
        // Padding 20 on the left and top and 0 on the right and bottom leaves an inner box of 200
        // by 100 inside 220 by 120.
        parent.setPadding(20, 20, 0, 0);
        TextView view = new TextView(app);
        view.setTag("#r");
        parent.addView(view, new CSSLayout.LayoutParams(30, 10));
        engine.applyToHierarchy(parent);

        parent.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 220, 120);

        // the box inside the padding is 200 by 100: 10% is 20 in from the right, 10 up from the bottom
        assertEquals(200, view.getRight());
        assertEquals(110, view.getBottom());
    }

    /**
     * Wraps a fresh 100 by 20 TextView in a FrameLayout, tags it with the space-separated
     * selectors and styles it through its parent.
     */
    private TextView styled(CSSEngine engine, String selectors) {
        FrameLayout parent = new FrameLayout(app);
        TextView view = new TextView(app);
        view.setTag(selectors);
        parent.addView(view, new FrameLayout.LayoutParams(100, 20));
        engine.applyToHierarchy(parent);
        return view;
    }

    /** Keeps each parsed sheet and hands out the same qualifiers again, as the SDK's provider does. */
    private static class CachingCss implements CSSAssetsContext {
        /**
         * Maps a path to its parsed qualifiers so repeat calls return the same collection
         * instance.
         */
        private final Map<String, Collection<Qualifier>> sheets = new HashMap<String, Collection<Qualifier>>();

        @Override
        public Collection<Qualifier> getCss(Context context, String path) {
            if (!sheets.containsKey(path)) {
                // Every path parses to the same single red #a rule.
                sheets.put(path, CSSParser.parseText("#a {\n color: #FF0000;\n}"));
            }
            return sheets.get(path);
        }

        @Override
        public Typeface getFont(Context context, String family, int style) {
            return null;
        }

        @Override
        public Bitmap getImage(Context context, String path) {
            // Only tile.png yields an image, a blank 2 by 2 bitmap; any other path gives null, as
            // for a missing file.
            return "tile.png".equals(path) ? Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) : null;
        }
    }
}
