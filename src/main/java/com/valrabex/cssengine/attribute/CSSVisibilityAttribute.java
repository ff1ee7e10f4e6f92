/*
 * Parses a visibility keyword into a three-state enum and applies it to a view's Android
 * visibility. HIDDEN maps to View.INVISIBLE, which keeps the view's space in layout, and VISIBLE
 * maps to View.VISIBLE. INVALID is the default and the result of any unrecognised value, and it
 * leaves the view as it is. override copies the state into another visibility attribute.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSVisibilityAttribute implements ICSSAttribute {

    /**
     * INVALID marks that no recognised value was given and makes applyTo do nothing.
     */
    enum VisibilityTrait {
        HIDDEN, VISIBLE, INVALID
    }

    private static final String HIDDEN_STR = "hidden";
    private static final String VISIBLE_STR = "visible";
    private VisibilityTrait visibilityTrait = VisibilityTrait.INVALID;

    public CSSVisibilityAttribute() {

    }

    /**
     * Callers must pass a non-null trait, since the switch in applyTo and the name() call in
     * getValue both dereference it.
     */
    public CSSVisibilityAttribute(VisibilityTrait tr) {
        visibilityTrait = tr;
    }

    @Override
    public void adjustLayout(View v, CSSStyle style) {

    }

    @Override
    public void adjustMeasure(View v, CSSMeasureParams params) {
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        // A null view is skipped.
        if (v != null) {
            switch (visibilityTrait) {
                case HIDDEN:
                    v.setVisibility(View.INVISIBLE);
                    break;
                case VISIBLE:
                    v.setVisibility(View.VISIBLE);
                    break;
                case INVALID:
                    // do nothing;
                    break;
            }
        }
    }

    @Override
    public CSSVisibilityAttribute clone() {
        // Enum constants are immutable, so sharing the same constant with the clone is enough.
        CSSVisibilityAttribute retAttribute = new CSSVisibilityAttribute(this.visibilityTrait);
        return retAttribute;
    }

    @Override
    public String getValue() {
        // Returns the enum name in upper case, such as HIDDEN, not the original CSS word.
        return this.visibilityTrait.name();
    }

    @Override
    public void override(ICSSAttribute a) {
        // Targets of any other type are ignored.
        if (a instanceof CSSVisibilityAttribute) {
            ((CSSVisibilityAttribute) a).visibilityTrait = this.visibilityTrait;
        }
    }

    @Override
    public void setupValue(String value) {
        // Case-insensitive, unlike the other keyword attributes here; null gives INVALID because
        // equalsIgnoreCase(null) is false.
        if (HIDDEN_STR.equalsIgnoreCase(value)) {
            this.visibilityTrait = VisibilityTrait.HIDDEN;
        } else if (VISIBLE_STR.equalsIgnoreCase(value)) {
            this.visibilityTrait = VisibilityTrait.VISIBLE;
        } else {
            this.visibilityTrait = VisibilityTrait.INVALID;
        }
    }

}
