/*
 * Selector kinds, told apart by the first character of a qualifier name; TYPE has no marker
 * character and catches every name that matches no other kind.
 */
package com.valrabex.cssengine.style;

import android.text.TextUtils;

public enum CSSSelector
{
    TYPE(null),
    CLASS('.'),
    ID('#');

    private final Character startCharacter;

    CSSSelector(Character startCharacter)
    {
        this.startCharacter = startCharacter;
    }

    /**
     * TYPE's null marker never matches, because Character.equals(null) is false, so only '.' and
     * '#' pick CLASS and ID and every other first character falls back to TYPE.
     */
    public static final CSSSelector getQualifierType(String qualifierName)
    {
        if(!TextUtils.isEmpty(qualifierName))
        {
            Character startCharacter = Character.valueOf(qualifierName.charAt(0));
            CSSSelector[] values = CSSSelector.values();
            for(CSSSelector type : values)
            {
                if(startCharacter.equals(type.startCharacter))
                {
                    return type;
                }
            }
            return TYPE;
        }

        return TYPE;
    }

    /**
     * One leading character is stripped only when it is this kind's marker: CLASS turns ".x" into
     * "x" but leaves "#x" unchanged, and TYPE always returns the name as given.
     */
    public String separateName(String name)
    {
        if(startCharacter == null || TextUtils.isEmpty(name) || !startCharacter.equals(Character.valueOf(name.charAt(0))))
        {
            return name;
        }
        return name.substring(1);
    }
}
