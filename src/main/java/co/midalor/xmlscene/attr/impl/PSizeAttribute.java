/*
 * Works out the width and height a view is built with, then writes them into its layout params.
 * setupValue parses either a full-screen value or a braced pair of dimensions, and marks each axis
 * that reads "full". onPreBuildView resolves each axis against the screen when it is full, or
 * against the root builder's size otherwise, and hands the results to the view builder.
 * apply(BuildingResult) later reads the builder's sizes through getDipValue and stores them on the
 * view's params. The calls must come in that order, because apply reads back what onPreBuildView
 * set.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PDimension.DimensionType;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PSizeAttribute implements IXMLSceneAttribute {
	
	/**
	 * Both axes default to WRAP_CONTENT, so a view whose value never parses keeps wrapping its
	 * content.
	 */
	PSizeDimension width = new PSizeDimension(DimensionType.WIDTH, (float) ViewGroup.LayoutParams.WRAP_CONTENT);
    PSizeDimension height = new PSizeDimension(DimensionType.HEIGHT, (float) ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Set by setupValue when an axis reads "full"; onPreBuildView then sizes that axis to the
     * screen instead of the root.
     */
    private boolean fullX = false;
    private boolean fullY = false;
	
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        PSizeDimension w = width;
        PSizeDimension h = height;
        float displayDensitiyRatio;
        // The ratio divides the screen's shorter side by XMLSceneUtils.fixedScaleHeight, so full
        // sizes come out in that fixed scale. For example, a 1080x1920 portrait screen with a
        // fixed height of 360 gives ratio 3, so full width is 1080/3 = 360 and full height is
        // 1920/3 = 640.
        if (dm.heightPixels > dm.widthPixels) {
        	displayDensitiyRatio = (float) dm.widthPixels / XMLSceneUtils.fixedScaleHeight;
        } else {
        	displayDensitiyRatio = (float) dm.heightPixels / XMLSceneUtils.fixedScaleHeight;
        }
        
        if (fullX) {
        	float displayWidth = dm.widthPixels / displayDensitiyRatio;
        	w = new PSizeDimension(DimensionType.WIDTH, (int)displayWidth);
        	// The full size is also stored back in the field, so width now holds the absolute
        	// screen-based value.
        	width = w;
        } else if (rootBuilder != null) {
            float rootWidth = rootBuilder.getWidth().value;
            // A non-positive root width, as the WRAP_CONTENT and MATCH_PARENT constants are,
            // passes the parsed dimension on unchanged. Otherwise getValue resolves it against the
            // root. Only the local w changes, so the field keeps its parsed form for later calls.
            if (rootWidth > 0) {
            	w = new PSizeDimension(DimensionType.WIDTH, width.getValue(rootWidth));
            }
        }
        
        if (fullY) {
        	float displayHeight = dm.heightPixels / displayDensitiyRatio;
        	h = new PSizeDimension(DimensionType.HEIGHT, (int)displayHeight);
        	height = h;
        } else if (rootBuilder != null) {
            float rootHeight = rootBuilder.getHeight().value;
            if (rootHeight > 0) {
                h = new PSizeDimension(DimensionType.HEIGHT, height.getValue(rootHeight));
            }
        }
        // The view builder receives the resolved sizes, and apply later reads them back from it.
        setupNewSizeForView(viewBuilder, w, h);
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
	}
	
	private static void setupNewSizeForView(IXMLSceneConcreteViewBuilder viewBuilder,
            PSizeDimension width, PSizeDimension height) {
        if (viewBuilder != null) {
            viewBuilder.setWidth(width);
            viewBuilder.setHeight(height);
        }
    }
	
	@Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.builder == null || buildingResult.view == null) {
            return;
        }
        IXMLSceneConcreteViewBuilder viewBuilder = buildingResult.builder;
        // Float.intValue truncates toward zero, so 10.9 becomes 10.
        int width = Float.valueOf(viewBuilder.getWidth().getDipValue(buildingResult.view.getContext())).intValue();
        int height = Float.valueOf(viewBuilder.getHeight().getDipValue(buildingResult.view.getContext())).intValue();
        ViewGroup.LayoutParams params = buildingResult.view.getLayoutParams();
        // A view without params gets new PCustomLayout params. Existing params of any type are
        // changed in place and keep their class and other fields.
        if (params == null) {
            PCustomLayout.LayoutParams viewGroupParams = new PCustomLayout.LayoutParams(width, height);
            buildingResult.view.setLayoutParams(viewGroupParams);
        } else {
            params.width = width;
            params.height = height;
        }
    }

	@Override
	public void setupValue(String value) {
		// A full-screen value sets both flags and leaves width and height as they are, because
		// onPreBuildView replaces both for full axes.
		if (AttrUtil.isFullScreenValue(value)) {
            fullX = true;
            fullY = true;
        } else {
            Pair<String, String> p = AttrUtil.parseStringPairInBraces(value);
            // A value that is not a braced pair gives null here, and no field changes.
            if (p != null) {
                // An axis that reads "full" in any letter case sets its flag. Its dimension is
                // still parsed below, but onPreBuildView does not use it while the flag is set.
                if (p.first.equalsIgnoreCase("full")) {
                	fullX = true;
                }
                if (p.second.equalsIgnoreCase("full")) {
                	fullY = true;
                }
                width = new PSizeDimension(AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, p.first));
                height = new PSizeDimension(AttrUtil.parseDimension(PDimension.DimensionType.HEIGHT, p.second));
            }
        }
	}
}
