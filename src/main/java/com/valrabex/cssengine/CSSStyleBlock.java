/*
 * Holds the attributes of one rule body, one per attribute class, with later ones replacing
 * earlier ones. Backgrounds are merged field by field rather than replaced. Background modifiers
 * are also kept apart, so apply and setupBackground can run them against the block's current
 * background instead of passing them to the style.
 */
package com.valrabex.cssengine;

import com.valrabex.cssengine.attribute.CSSBackground;
import com.valrabex.cssengine.attribute.CSSBackgroundModifier;
import com.valrabex.cssengine.style.CSSStyle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CSSStyleBlock {

	/**
	 * Latest merged background, null until a CSSBackground is added.
	 */
	private CSSBackground background;

	public final Map<Class<? extends ICSSAttribute>, ICSSAttribute> attributes = 
			new HashMap<Class<? extends ICSSAttribute>, ICSSAttribute>();

	private final Map<String, CSSBackgroundModifier> backgroundModifiers = 
			new HashMap<String, CSSBackgroundModifier>(4, 1F);

	/**
	 * Copies only the fields the source sets: a color other than the default, and any non-null
	 * values, so a field the source leaves unset keeps the destination's value.
	 */
	private static void setupBackgroundAttribute(CSSBackground destination, CSSBackground source) {
		if (destination != null && source != null) {
			if (source.getColor() != CSSBackground.COLOR_DEFAULT_VALUE) {
				destination.setColor(source.getColor());
			}
			
			if (source.getPath() != null) {
				destination.setPath(source.getPath());
			}
			
			if (source.getHeight() != null) {
				destination.setHeight(source.getHeight());
			}
			
			if (source.getPositionX() != null) {
				destination.setPositionX(source.getPositionX());
			}
			
			if (source.getPositionY() != null) {
				destination.setPositionY(source.getPositionY());
			}
			
			if (source.getTileMode() != null) {
				destination.setTileMode(source.getTileMode());
			}
			
			if (source.getWidth() != null) {
				destination.setWidth(source.getWidth());
			}
		}
	}

	public void addAttribute(ICSSAttribute attribute) {
		if (attribute != null) {
			// Exact class match, so subclasses of CSSBackground are stored without merging.
			if (CSSBackground.class.equals(attribute.getClass())) {
				// The new background is merged into a copy of the previous one, so it also carries
				// fields set only by the previous one.
				if (background != null) {
					CSSBackground merged = background.clone();
					setupBackgroundAttribute(merged, (CSSBackground) attribute);
					attribute = merged;
				}
				background = (CSSBackground) attribute;
			}

			if (attribute instanceof CSSBackgroundModifier) {
				// Keyed by class name, so a second modifier of the same class replaces the first.
				backgroundModifiers.put(attribute.getClass().getName(), (CSSBackgroundModifier) attribute);
			}

			attributes.put(attribute.getClass(), attribute);
		}
	}
	
	/**
	 * Replays each attribute through addAttribute, so incoming backgrounds merge with this block's
	 * background.
	 */
	public void addAttributesFromBlock(CSSStyleBlock source) {
		final Collection<ICSSAttribute> sourceAttributes = source.attributes.values();
		
		if (sourceAttributes.size() != 0) {
			for (ICSSAttribute attribute : sourceAttributes) {
				addAttribute(attribute);
			}
		}
	}

	public void apply(String state, CSSStyle cssStyle) {
		for (ICSSAttribute attribute : attributes.values()) {
			// Modifiers change this block's background, which may be null, and are not added to
			// the style for the state.
			if (attribute instanceof CSSBackgroundModifier) {
				((CSSBackgroundModifier) attribute).setupToBackground(background);
			} else {
				cssStyle.addAttribute(state, attribute);
			}
		}
	}
	
	public boolean containsAttribute(Class<? extends ICSSAttribute> clazz) {
		return attributes.containsKey(clazz);
	}

	public ICSSAttribute getAttributeByClass(Class<? extends ICSSAttribute> clazz) {
		return attributes.get(clazz);
	}
	
	public String getAttributeValueByAttributeClass(Class<? extends ICSSAttribute> clazz) {
		// The class must be present in the map; a null value is returned as an empty string.
		final String val = attributes.get(clazz).getValue();
		return val == null ? blankStr : val;
	}
	
	public Collection<ICSSAttribute> getAttributes() {
		return attributes.values();
	}
	
	public void setupBackground() {
		for (CSSBackgroundModifier backgroundModifier : backgroundModifiers.values()) {
			backgroundModifier.setupToBackground(background);
		}
	}
	
	private static final String blankStr = "";
	
}
