package co.midalor.xmlscene.view.layout;

import android.view.View;

import co.midalor.xmlscene.view.BuildingResult;

import java.util.List;

/**
 * Places the built children of a parent view.
 */
public interface IViewLayoutStrategy {

    /**
     * The strategies here accept a null list and null entries.
     */
    void apply(View parent, List<BuildingResult> children);
}
