/*
 * Splits a qualifier string into an identifier and a state name. The text before the first colon
 * picks the selector kind by its leading character and loses that character; the text after it
 * becomes the state, falling back to the default state name.
 */
package com.valrabex.cssengine.style;

import android.text.TextUtils;

public class CSSQualifierParams
{
    private static final String STATE_SEPARATOR = ":";
    private static final String EMPTY_STR = "";

    public final CSSQualifierIdentifier identifier;
    public final String state;

    private CSSQualifierParams(String name, String state, CSSSelector qualiferType)
    {
        this.identifier = new CSSQualifierIdentifier(name, qualiferType);
        this.state = state;
    }

    public static final CSSQualifierParams parse(String qualifierName)
    {
        // Empty or null input gives an empty TYPE identifier with an empty state, not the default
        // state.
        if(TextUtils.isEmpty(qualifierName))
        {
            return new CSSQualifierParams(EMPTY_STR, EMPTY_STR, CSSSelector.TYPE);
        }
        // Trace: ".button:active" splits into ".button" and "active", giving CLASS, name "button",
        // state "active"; "#main" gives ID, "main" and the default state; any segments after a
        // second colon are ignored.
        String[] parts = qualifierName.split(STATE_SEPARATOR);
        String type = parts[0];

        String state = States.Default.stateName;

        if(parts.length > 1)
        {
            state = parts[1];
        }

        CSSSelector qualiferType = CSSSelector.getQualifierType(type);
        type = qualiferType.separateName(type);

        return new CSSQualifierParams(type, state, qualiferType);
    }
}
