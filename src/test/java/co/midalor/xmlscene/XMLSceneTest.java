/*
 * Builds scenes from XML test resources into real Android views, styles them with the CSS engine,
 * and checks the layout rules the builders apply. build parses a scene through LayoutFactory with
 * a DefaultAssetsContext backed by TestAssets, then builds it under a match-parent relative layout
 * that records which tap listener fired. Scale heights are static fields on XMLSceneUtils and
 * CSSEngine, so setUp saves and sets them for every test and tearDown restores them together with
 * the CSS assets context. Images come from TestAssets as small solid bitmaps, and pixel reads them
 * back to tell which one a view shows. Custom builders and attributes are registered by name on
 * the factory singletons before a scene that uses them is built.
 */
package co.midalor.xmlscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.XMLSceneAttributeFactory;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicGroupAdapter;
import co.midalor.xmlscene.ui.viewpagerindicator.IconPagerIndicator;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.DefaultAssetsContext;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewFactory;
import co.midalor.xmlscene.view.impl.AbsPConcreteViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;
import co.midalor.xmlscene.view.impl.PRelativeLayoutBuilder;
import co.midalor.xmlscene.view.layout.CenterLinearViewLayoutStrategy;
import co.midalor.xmlscene.view.layout.LinearViewLayoutStrategy;

