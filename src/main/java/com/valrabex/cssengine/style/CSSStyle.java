/*
 * Collects style attributes per state name and holds the layout box worked out for one view.
 * addAttribute merges attributes of the same class instead of storing a duplicate. adjustLayout
 * seeds the box from the parent border and element size, and the state's attributes then adjust
 * it. apply pushes the default and active attributes onto a view and turns a changed background
 * into a pressed-state selector.
 */
package com.valrabex.cssengine.style;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.attribute.ICSSInheritableAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CSSStyle
{
    /**
     * Positioning modes held in positioning, which starts as STATIC.
     */
    public static final int ABSOLUTE = 2;
    public static final int RELATIVE = 1;
    public static final int STATIC = 0;

    /**
     * State name mapped to its attributes; when filled through addAttribute, each state holds at
     * most one attribute per concrete class.
     */
    public final HashMap<String, Set<ICSSAttribute>> stateAttributes = new HashMap<String, Set<ICSSAttribute>>();

    public int left;
    public int right;
    public int top;
    public int bottom;

    public int parentLeft;
    public int parentRight;
    public int parentTop;
    public int parentBottom;

    public int elementWidth;
    public int elementHeight;

    public int positioning = STATIC;

    /**
     * If the state already holds an attribute of the same class, override is called on the
     * incoming attribute with the stored one as its argument, and nothing new is stored; otherwise
     * a clone is stored rather than the passed object.
     */
    public void addAttribute(String state, ICSSAttribute attribute)
    {
        Set<ICSSAttribute> set = stateAttributes.get(state);

        if(set != null)
        {
            for(ICSSAttribute oldAttribute : set)
            {
                if(attribute.getClass().equals(oldAttribute.getClass()))
                {
                    attribute.override(oldAttribute);
                    return;
                }
            }

            set.add(attribute.clone());
        }
        else
        {
            set = new HashSet<ICSSAttribute>();
            stateAttributes.put(state, set);
            set.add(attribute.clone());
        }
    }

    public void addAttributes(String state, Collection<ICSSAttribute> addAttributes)
    {
        // A null state, or a null or empty collection, leaves the style unchanged.
        if(state != null && addAttributes != null && addAttributes.size() != 0)
        {
            for(ICSSAttribute attribute : addAttributes)
            {
                addAttribute(state, attribute);
            }
        }
    }

    /**
     * The box starts at the parent's left edge and fromTop with the element's size, for example
     * left 10, fromTop 40 and 100x20 give left 10, top 40, right 110, bottom 60; the state's
     * attributes then adjust the view and this box, in HashSet order.
     */
    public void adjustLayout(String state, View view, Rect parentBorder, int elementWidth, int elementHeight, int fromTop)
    {
        parentLeft   = parentBorder.left;
        parentTop    = parentBorder.top;
        parentRight  = parentBorder.right;
        parentBottom = parentBorder.bottom;

        this.elementWidth  = elementWidth;
        this.elementHeight = elementHeight;

        left   = parentLeft;
        top    = fromTop;
        right  = left + this.elementWidth;
        bottom = top + this.elementHeight;

        Set<ICSSAttribute> set = stateAttributes.get(state);

        if(set != null)
        {
            for (ICSSAttribute attribute : set)
            {
                attribute.adjustLayout(view, this);
            }
        }
    }

    /**
     * A state with no attributes leaves params untouched.
     */
    public void adjustMeasure(String state, View view, CSSMeasureParams params)
    {
        Set<ICSSAttribute> set = stateAttributes.get(state);

        if(set != null)
        {
            for(ICSSAttribute attribute : set)
            {
                attribute.adjustMeasure(view, params);
            }
        }
    }

    /**
     * Walks depth-first through every descendant, not the view itself, which the caller has
     * already handled.
     */
    private void applyAttributeToEveryChild(ICSSAttribute attribute, View view)
    {
        if(view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for(int i = 0; i < viewGroup.getChildCount(); i++)
            {
                View child = viewGroup.getChildAt(i);
                attribute.applyTo(this, child);
                applyAttributeToEveryChild(attribute, child);
            }
        }
    }

    /**
     * Inheritable attributes are applied to the view first and then pushed down its whole subtree.
     */
    private void applyAttributes(Set<ICSSAttribute> attributes, View view)
    {
        if(attributes != null)
        {
            for (ICSSAttribute attribute : attributes)
            {
                attribute.applyTo(this, view);
                if(attribute instanceof ICSSInheritableAttribute)
                {
                    applyAttributeToEveryChild(attribute, view);
                }
            }
        }
    }

    public void apply(View view)
    {
        if(view != null)
        {
            // The background is captured after the default attributes and before the active ones,
            // so a change made only by the active state can be detected below.
            Set<ICSSAttribute> defaultAttributes = stateAttributes.get(States.Default.stateName);

            applyAttributes(defaultAttributes, view);
            Drawable background = view.getBackground();

            Set<ICSSAttribute> property = stateAttributes.get(States.Active.stateName);
            applyAttributes(property, view);

            // A new background reference means the active attributes replaced it: pressed then
            // shows the active background and every other state the default one. The pressed entry
            // must come before WILD_CARD because StateListDrawable uses the first entry that
            // matches.
            if(view.getBackground() != background)
            {
                StateListDrawable drawable = new StateListDrawable();

                drawable.addState(new int[]{ android.R.attr.state_pressed }, view.getBackground());
                drawable.addState(StateSet.WILD_CARD, background);

                CSSUtil.setViewBackground(view, drawable);
            }
        }
    }
}
