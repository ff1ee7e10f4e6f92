/*
 * Parsing helpers shared by the attribute implementations. They read booleans from words or
 * numbers, and dimensions with an "@" reference prefix and a "%" suffix. They split
 * comma-separated pairs in braces, where a lone "@" at an element edge becomes "100%". There are
 * also checks for the "full" and "fullscreen" words and a background setter that depends on the
 * API level.
 */
package co.midalor.xmlscene.attr;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;

/**
 * Convenient utils for attributes
 * 
 */
public class AttrUtil {
    /**
     * parseBoolean compares the input in upper case against these constant names, so "yes", "Yes"
     * and "YES" all match YES.
     */
    public static enum BooleanValues {

        TRUE(true), FALSE(false), YES(true), NO(false);

        private final boolean value;

        private BooleanValues(final boolean value) {
            this.value = value;
        }
    }

    public static final String FULL_VALUE = "full";
    public static final String FULL_SCREEN_VALUE = "fullscreen";

    private static final char AT_CHAR = '@';
    private static final char PERCENT_CHAR = '%';
    private static final char OPEN_BRACE_CHAR = '{';
    private static final char CLOSE_BRACE_CHAR = '}';
    private static final char COMMA_CHAR = ',';
    private static final String HUNDRED_PERCENT_STRING = "100%";
    private static final int JELLY_BEAN_API_VERSION_NUMBER = Build.VERSION_CODES.JELLY_BEAN;
    private static final int ZERO_VALUE = 0;

