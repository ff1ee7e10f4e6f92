/*
 * Maps a CSS unit suffix to its unit kind, and parseType turns a parsed suffix back into that
 * kind.
 */
package com.valrabex.cssengine.dimension;

public enum CSSDimensionType
{
    EM("em"),// em
    PERCENT("%"),// %
    EXACT("px"),// px
    UNKNOWN("");
    private final String stringIdentifier;

    CSSDimensionType(final String stringIdentifier)
    {
        this.stringIdentifier = stringIdentifier;
    }

    /**
     * Matching ignores case, so "PX" gives EXACT; a null or unmatched suffix falls through to
     * UNKNOWN, since equalsIgnoreCase is false for null.
     */
    public static CSSDimensionType parseType(String stringIdentifier)
    {
        for(CSSDimensionType type : CSSDimensionType.values())
        {
            if(type.stringIdentifier.equalsIgnoreCase(stringIdentifier))
            {
                return type;
            }
        }
        return CSSDimensionType.UNKNOWN;
    }
}
