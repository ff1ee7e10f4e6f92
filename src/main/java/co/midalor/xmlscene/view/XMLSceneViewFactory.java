/*
 * Keeps a process-wide registry that maps the view names used in scene descriptions to concrete
 * builder classes. It is pre-filled with built-in names and can be extended at runtime. getBuilder
 * creates a fresh builder for each lookup through the class's no-argument constructor. Reverse
 * lookup maps a builder instance back to a name by scanning the entries. Writes lock the map;
 * reads do not.
 */
package co.midalor.xmlscene.view;

import android.util.Pair;

import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.constants.XMLSceneViewNames;
import co.midalor.xmlscene.view.impl.AFrameLayoutBuilder;
import co.midalor.xmlscene.view.impl.AHorizontalViewBuilder;
import co.midalor.xmlscene.view.impl.AScrollViewBuilder;
import co.midalor.xmlscene.view.impl.AViewBuilder;
import co.midalor.xmlscene.view.impl.PBarButtonItemBuilder;
import co.midalor.xmlscene.view.impl.PBorderViewBuilder;
import co.midalor.xmlscene.view.impl.PButtonBuilder;
import co.midalor.xmlscene.view.impl.PCirclePageIndicatorBuilder;
import co.midalor.xmlscene.view.impl.PDirectionalViewPager;
import co.midalor.xmlscene.view.impl.PGridViewBuilder;
import co.midalor.xmlscene.view.impl.PHtmlLabelBuilder;
import co.midalor.xmlscene.view.impl.PIconPagerIndicatorBuilder;
import co.midalor.xmlscene.view.impl.PImageViewBuilder;
import co.midalor.xmlscene.view.impl.PLabelViewBuilder;
import co.midalor.xmlscene.view.impl.PLinearLayoutBuilder;
import co.midalor.xmlscene.view.impl.PNavigationItemTitle;
import co.midalor.xmlscene.view.impl.PNavigationItemViewBuilder;
import co.midalor.xmlscene.view.impl.PRelativeLayoutBuilder;
import co.midalor.xmlscene.view.impl.PSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PScrollViewBuilder;
import co.midalor.xmlscene.view.impl.PSpinnerViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewCellBuilder;
import co.midalor.xmlscene.view.impl.PTableViewHeaderBuilder;
import co.midalor.xmlscene.view.impl.PTextFieldBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The entry point for the viewbuilders
 */
public class XMLSceneViewFactory {
    private static final String TAG = XMLSceneViewFactory.class.getSimpleName();

    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static XMLSceneViewFactory instance;
    /**
     * Keys are matched exactly and case-sensitively, and several names may share one class.
     */
    private final HashMap<String, Class<? extends IXMLSceneConcreteViewBuilder>> buildersMap;

    /**
     * Lock used only while the single instance is being created.
     */
    private static final Object syncObject = new Object();

    private XMLSceneViewFactory() {
        buildersMap = new HashMap<String, Class<? extends IXMLSceneConcreteViewBuilder>>();

        // pegasus view names
        buildersMap.put(XMLSceneViewNames.ANDROID_VIEW, AViewBuilder.class);
        buildersMap.put(XMLSceneViewNames.ANDROID_SCROLL_VIEW, AScrollViewBuilder.class);
        buildersMap.put(XMLSceneViewNames.ANDROID_HORIZONTAL_SCROLL_VIEW, AHorizontalViewBuilder.class);
        buildersMap.put(XMLSceneViewNames.ANDROID_FRAME_LAYOUT, AFrameLayoutBuilder.class);
        buildersMap.put("scene", PSceneViewBuilder.class);
        buildersMap.put("navigationitem", PNavigationItemViewBuilder.class);
        buildersMap.put("navigationitemtitle", PNavigationItemTitle.class);
        buildersMap.put("barbuttonitem", PBarButtonItemBuilder.class);
        // "view" and "RelativeLayout" both map to PRelativeLayoutBuilder, so the reverse lookup
        // for that builder can return either name.
        buildersMap.put("view", PRelativeLayoutBuilder.class);
        buildersMap.put("scrollview", PScrollViewBuilder.class);
        // Exact key, so a scene using "linearlayout" in lower case would find no builder.
        buildersMap.put("linearLayout", PLinearLayoutBuilder.class);
        buildersMap.put("grid", PGridViewBuilder.class);
        buildersMap.put("label", PLabelViewBuilder.class);
        buildersMap.put("imageview", PImageViewBuilder.class);
        buildersMap.put("RelativeLayout", PRelativeLayoutBuilder.class);
        buildersMap.put("textfield", PTextFieldBuilder.class);
        buildersMap.put("button", PButtonBuilder.class);
        buildersMap.put("tableview", PTableViewBuilder.class);
        buildersMap.put("tableviewcell", PTableViewCellBuilder.class);
        buildersMap.put("pagecontrol", PCirclePageIndicatorBuilder.class);
        buildersMap.put("iconPagerIndicator", PIconPagerIndicatorBuilder.class);
        buildersMap.put("DirectionalViewPager", PDirectionalViewPager.class);

        //pegasus Android Specific views
        buildersMap.put("spinner-view", PSpinnerViewBuilder.class);
        buildersMap.put("border-view", PBorderViewBuilder.class);
        buildersMap.put("htmllabel", PHtmlLabelBuilder.class);
        buildersMap.put("tableviewheader", PTableViewHeaderBuilder.class);
    }

