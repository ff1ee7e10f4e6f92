/*
 * A number paired with its unit, resolved to a concrete float against a parent size by calcValue.
 * The shared AUTO instance is a subclass whose resolution and cloning differ, so callers recognise
 * it by identity rather than by value.
 */
package com.valrabex.cssengine.dimension;

public class CSSUnitValue
{
    /**
     * AUTO resolves to the parent size unchanged, and clone returns this same instance, so a
     * reference comparison against AUTO still holds after cloning; it never equals a plain 0px
     * value because the classes differ.
     */
    public static final CSSUnitValue AUTO = new CSSUnitValue(0.0f, CSSDimensionType.EXACT)
    {
        public float calcValue(int parentValue)
        {
            return parentValue;
        }

        public CSSUnitValue clone()
        {
            return this;
        };
    };

    public final float value;
    public final CSSDimensionType unitType;

    public CSSUnitValue(float value, CSSDimensionType unitType)
    {
        this.value = value;
        this.unitType = unitType;
    }

    /**
     * Examples: EM 1.5 with parent 20 gives 30, PERCENT 50 with parent 200 gives 100, while EXACT
     * and UNKNOWN return the stored value and ignore the parent.
     */
    public float calcValue(int parentValue)
    {
        switch(unitType)
        {
            case EM:
                return parentValue*value;

            case EXACT:
                return value;

            case PERCENT:
                return value*parentValue/100;

            case UNKNOWN:
            default:
                return value;

        }
    }

    public CSSUnitValue clone()
    {
        return new CSSUnitValue(value, unitType);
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

        CSSUnitValue that = (CSSUnitValue) o;

        if (Float.compare(that.value, value) != 0)
        {
            return false;
        }
        return unitType == that.unitType;
    }

    @Override
    public int hashCode()
    {
        // Both +0.0f and -0.0f compare equal to +0.0f here and hash to 0, which stays consistent
        // with equals even though Float.compare tells them apart.
        int result = (value != +0.0f ? Float.floatToIntBits(value) : 0);
        result = 31 * result + (unitType != null ? unitType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Only the number is printed; the unit is dropped.
        return Float.toString(value);
    }
}
