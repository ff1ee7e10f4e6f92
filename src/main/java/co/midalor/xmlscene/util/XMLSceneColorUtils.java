package co.midalor.xmlscene.util;

import com.valrabex.cssengine.util.ColorUtils;

import java.util.Map;

/**
 * Colour names scene attributes accept; the same table as the CSS engine's.
 */
public final class XMLSceneColorUtils {

    /**
     * The same map object, so a change to either table shows in both.
     */
    public static final Map<String, Integer> sColorNameMap = ColorUtils.sColorNameMap;

    private XMLSceneColorUtils() {
    }
}
