package co.midalor.xmlscene.util;

import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import java.util.Collection;

/** This class is to provide utility functions */
public final class XMLSceneUtils {

    public enum ScaleMode {
        DIPS, FIXED,
    }

    public enum TextViewMode {
        DEFAULT, NOPADDING,
    }

    /**
     * These are static, so a change affects every scene built afterwards in the process.
     */
    public static ScaleMode scaleMode = ScaleMode.FIXED;
    public static int fixedScaleHeight = 0;
    public static float textScaleHeight = 0.64f;
    public static TextViewMode textViewMode = TextViewMode.DEFAULT;

    /**
     * This function is used to find the view by ID When you declare a view in XML scene, the ID is
     * assigned a tag. This is to find the view with the same tag id in the same tree.
     * 
     * @param view The view root where you want to search the view from
     * @param id The XML ID you set in the XML file
     * @return The view with the ID you set
     */
    public static View findXMLViewById(View view, Object id) {
        // A null view or null id always gives null, without searching.
        if (view != null && id != null) {
            Object tag = view.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);
            // Ids are compared with equals, so the id object must match the tag's type. A String
            // id never matches a non-String tag.
            if (tag == null || !tag.equals(id)) {
                // Search the children if it is a ViewGroup
                if (view instanceof ViewGroup) {
                    ViewGroup parentViewGroup = (ViewGroup) view;
                    // Depth-first search in child order, so the first match wins when an id
                    // appears more than once.
                    for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
                        View childView = parentViewGroup.getChildAt(i);
                        // The parameter is reused for the child's result. When no child matches,
                        // the reset below keeps the child's value from being returned.
                        view = findXMLViewById(childView, id);
                        if (view != null) {
                            return view;
                        }
                    }
                }
                // Reached when this view does not match and no descendant does, including when the
                // view is not a ViewGroup.
                view = null;
            }
        } else {
            view = null;
        }

        return view;
    }

    /**
     * This function is used to get ID mapped to the view by the given argument
     * 
     * @param view The view on which you want to get the XML ID
     * @return The ID mapped to the view. If the view is null, or there is no corresponding id to
     *         the view, it returns null.
     */
    public static String getId(View view) {
        String id = null;
        if (view != null) {
            Object tag = view.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);
            // A tag that is not a String, such as a non-String id set through setIdToView, gives
            // null.
            if (tag instanceof String) {
                id = (String) tag;
            }
        }

        return id;
    }
    
    /**
     * This function is used to get ID from the given view builder
     * 
     * @param viewBuilder The view builder from which you want to get the XML ID
     * @return The ID read from the attribute of the given view builder
     */
    public static String getId(IXMLSceneConcreteViewBuilder viewBuilder) {
        String id = null;
        // The first PIdAttribute wins and any later ones are ignored. With no PIdAttribute the
        // result is null.
        for (IXMLSceneAttribute attribute : (Collection<IXMLSceneAttribute>) viewBuilder.getAttributes()) {
        	if (attribute instanceof PIdAttribute) {
        		id = ((PIdAttribute) attribute).getValue();
        		break;
        	}
        }
        return id;
    }

    /**
     * This function is used to set ID to the view by the given argument
     * 
     * @param view The view on which you want to set the XML ID
     * @param id The XML ID to be set to the view
     */
    public static void setIdToView(View view, Object id) {
        // A null id is stored as-is and clears the tag, so later lookups miss this view.
        if (view != null) {
            view.setTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY, id);
        }
    }
}