    /**
     * Returns the first non-whitespace character after startPos, or Character.MIN_VALUE if only
     * whitespace follows; parseStringPairInBraces uses it to inspect the neighbours of an "@".
     */
    private static char getNextChar(final String str, final int startPos) {
        char result = Character.MIN_VALUE;
        for (int i = startPos + 1; i < str.length(); ++i) {
            char curChar = str.charAt(i);
            if (!isWhiteSpace(curChar)) {
                result = curChar;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the previous non-whitespace character in given string
     */
    private static char getPreviousChar(final String str, final int startPos) {
        // Character.MIN_VALUE stands for "nothing before", which never equals a brace or comma.
        char result = Character.MIN_VALUE;
        for (int i = startPos - 1; i >= 0; --i) {
            char curChar = str.charAt(i);
            if (!isWhiteSpace(curChar)) {
                result = curChar;
                break;
            }
        }
        return result;
    }

    /**
     * Size attribute with value "-1,-1"
     * 
     */
    public static final PSizeAttribute MATCH_PARENT_SIZE_ATTRIBUTE = new PSizeAttribute() {
        {
            setupValue("-1,-1");
        }
    };

    public static boolean isFullScreenValue(final CharSequence value) {
        // The first check is an exact match; the second covers other case variants and non-String
        // sequences. A null value throws from toString.
        return FULL_SCREEN_VALUE.equals(value) || FULL_SCREEN_VALUE.equalsIgnoreCase(value.toString());
    }

    public static boolean isFullValue(final CharSequence value) {
        return FULL_VALUE.equalsIgnoreCase(value.toString());
    }

    private static boolean isWhiteSpace(final int ch) {
        // Counts both Java whitespace and Unicode space separators, such as the no-break space, as
        // blank.
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /**
     * Empty or null gives false, and a boolean word gives its mapped value. Any other text is read
     * as a number, where zero gives false and anything else true. A non-numeric string also gives
     * true: "0" is false, "2.5" is true and "abc" is true.
     */
    public static boolean parseBoolean(final String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(value)) {
            for (BooleanValues val : BooleanValues.values()) {
                if (val.name().equals(value.toUpperCase())) {
                    return val.value;
                }
            }
            try {
                final float floatValue = Float.parseFloat(value);
                if (floatValue != 0) {
                    result = true;
                }
            } catch (NumberFormatException e) {
                result = true;
            }
        }
        return result;
    }

    public static PDimension parseDimension(final PDimension.DimensionType dimensionType, final String value) {
        PDimension dimension;
        if (TextUtils.isEmpty(value)) {
            dimension = new PDimension(dimensionType);
        } else {
            final String trimmedValue = value.trim();
            int from = 0;
            int to = trimmedValue.length();
            boolean isReference = false;
            boolean isPercentage = false;
            if (trimmedValue.charAt(from) == AT_CHAR) {
                isReference = true;
                ++from;
            }
            if (trimmedValue.charAt(to - 1) == PERCENT_CHAR) {
                isPercentage = true;
                --to;
            }
            final String resultValue = trimmedValue.substring(from, to);
            float resultFloatValue = 0;
            try {
                resultFloatValue = Float.parseFloat(resultValue);
            } catch (NumberFormatException e) {
            }
            final PDimension result = new PDimension(dimensionType, resultFloatValue, isPercentage, isReference);
            dimension = result;
        }
        return dimension;
    }

    /**
     * Splits at commas outside nested braces and drops all whitespace, while keeping inner braces
     * as text. For example, "{@, 20}" loses its outer braces to give "@, 20". The "@" is at index
     * 0 followed by a comma, so it becomes "100%", and the result is ("100%", "20"). "{{1,2},3}"
     * gives ("{1,2}", "3"). Input with no top-level comma gives null.
     */
    public static Pair<String, String> parseStringPairInBraces(final String pairInBraces) {
        Pair<String, String> result;
        if (pairInBraces == null) {
            result = null;
        } else {
            final String nakedValue = removeBraces(pairInBraces);
            String firstPart = null;
            final int len = nakedValue.length();
            int braceNestingLevel = 0;
            StringBuilder builder = new StringBuilder(len);
            StringBuilder builderSecondPart = null;
            for (int i = 0; i < len; ++i) {
                final char ch = nakedValue.charAt(i);
                if (!isWhiteSpace(ch)) {
                    if (ch == OPEN_BRACE_CHAR) {
                        ++braceNestingLevel;
                    }
                    // The level never goes below zero, so an extra "}" doesn't hide later
                    // top-level commas.
                    if (ch == CLOSE_BRACE_CHAR && braceNestingLevel > 0) {
                        --braceNestingLevel;
                    }
                    if (ch == AT_CHAR) {
                        final char prevChar = getPreviousChar(nakedValue, i);
                        final char nextChar = getNextChar(nakedValue, i);
                        // A lone "@" as the first or last element, at either the outer level or
                        // inside braces, is replaced by "100%". For example, "1,{@,2}" gives the
                        // second part "{100%,2}".
                        if ((i == 0 && nextChar == COMMA_CHAR) || (i == len - 1 && prevChar == COMMA_CHAR) /* first
                                                                                                            * or last
                                                                                                            * element */
                                || (prevChar == OPEN_BRACE_CHAR && nextChar == COMMA_CHAR) /* first nested element */
                                || (prevChar == COMMA_CHAR && nextChar == CLOSE_BRACE_CHAR) /* last nested element */) {
                            builder.append(HUNDRED_PERCENT_STRING);
                        } else {
                            builder.append(ch);
                        }
                    } else if (ch == COMMA_CHAR && braceNestingLevel == 0) {
                        // Each top-level comma closes the current part as the first part and
                        // starts a fresh builder for the second part.
                        firstPart = builder.toString();
                        builder = new StringBuilder(len - i);
                        builderSecondPart = builder;
                    } else {
                        builder.append(ch);
                    }
                }
            }
            if (builderSecondPart == null) {
                result = null;
            } else {
                final String secondPart = builderSecondPart.toString();
                result = new Pair<String, String>(firstPart, secondPart);
            }
        }
        return result;
    }

    /**
     * Strips at most one leading "{" and one trailing "}", each on its own, so "{a}" and "{a" both
     * give "a". An empty or null value gives null.
     */
    public static String removeBraces(final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        int startPos = 0;
        int endPos = 0;
        final char firstChar = value.charAt(startPos);
        if (firstChar == OPEN_BRACE_CHAR) {
            ++startPos;
        }
        endPos = value.length();
        final char lastChar = value.charAt(endPos - 1);
        if (lastChar == CLOSE_BRACE_CHAR) {
            --endPos;
        }
        return value.substring(startPos, endPos);
    }

    /**
     * A null view is ignored. View.setBackground exists only from Jelly Bean on, so older devices
     * use setBackgroundDrawable; the SuppressLint silences the new-API lint warning that this
     * guarded branch would raise.
     */
    @SuppressLint("NewApi")
    public static void setViewBackground(final View view, final Drawable drawable) {
        if (view != null) {
            if (Build.VERSION.SDK_INT < JELLY_BEAN_API_VERSION_NUMBER) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }
}