import com.directionalviewpager.DirectionalViewPager;
import com.valrabex.cssengine.CSSAssetsContext;
import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.CSSParser;
import com.valrabex.cssengine.style.Qualifier;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The scene build with CSS and the custom builder and attribute, then the rules they rest on.
 * Scenes and the style sheet are test data under src/test/resources/xmlscene, reached through the
 * engine's DefaultAssetsContext and its external assets context, as the SDK's assets context does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XMLSceneTest {

    private Application app;
    private String tapped;
    private int savedScaleHeight;
    private int savedCssScaleHeight;
    private float savedTextScale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved because these statics outlive the test; tearDown puts them back so other test
        // classes see their own values.
        savedScaleHeight = XMLSceneUtils.fixedScaleHeight;
        savedCssScaleHeight = CSSEngine.fixedScaleHeight;
        savedTextScale = CSSEngine.textScaleHeight;
        // what the SDK's assets context sets for a phone
        XMLSceneUtils.fixedScaleHeight = 320;
        CSSEngine.fixedScaleHeight = 320;
        CSSEngine.textScaleHeight = 1f;
    }

    @After
    public void tearDown() {
        // Clears the CSS assets context that one test sets, so no later engine reads this test's
        // style sheet.
        CSSEngine.setAssetsContext(null);
        XMLSceneUtils.fixedScaleHeight = savedScaleHeight;
        CSSEngine.fixedScaleHeight = savedCssScaleHeight;
        CSSEngine.textScaleHeight = savedTextScale;
    }

    @Test
    public void sceneIsBuiltFromXmlAndStyledByCss() {
        // A plain container suffices here; no layout pass is needed for the values checked.
        PCustomLayout container = new PCustomLayout(app);
        BuildingResult scene = build("LoginScene.xml", container);

        assertTrue(scene.view instanceof LinearLayout);
        // Views are looked up by their XML id, not by Android view ids.
        TextView navTitle = (TextView) find(scene.view, "navigation_item_title_label");
        assertEquals("Sign In", navTitle.getText().toString());
        TextView title = (TextView) find(scene.view, "title");
        assertSame(TextView.class, title.getClass());
        assertEquals("Welcome", title.getText().toString());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        // The frame and margins are read from the layout params the builder set, before any layout
        // runs.
        assertEquals(280, lp.width);
        assertEquals(30, lp.height);
        assertEquals(20, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        EditText email = (EditText) find(scene.view, "email");
        assertEquals("Email", email.getHint().toString());
        assertTrue(email.getBackground() instanceof GradientDrawable);
        Button login = (Button) find(scene.view, "login");
        assertEquals("Log In", login.getText().toString());
        // performClick returns true only when a click listener is attached; the one attached comes
        // from the root's tap provider and records the element's tap name.
        assertTrue(login.performClick());
        assertEquals("login", tapped);

        // The engine reads style sheets through this static context, which tearDown clears again.
        CSSEngine.setAssetsContext(new TestCss());
        CSSEngine engine = new CSSEngine();
        engine.loadFromAssetsContext(app, "LoginScene.css");
        // Styling is applied after the build, to the already built hierarchy.
        engine.applyToHierarchy(scene.view);

        // #title (id) is applied after .title (class) and wins the colour; the size comes from .title
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(20f, title.getTextSize(), 0.01f);
        Drawable background = login.getBackground();
        assertTrue(background instanceof StateListDrawable);
        // The button's unpressed state shows blue.
        assertEquals(Color.BLUE, ((ColorDrawable) background.getCurrent()).getColor());
        // Setting the pressed state switches the state list to the yellow drawable.
        background.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(Color.YELLOW, ((ColorDrawable) background.getCurrent()).getColor());
        assertEquals(View.INVISIBLE, find(scene.view, "hint").getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void unknownAttributeIsLoggedAndSkipped() {
        // Cleared so that only log lines from this build can satisfy the check.
        ShadowLog.clear();
        BuildingResult scene = build("LoginScene.xml", new PCustomLayout(app));

        assertEquals("Welcome", ((TextView) find(scene.view, "title")).getText().toString());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log is searched for the message rather than matched by position, since the build
            // can log other lines too.
            logged |= item.msg.contains("Unknown attribute: blinkRate");
        }
        assertTrue(logged);
    }

    @Test
    public void customBuilderAndAttributeRegisteredByName() {
        // Both factories are singletons, so these registrations stay for the rest of the run;
        // building Swatch.xml needs them.
        XMLSceneViewFactory.getInstance().addBuilder("swatch", SwatchBuilder.class);
        XMLSceneAttributeFactory.getInstance().addAttribute("swatchColor", SwatchColorAttribute.class);

        BuildingResult scene = build("Swatch.xml", new PCustomLayout(app));

        View swatch = find(scene.view, "chip");
        assertSame(Swatch.class, swatch.getClass());
        // The colour comes from SwatchColorAttribute, whose apply sets the view's background.
        assertEquals(0xFFFF00FF, ((ColorDrawable) swatch.getBackground()).getColor());
        assertEquals(40, swatch.getLayoutParams().width);
    }

    @Test
    public void selectedImageComesBeforeTheCatchAllImage() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));
        ImageView flag = (ImageView) find(scene.view, "flag");

        // Unselected, the image view shows the catch-all image, red.
        assertEquals(Color.RED, pixel(flag.getDrawable()));
        // Once selected it switches to the selected image, green, so the selected rule is matched
        // first.
        flag.setSelected(true);
        assertEquals(Color.GREEN, pixel(flag.getDrawable()));
    }

    @Test
    public void includedXmlFileMergesIntoTheSameRootTag() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));
        View footer = find(scene.view, "footer");

        // the including element's frame wins, the file's colour and children are added
        assertEquals(320, footer.getLayoutParams().width);
        // The included file's background colour is kept, while the width above comes from the
        // including element.
        assertEquals(0xFF123456, ((ColorDrawable) footer.getBackground()).getColor());
        assertEquals("(c) 2026", ((TextView) find(footer, "copyright")).getText().toString());
    }

    @Test
    public void autoresizingChildFollowsItsParentsWidth() {
        // A real activity is needed so that the container gets measured and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PCustomLayout container = new PCustomLayout(activity);
        activity.setContentView(container);
        BuildingResult scene = build("Rules.xml", container);
        // Runs the pending layout pass; widths are zero until it has run.
        shadowOf(Looper.getMainLooper()).idle();
        View box = find(scene.view, "box");
        View stretch = find(scene.view, "stretch");
        assertEquals(100, stretch.getWidth());

        // Changing the parent's width only reaches the child after requestLayout and another
        // looper pass.
        box.getLayoutParams().width = 250;
        box.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        // The child's width and left edge are recomputed from the new parent width, not kept from
        // the first layout.
        assertEquals(30, stretch.getWidth());
        assertEquals(20, stretch.getLeft());
    }

    @Test
    public void listAndGridAdaptersBuildTheirCellsFromTheChildNodes() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));
        ListView list = (ListView) find(scene.view, "list");
        GridView grid = (GridView) find(scene.view, "grid");

        // The adapters' counts come from the child nodes in the scene.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a new cell rather than reuse one.
        View cell = list.getAdapter().getView(1, null, list);
        assertEquals("Two", ((ITextViewContainer) cell).getTextView().getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getView(2, null, grid) instanceof ImageView);
        // a cell built under the grid view alone, without a parent builder
        assertEquals(20, grid.getAdapter().getView(1, null, grid).getLayoutParams().width);
    }

    @Test
    public void groupedListGivesEachHeaderAndItemItsBuilder() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));
        ListView list = (ListView) find(scene.view, "groups");
        PListViewDynamicGroupAdapter adapter = (PListViewDynamicGroupAdapter) list.getAdapter();
        // two groups of one item; the two headers are alike, so they share one view type
        adapter.setItemsGroupInfoProvider(new OneItemGroups());

        // Two groups, each a header and one item: positions 0 and 2 are headers, 1 and 3 items,
        // four in all.
        assertEquals(4, adapter.getCount());
        assertEquals(2, adapter.getViewTypeCount());
        // Position 2 is the second header and shares view type 0 with the first, so only two view
        // types exist.
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));
        // The item at position 3 is built from the scene's tableviewcell node.
        assertEquals("tableviewcell", adapter.getItem(3).getViewName());
        assertEquals("Item", ((ITextViewContainer) adapter.getView(3, null, list)).getTextView().getText().toString());
    }

    @Test
    public void pagerWidgetsAreBuiltAndFollowThePager() {
        BuildingResult scene = build("Pager.xml", new PCustomLayout(app));
        DirectionalViewPager pages = (DirectionalViewPager) find(scene.view, "pages");
        // The dots' radius is set from the scene.
        assertEquals(4f, ((CirclePageIndicator) find(scene.view, "dots")).getRadius(), 0.01f);
        IconPagerIndicator icons = (IconPagerIndicator) find(scene.view, "icons");

        // A PagerAdapter needs both methods; the indicator only uses the count, and
        // isViewFromObject compares by identity.
        pages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Setting the pager makes the indicator create one icon per page, three here.
        icons.setViewPager(pages);
        // Selecting page 2 turns the last icon to its selected image.
        icons.onPageSelected(2);

        assertEquals(3, icons.getChildCount());
        assertEquals(4, ((ViewGroup.MarginLayoutParams) icons.getChildAt(1).getLayoutParams()).leftMargin);
        // Unselected icons show red and the selected one green, read from each icon's current
        // bitmap.
        assertEquals(Color.RED, pixel(((ImageView) icons.getChildAt(0)).getDrawable()));
        assertEquals(Color.GREEN, pixel(((ImageView) icons.getChildAt(2)).getDrawable()));
    }

    @Test
    public void borderImageStretchesOnlyBetweenTheEdgeInsets() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));
        Drawable border = find(scene.view, "frame").getBackground();
        assertTrue(border instanceof NinePatchDrawable);

        // The 12 px border image drawn into 48 px: its 4 px edges keep their size and only the
        // centre stretches.
        Bitmap out = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        border.setBounds(0, 0, 48, 48);
        border.draw(new Canvas(out));

        // x = 1 lies in the 4 px left edge (0 to 3), which stays red.
        assertEquals(Color.RED, out.getPixel(1, 24));
        assertEquals(Color.BLUE, out.getPixel(6, 24));
        // 40 is still inside the stretched centre, which runs from 4 to 43 on both axes.
        assertEquals(Color.BLUE, out.getPixel(40, 40));
        assertEquals(Color.RED, out.getPixel(24, 46));
    }

    @Test
    public void linearLayoutSpacesItsChildren() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));
        LinearLayout column = (LinearLayout) find(scene.view, "column");

        assertEquals(LinearLayout.VERTICAL, column.getOrientation());
        // Both children get the same top margin of 10, the first one included.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) column.getChildAt(0).getLayoutParams()).topMargin);
        assertEquals(10, ((ViewGroup.MarginLayoutParams) column.getChildAt(1).getLayoutParams()).topMargin);
    }

    @Test
    public void linearStrategiesReadRepeatedSpacesAndCentreExistingChildren() {
        LinearLayout row = new LinearLayout(app);
        TextView a = new TextView(app);
        row.addView(a, new LinearLayout.LayoutParams(20, 20));
        // A build result for a view that already exists, with no builder or scene node.
        BuildingResult cell = new BuildingResult(null, a, null);

        // The double space between the words must still parse as orientation and spacing.
        new LinearViewLayoutStrategy("vertical  10").apply(row, Collections.<BuildingResult>singletonList(cell));
        assertEquals(10, ((LinearLayout.LayoutParams) a.getLayoutParams()).topMargin);

        // without build results the children already in the group are centred
        new CenterLinearViewLayoutStrategy("horizontal 4").apply(row, null);
        // In a horizontal row, centring sets each existing child's gravity to CENTER_VERTICAL.
        assertEquals(Gravity.CENTER_VERTICAL, ((LinearLayout.LayoutParams) a.getLayoutParams()).gravity);
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fullSizeIsTheScreenWidth() {
        BuildingResult scene = build("Rules.xml", new PCustomLayout(app));

        // Full size is the screen width in pixels: 360 dp at xxhdpi (scale 3) gives 360 * 3 =
        // 1080.
        assertEquals(1080, find(scene.view, "wide").getLayoutParams().width);
    }

    private BuildingResult build(String sceneName, ViewGroup container) {
        // Asset lookups that the default context does not satisfy go to TestAssets, which serves
        // the test resources.
        DefaultAssetsContext assets = new DefaultAssetsContext();
        assets.setExternalAssetsContext(new TestAssets());
        // Parses the named scene into a builder tree; nothing is built until build is called
        // below.
        XMLSceneViewBuilder builder = new LayoutFactory().createViewBuilder(app, sceneName, assets);
        // the root the SDK builds scenes under: match-parent, with the scene's tap listeners
        PRelativeLayoutBuilder root = new PRelativeLayoutBuilder();
        // -1 is the match-parent value for both dimensions.
        root.setWidth(new PSizeDimension(PDimension.DimensionType.WIDTH, -1f));
        root.setHeight(new PSizeDimension(PDimension.DimensionType.HEIGHT, -1f));
        // Every named tap gets a listener that stores its name in tapped, so a test can tell which
        // element was clicked.
        root.setOnTapListenerProvider(new IOnTapListenerProvider() {
            @Override
            public View.OnClickListener getListenerByName(final String name) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tapped = name;
                    }
                };
            }
        });
        // Builds the scene's views under the root into the container; the caller still has to add
        // the resulting view.
        BuildingResult result = builder.build(app, root, container);
        container.addView(result.view);
        return result;
    }

    private static int pixel(Drawable drawable) {
        // getCurrent resolves a state list to the drawable currently shown; the cast requires it
        // to be a bitmap drawable.
        return ((BitmapDrawable) drawable.getCurrent()).getBitmap().getPixel(0, 0);
    }

    private static View find(View root, String xmlId) {
        View view = XMLSceneUtils.findXMLViewById(root, xmlId);
        // Uses the id as the failure message, so a missing view names itself.
        assertNotNull(xmlId, view);
        return view;
    }

    private static InputStream resource(String name) {
        // The leading slash resolves from the classpath root, where the test resources live.
        return XMLSceneTest.class.getResourceAsStream("/xmlscene/" + name);
    }

    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Fills every pixel, so any pixel read from the bitmap gives this colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Two groups of one item each, all items of the first item type. */
    private static class OneItemGroups implements PListViewDynamicGroupAdapter.IListItemsGroupInfoProvider {
        /**
         * Every item uses the first item type, whatever the group or position.
         */
        public int getItemViewType(int group, int position) {
            return 0;
        }

        public int getItemsCount(int group) {
            // One item in every group.
            return 1;
        }

        public long getItemId(int group, int position) {
            return position;
        }

        public boolean isEnabled(int group, int position) {
            return true;
        }

        public boolean hasStableIds() {
            return false;
        }

        public void onBindHeaderView(int group, View view, ViewGroup viewGroup, XMLSceneViewBuilder viewBuilder) {
        }

        public void onNewHeaderCreated(int group, View view, XMLSceneViewBuilder viewBuilder, ViewGroup viewGroup) {
        }

        public void onBindView(int group, int position, View listItem, ViewGroup viewGroup, XMLSceneViewBuilder viewBuilder) {
        }

        public void onNewViewCreated(int group, int position, View newView, XMLSceneViewBuilder viewBuilder, ViewGroup viewGroup) {
        }
    }

    /** Test data: scene files from test resources, strings as written, small generated images. */
    private static class TestAssets implements IAssetsContext {
        @Override
        public InputStream getFile(Context context, String fileName) {
            return resource(fileName);
        }

        @Override
        public Typeface getFont(Context context, String fontName, int style) {
            return null;
        }

        @Override
        public Bitmap getImage(Context context, String name) {
            // Only three image names are known; the two solid ones are 4 px squares.
            if ("red.png".equals(name)) {
                return solid(4, Color.RED);
            } else if ("green.png".equals(name)) {
                return solid(4, Color.GREEN);
            } else if ("border.png".equals(name)) {
                // red frame 4 px wide around a blue centre
                Bitmap border = solid(12, Color.RED);
                // Colours the inner 4 by 4 square (x and y 4 to 7) blue, leaving a 4 px red frame.
                for (int x = 4; x < 8; x++) {
                    for (int y = 4; y < 8; y++) {
                        border.setPixel(x, y, Color.BLUE);
                    }
                }
                return border;
            }
            // Any other name gets no image.
            return null;
        }

        @Override
        public CharSequence getString(Context context, CharSequence name) {
            // Strings are not looked up: the name itself is returned as the text.
            return name;
        }

        @Override
        public XMLSceneViewBuilder getXmlScene(Context context, String sceneId) {
            XMLSceneParseHandler handler = new XMLSceneParseHandler(this);
            try {
                // Scenes named by another scene are parsed from the test resources in the same
                // way.
                SAXParserFactory.newInstance().newSAXParser().parse(resource(sceneId), handler);
            } catch (Exception e) {
                // A scene that cannot be read or parsed fails the test instead of yielding an
                // empty builder.
                throw new AssertionError(e);
            }
            return handler.getParseResult();
        }
    }

    private static class TestCss implements CSSAssetsContext {
        @Override
        public Collection<Qualifier> getCss(Context context, String path) {
            // Style sheets are read from the same test resources as the scenes.
            return CSSParser.parseStream(resource(path));
        }

        @Override
        public Typeface getFont(Context context, String family, int style) {
            return null;
        }

        @Override
        public Bitmap getImage(Context context, String path) {
            return null;
        }
    }

    public static class Swatch extends View {
        public Swatch(Context context) {
            super(context);
        }
    }

    public static class SwatchBuilder extends AbsPConcreteViewBuilder<Swatch> {
        @Override
        protected Swatch createNewView(Context context) {
            return new Swatch(context);
        }
    }

    public static class SwatchColorAttribute implements IXMLSceneAttribute {
        private int color;

        @Override
        public void setupValue(String value) {
            // Color.parseColor throws IllegalArgumentException on a value it cannot read, so a bad
            // value fails the build.
            color = Color.parseColor(value);
        }

        @Override
        public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
        }

        @Override
        public void apply(BuildingResult result) {
            // A build result can lack a view, so the colour is applied only when one is present.
            if (result.view != null) {
                result.view.setBackgroundColor(color);
            }
        }

        @Override
        public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentBuilder,
                IXMLSceneConcreteViewBuilder ownerBuilder) {
        }
    }
}
