/*
 * Stand-in for the DirectionalViewPager library (com.directionalviewpager), which no package
 * registry serves. Only what the code calls: a support ViewPager with an orientation setting.
 * Pages always move horizontally here (the only orientation the code uses).
 */
package com.directionalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Only HORIZONTAL and VERTICAL are valid orientations.");
        }
        // Only stored; paging stays horizontal, unlike the library's VERTICAL paging.
        this.orientation = orientation;
    }
}
