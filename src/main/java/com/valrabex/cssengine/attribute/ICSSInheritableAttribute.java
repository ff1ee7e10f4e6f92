package com.valrabex.cssengine.attribute;

/**
 * Marks a property that is also applied to every descendant of the styled view.
 */
public interface ICSSInheritableAttribute {
}
