/*
 * Maps XML attribute names to attribute classes and creates instances by reflection. A single
 * shared instance, made on first use, holds the name-to-class table filled in by the constructor.
 * Callers can add or replace entries at runtime. create looks up the class, builds it through its
 * no-argument constructor and hands the raw string to setupValue; XMLSceneParseHandler calls it
 * once per attribute of each parsed element.
 */
package co.midalor.xmlscene.attr;

import android.text.TextUtils;
import android.util.Pair;

import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.attr.impl.PAnimationDurationAttribute;
import co.midalor.xmlscene.attr.impl.PAutocapitalizationTypeAttribute;
import co.midalor.xmlscene.attr.impl.PAutoresizingMaskAttribute;
import co.midalor.xmlscene.attr.impl.PBackgroundColorAttribute;
import co.midalor.xmlscene.attr.impl.PBackgroundImageAttribute;
import co.midalor.xmlscene.attr.impl.PBorderImageAttribute;
import co.midalor.xmlscene.attr.impl.PBorderStyleAttribute;
import co.midalor.xmlscene.attr.impl.PEdgeInsetsAttribute;
import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.attr.impl.PFrameAttribute;
import co.midalor.xmlscene.attr.impl.PHiddenAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.attr.impl.PImageAttribute;
import co.midalor.xmlscene.attr.impl.PImageSelectedAttribute;
import co.midalor.xmlscene.attr.impl.PImplementerAttribute;
import co.midalor.xmlscene.attr.impl.PIndicatorDiameterAttribute;
import co.midalor.xmlscene.attr.impl.PIndicatorSpaceAttribute;
import co.midalor.xmlscene.attr.impl.PKeyboardTypeAttribute;
import co.midalor.xmlscene.attr.impl.PLayoutAttribute;
import co.midalor.xmlscene.attr.impl.PLineBreakModeAttribute;
import co.midalor.xmlscene.attr.impl.PListViewContentType;
import co.midalor.xmlscene.attr.impl.PNumberOfLinesAttribute;
import co.midalor.xmlscene.attr.impl.POffImage;
import co.midalor.xmlscene.attr.impl.POnImageAttribute;
import co.midalor.xmlscene.attr.impl.POnTapAttribute;
import co.midalor.xmlscene.attr.impl.PPaddingAttribute;
import co.midalor.xmlscene.attr.impl.PPagingEnabledAttribute;
import co.midalor.xmlscene.attr.impl.PPlaceholderAttribute;
import co.midalor.xmlscene.attr.impl.PPositionAttribute;
import co.midalor.xmlscene.attr.impl.PSecureTextEntryAttribute;
import co.midalor.xmlscene.attr.impl.PSeparatorStyleAttribute;
import co.midalor.xmlscene.attr.impl.PShowsHorizontalScrollIndicatorAttribute;
import co.midalor.xmlscene.attr.impl.PShowsVerticalScrollIndicatorAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.attr.impl.PTextAligmentAttribute;
import co.midalor.xmlscene.attr.impl.PTextAttribute;
import co.midalor.xmlscene.attr.impl.PTextColorAttribute;
import co.midalor.xmlscene.attr.impl.PTextDecorationAttribute;
import co.midalor.xmlscene.attr.impl.PTextShadowColorAttribute;
import co.midalor.xmlscene.attr.impl.PTextShadowOffsetAttribute;
import co.midalor.xmlscene.attr.impl.PTitleEdgeInsetsAttribute;
import co.midalor.xmlscene.attr.impl.PViewControllerInsetsAttribute;
import co.midalor.xmlscene.attr.impl.PViewPositionAttribute;
import co.midalor.xmlscene.attr.impl.PXmlFileAttribute;

import java.util.Collection;
import java.util.HashMap;

/**
 * Factory of elementary {@link IXMLSceneAttribute}s
 * 
 */
public class XMLSceneAttributeFactory {
    private static final String TAG = XMLSceneAttributeFactory.class.getSimpleName();

    private static final Object syncObject = new Object();

    private static XMLSceneAttributeFactory instance;