    /**
     * use this method to get static instance of the factory
     */
    public static XMLSceneViewFactory getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each constructing one.
        if (null == instance) {
            synchronized (syncObject) {
                if (null == instance) {
                    instance = new XMLSceneViewFactory();
                }
            }
        }
        return instance;

    }

    /**
     * put replaces any existing mapping, so an application can override a built-in name with its
     * own builder class.
     */
    public void addBuilder(final String viewName, final Class<? extends IXMLSceneConcreteViewBuilder> viewBuilderClass) {
        synchronized (buildersMap) {
            buildersMap.put(viewName, viewBuilderClass);
        }
    }

    @Deprecated
    public void addBuilders(final Collection<Pair<String, Class<? extends IXMLSceneConcreteViewBuilder>>> collection) {
        // A null or empty collection does nothing; pairs are applied in order, so for a repeated
        // name the later pair wins.
        if (null != collection && collection.size() != 0) {
            synchronized (buildersMap) {
                for (Pair<String, Class<? extends IXMLSceneConcreteViewBuilder>> pair : collection) {
                    buildersMap.put(pair.first, pair.second);
                }
            }
        }
    }

    public IXMLSceneConcreteViewBuilder getBuilder(final String viewName) {
        // An unknown or null name yields null. The class needs an accessible no-argument
        // constructor; if instantiation fails with these exceptions, the failure is logged and
        // null is returned.
        final Class<? extends IXMLSceneConcreteViewBuilder> builderClass = buildersMap.get(viewName);
        IXMLSceneConcreteViewBuilder result = null;
        if (null != builderClass) {
            try {
                result = builderClass.newInstance();
            } catch (InstantiationException e) {
                XMLSceneLog.e(TAG, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                XMLSceneLog.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }
    
    /**
     * Returns the registered class without instantiating it, or null when the name is unknown.
     */
    public Class<? extends IXMLSceneConcreteViewBuilder> getBuilderClassByViewName(final String viewName) {
        return buildersMap.get(viewName);
    }
    
    public String getViewNameByBuilder(final IXMLSceneConcreteViewBuilder viewBuilder) {
        String result = null;
        if (null != viewBuilder) {
            // Compares the exact runtime class, so an instance of an unregistered subclass of a
            // registered builder yields null.
            final Class<? extends IXMLSceneConcreteViewBuilder> viewBuilderClass = viewBuilder.getClass();
            for (Map.Entry<String, Class<? extends IXMLSceneConcreteViewBuilder>> entry : buildersMap.entrySet()) {
                // Takes the first match in HashMap iteration order, which is unspecified when
                // several names share a class.
                if (viewBuilderClass.equals(entry.getValue())) {
                    result = entry.getKey();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Also true for a name that addBuilder mapped to a null class, even though getBuilder then
     * returns null.
     */
    public boolean hasBuilderForViewName(final String viewName) {
        return buildersMap.containsKey(viewName);
    }

}
