/*
 * A comparable key for a selector: a name together with its selector kind. equals and hashCode
 * both use both parts, so identifiers with the same name but different kinds stay distinct in maps
 * and sets. The copy constructor turns a null source into an empty TYPE identifier.
 */
package com.valrabex.cssengine.style;

public class CSSQualifierIdentifier
{
    public final String name;
    public final CSSSelector selector;

    public CSSQualifierIdentifier(String name, CSSSelector selector)
    {
        this.name = name;
        this.selector = selector;
    }

    public CSSQualifierIdentifier(CSSQualifierIdentifier copyIdentifier)
    {
        // A null source yields an empty name with TYPE instead of failing, matching the fallback
        // Qualifier uses for a null copy.
        if(copyIdentifier == null)
        {
            name = "";
            selector = CSSSelector.TYPE;
        }
        else
        {
            name = copyIdentifier.name;
            selector = copyIdentifier.selector;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CSSQualifierIdentifier that = (CSSQualifierIdentifier) o;

        // Names are compared null-safely; selectors are enum constants, so identity comparison is
        // enough.
        if (name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }
        return selector == that.selector;
    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (selector != null ? selector.hashCode() : 0);
        return result;
    }
}
