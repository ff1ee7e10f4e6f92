/*
 * Sizes circle page indicators from a single diameter value. setupValue parses the number, and
 * onPreBuildView makes sure the builder's height can hold a circle of that diameter.
 * apply(BuildingResult) later gives the built CirclePageIndicator a radius of half the diameter.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import com.viewpagerindicator.CirclePageIndicator;

public class PIndicatorDiameterAttribute implements IXMLSceneAttribute {

    /**
     * Null when the markup value is not a float, which makes both hooks do nothing.
     */
    private Float diameter;

    private void setupCirclePageIndicator(CirclePageIndicator pagerIndicator) {
        // The indicator takes a radius, so a diameter of 12 becomes a radius of 6.
        pagerIndicator.setRadius(diameter / 2);
    }

    @Override
    public void setupValue(String value) {
        try {
            diameter = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            diameter = null;
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
        if (builder != null && diameter != null) {
            final PSizeDimension height = builder.getHeight();
            if (height == null) {
                builder.setHeight(new PSizeDimension(PDimension.DimensionType.HEIGHT, diameter));
            } else {
                // Percent and parent-based heights are left as they are. A fixed height grows to
                // the diameter if it is smaller: diameter 12 with height 8 gives 12, while height
                // 20 stays 20.
                if (!height.isPercent && !height.basedOnParentSize) {
                    builder.setHeight(new PSizeDimension(PDimension.DimensionType.HEIGHT, Math.max(diameter, height.value)));
                }
            }
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (diameter != null && buildingResult != null) {
            if (buildingResult.view instanceof CirclePageIndicator) {
                setupCirclePageIndicator((CirclePageIndicator) buildingResult.view);
            }
        }
    }
}
