package com.valrabex.cssengine.util;

import android.graphics.Color;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Colour names (lower case) that style values may use instead of #RRGGBB: Android's named colours
 * plus "clear"/"transparent".
 */
public final class ColorUtils {

    public static final Map<String, Integer> sColorNameMap;

    static {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("black", Color.BLACK);
        map.put("darkgray", Color.DKGRAY);
        map.put("darkgrey", Color.DKGRAY);
        map.put("gray", Color.GRAY);
        map.put("grey", Color.GRAY);
        map.put("lightgray", Color.LTGRAY);
        map.put("lightgrey", Color.LTGRAY);
        map.put("white", Color.WHITE);
        map.put("red", Color.RED);
        map.put("green", Color.GREEN);
        map.put("blue", Color.BLUE);
        map.put("yellow", Color.YELLOW);
        map.put("cyan", Color.CYAN);
        map.put("magenta", Color.MAGENTA);
        map.put("aqua", 0xFF00FFFF);
        map.put("fuchsia", 0xFFFF00FF);
        map.put("lime", 0xFF00FF00);
        map.put("maroon", 0xFF800000);
        map.put("navy", 0xFF000080);
        map.put("olive", 0xFF808000);
        map.put("purple", 0xFF800080);
        map.put("silver", 0xFFC0C0C0);
        map.put("teal", 0xFF008080);
        map.put("clear", Color.TRANSPARENT);
        map.put("transparent", Color.TRANSPARENT);
        sColorNameMap = Collections.unmodifiableMap(map);
    }

    private ColorUtils() {
    }
}