    /**
     * The instance is made on the first call. The second null check inside the lock keeps two
     * threads that both saw null from each making an instance.
     */
    public static XMLSceneAttributeFactory getInstance() {
        if (instance == null) {
            synchronized (syncObject) {
                if (instance == null) {
                    instance = new XMLSceneAttributeFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are exact, case-sensitive names as they appear in the XML, and a later put with the
     * same key replaces the earlier class.
     */
    private final HashMap<String, Class<? extends IXMLSceneAttribute>> attrsHashMap;

    /**
     * The constructor is private, so getInstance is the only way to get a factory, and the
     * built-in table is present before any caller can add to it.
     */
    private XMLSceneAttributeFactory() {
        attrsHashMap = new HashMap<String, Class<? extends IXMLSceneAttribute>>();

        attrsHashMap.put("frame", PFrameAttribute.class);
        attrsHashMap.put("size", PSizeAttribute.class);
        attrsHashMap.put("layout", PLayoutAttribute.class);
        attrsHashMap.put("text", PTextAttribute.class);
        attrsHashMap.put("id", PIdAttribute.class);
        attrsHashMap.put("image", PImageAttribute.class);
        attrsHashMap.put("textAlignment", PTextAligmentAttribute.class);
        attrsHashMap.put("textDecoration", PTextDecorationAttribute.class);
        attrsHashMap.put("placeholder", PPlaceholderAttribute.class);
        attrsHashMap.put("borderStyle", PBorderStyleAttribute.class);
        attrsHashMap.put("secureTextEntry", PSecureTextEntryAttribute.class);
        // "title" shares the text attribute class with "text", so both are set up the same way.
        attrsHashMap.put("title", PTextAttribute.class);
        attrsHashMap.put("onTap", POnTapAttribute.class);
        attrsHashMap.put("position", PPositionAttribute.class);
        attrsHashMap.put("backgroundImage", PBackgroundImageAttribute.class);
        attrsHashMap.put("separatorStyle", PSeparatorStyleAttribute.class);
        attrsHashMap.put("cells", PListViewContentType.class);
        attrsHashMap.put("numberOfLines", PNumberOfLinesAttribute.class);
        attrsHashMap.put("indicatorDiameter", PIndicatorDiameterAttribute.class);
        attrsHashMap.put("onImage", POnImageAttribute.class);
        attrsHashMap.put("offImage", POffImage.class);
        attrsHashMap.put("indicatorSpace", PIndicatorSpaceAttribute.class);

        attrsHashMap.put("showsHorizontalScrollIndicator", PShowsHorizontalScrollIndicatorAttribute.class);
        attrsHashMap.put("showsVerticalScrollIndicator", PShowsVerticalScrollIndicatorAttribute.class);
        attrsHashMap.put("pagingEnabled", PPagingEnabledAttribute.class);

        attrsHashMap.put("xmlFile", PXmlFileAttribute.class);
        attrsHashMap.put("image_selected", PImageSelectedAttribute.class);

        attrsHashMap.put("font", PFontAttribute.class);
        attrsHashMap.put("textColor", PTextColorAttribute.class);
        attrsHashMap.put("shadowColor", PTextShadowColorAttribute.class);
        attrsHashMap.put("shadowOffset", PTextShadowOffsetAttribute.class);
        attrsHashMap.put("autoresizingMask", PAutoresizingMaskAttribute.class);
        attrsHashMap.put("keyboardType", PKeyboardTypeAttribute.class);
        attrsHashMap.put("autocapitalizationType", PAutocapitalizationTypeAttribute.class);
        attrsHashMap.put("titleEdgeInsets", PTitleEdgeInsetsAttribute.class);
        attrsHashMap.put("viewControllerInsets", PViewControllerInsetsAttribute.class);
        attrsHashMap.put("backgroundColor", PBackgroundColorAttribute.class);
        attrsHashMap.put("padding", PPaddingAttribute.class);
        // "origin" uses a different class from "position".
        attrsHashMap.put("origin", PViewPositionAttribute.class);
        attrsHashMap.put("animationDuration", PAnimationDurationAttribute.class);
        attrsHashMap.put("borderImage", PBorderImageAttribute.class);
        attrsHashMap.put("edgeInsets", PEdgeInsetsAttribute.class);
        attrsHashMap.put("lineBreakMode", PLineBreakModeAttribute.class);
        attrsHashMap.put("implementer", PImplementerAttribute.class);
        attrsHashMap.put("hidden", PHiddenAttribute.class);
    }

    /**
     * Add an attribute implementation
     * 
     */
    public void addAttribute(final String attrName, final Class<? extends IXMLSceneAttribute> impl) {
        // Writes lock on the map itself, while create and hasAttributeImplementationForName read
        // it without this lock.
        synchronized (attrsHashMap) {
            attrsHashMap.put(attrName, impl);
        }
    }

    /**
     * A null or empty collection does nothing. All pairs are put under one hold of the lock; a
     * name that is already present is overwritten, and for duplicates inside the collection the
     * later pair wins.
     */
    public void addAttributes(final Collection<Pair<String, Class<? extends IXMLSceneAttribute>>> attrsImpls) {
        if (attrsImpls == null || attrsImpls.size() == 0) {
            return;
        }
        synchronized (attrsHashMap) {
            for (Pair<String, Class<? extends IXMLSceneAttribute>> pair : attrsImpls) {
                attrsHashMap.put(pair.first, pair.second);
            }
        }
    }

    /**
     * Create an attribute with given name from preset list
     * 
     * @param attrName
     *            name of needed attribute
     * @param attrValue
     *            value of needed attribute
     * 
     * @return created {@link IXMLSceneAttribute} instance or null if attribute with given name not found
     * 
     */
    public IXMLSceneAttribute create(final String attrName, final String attrValue) {
        if (TextUtils.isEmpty(attrName)) {
        }
        // An empty or null name still reaches the lookup; HashMap accepts a null key, so this
        // finds nothing unless a class was registered under that key.
        final Class<? extends IXMLSceneAttribute> impl = attrsHashMap.get(attrName);
        if (impl != null) {
            IXMLSceneAttribute result = null;
            try {
                // The class needs an accessible no-argument constructor. If making the instance
                // fails, the error is logged and null is returned. Unchecked exceptions thrown by
                // setupValue are not caught here.
                result = impl.newInstance();
                result.setupValue(attrValue);
            } catch (InstantiationException e) {
                XMLSceneLog.e(TAG, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                XMLSceneLog.e(TAG, e.getMessage(), e);
            }
            return result;
        } else {
            // An unknown name only logs a warning; the null result reaches the builder through the
            // parse handler.
            XMLSceneLog.w(getClass().getSimpleName(), "Unknown attribute: " + attrName);
            return null;
        }
    }

    public boolean hasAttributeImplementationForName(final String attrName) {
        // Reports true for a name registered with a null class, even though create treats that
        // name as unknown.
        return attrsHashMap.containsKey(attrName);
    }
}
