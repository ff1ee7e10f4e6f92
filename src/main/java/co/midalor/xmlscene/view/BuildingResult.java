/*
 * Holds the outcome of building one view (the view, the concrete builder that produced it, the
 * child results and a free-form property map), so results form a tree. Id lookups walk that tree
 * depth-first. Each view's String tag under a fixed tag key is compared with the id, and the
 * matching nodes, or their builders, are collected in visit order.
 */
package co.midalor.xmlscene.view;

import android.view.View;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BuildingResult<V extends View> {

    /**
     * The list may contain null entries, which the search skips, but the list itself must not be
     * null because the search iterates it unchecked.
     */
    public final List<BuildingResult> children;
    public final V view;
    public final IXMLSceneConcreteViewBuilder builder;

    /**
     * Starts empty and mutable; nothing in this class reads or writes it after construction.
     */
    public final Map<String, Object> properties;

    public BuildingResult(final IXMLSceneConcreteViewBuilder builder, final V view,
            final List<BuildingResult> children) {
        super();
        this.builder = builder;
        this.view = view;
        this.children = children;
        properties = new HashMap<String, Object>();
    }

    /**
     * Pre-order recursion: this node is tested before its children, and children are visited in
     * list order.
     */
    private Collection<BuildingResult> findResultsById(
            final BuildingResult<V> buildingResult, final String id) {
        final Collection<BuildingResult> result = new LinkedList<BuildingResult>();
        // The id is never null here because the public overload guards it, so a view with no
        // String tag simply fails the equals test.
        if (id.equals(getId(buildingResult.view))) {
            result.add(buildingResult);
        }
        for (final BuildingResult childResult : buildingResult.children) {
            if (null != childResult) {
                // Calls the public overload on the child, so each subtree's matches pass through
                // their own ordered set before being appended.
                result.addAll(childResult.findResultsById(id));
            }
        }
        return result;
    }

    /**
     * Returns null when the view is null, has no tag under the key, or its tag is not a String;
     * such views never match any id.
     */
    private static String getId(final View view) {
        String result = null;
        if (null != view) {
            final Object tag = view.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);
            if (tag instanceof String) {
                result = (String) tag;
            }
        }
        return result;
    }

    /**
     * Yields one builder per matching result, in the same order; if two results share a builder it
     * appears twice.
     */
    public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(final String id) {
        final Collection<BuildingResult> results = findResultsById(id);
        final Collection<IXMLSceneConcreteViewBuilder> result = new ArrayList<IXMLSceneConcreteViewBuilder>(
                results.size());
        for (final BuildingResult buildingResult : results) {
            result.add(buildingResult.builder);
        }
        return result;
    }

    /**
     * A null id gives an immutable empty list. Otherwise the LinkedHashSet keeps pre-order and
     * drops a result object reached twice, for example the same result placed in two children
     * lists.
     */
    public Collection<BuildingResult> findResultsById(final String id) {
        Collection<BuildingResult> result;
        if (null == id) {
            result = Collections.emptyList();
        } else {
            result = new LinkedHashSet<BuildingResult>();
            result.addAll(findResultsById(this, id));
        }
        return result;
    }
}
