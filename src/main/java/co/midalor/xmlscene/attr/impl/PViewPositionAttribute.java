/*
 * Positions a view by margins. It first gives the view margin-capable PCustomLayout layout params,
 * then fills the left and top margins from two parsed dimensions. The dimensions are resolved
 * against the parent builder's width and height. They are scaled to pixels either by display
 * density or by a fixed scale height, depending on the global XMLSceneUtils.scaleMode. setupValue
 * must have parsed a pair before apply for the margins to be set; otherwise only the layout params
 * are replaced.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

/**
 * Attribute implementation for viewPosition property
 * 
 * 
 */
public class PViewPositionAttribute implements IXMLSceneAttribute {

    private PDimension marginTop;
    private PDimension marginLeft;

    @Override
    public void apply( Context context, XMLSceneViewBuilder viewBuilder ) {
        
    }

    @Override
    public void apply( BuildingResult result ) {
        if ( result != null && result.view != null ) {
            android.view.ViewGroup.LayoutParams baseLayoutParams = result.view.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            // Existing margins are carried over through the copy constructor, and plain params
            // keep their width and height. A view with no params gets wrap_content in both
            // directions.
            if ( baseLayoutParams instanceof ViewGroup.MarginLayoutParams ) {
                marginLayoutParams = new PCustomLayout.LayoutParams( (ViewGroup.MarginLayoutParams) baseLayoutParams );
            } else if ( baseLayoutParams == null ) {
                marginLayoutParams = new PCustomLayout.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
            } else {
                marginLayoutParams = new PCustomLayout.LayoutParams( baseLayoutParams );
            }
            result.view.setLayoutParams( marginLayoutParams );
            // The params were replaced above even when no position was parsed, so the view still
            // ends up with PCustomLayout params.
            if ( marginLeft == null || marginTop == null ) {
                return;
            }

            // Stays 0 when no builder or parent builder is known, and the dimensions are then
            // resolved against a parent size of 0.
            float parentWidth = 0;
            float parentHeight = 0;

            // get parent sizes
            if ( result.builder != null ) {
                IXMLSceneConcreteViewBuilder parentBuilder = result.builder.getParentBuilder();
                if ( parentBuilder != null ) {
                    parentWidth = parentBuilder.getWidth().value;
                    parentHeight = parentBuilder.getHeight().value;
                }
            }

            DisplayMetrics metrics = result.view.getContext().getResources().getDisplayMetrics();

            // The margins are written into the params object that was already set on the view
            // above.
            if ( XMLSceneUtils.scaleMode == XMLSceneUtils.ScaleMode.DIPS ) {

                // Dip mode: a resolved margin of 10 at density 2.0 becomes 20 pixels, truncated
                // toward zero.
                marginLayoutParams.leftMargin = Float.valueOf( marginLeft.getValue( parentWidth ) * metrics.density )
                        .intValue();
                marginLayoutParams.topMargin = Float.valueOf( marginTop.getValue( parentHeight ) * metrics.density )
                        .intValue();
            } else {

                // Fixed-scale mode multiplies by the shorter screen side over fixedScaleHeight,
                // using the height when both sides are equal. For example, a 1080x1920 portrait
                // screen with fixedScaleHeight 360 gives a factor of 3, so a margin of 10 becomes
                // 30 pixels.
                if ( metrics.heightPixels > metrics.widthPixels ) {
                    marginLayoutParams.leftMargin = (int) ( marginLeft.getValue( parentWidth ) * ( (float) metrics.widthPixels / XMLSceneUtils.fixedScaleHeight ) );
                    marginLayoutParams.topMargin = (int) ( marginTop.getValue( parentHeight ) * ( (float) metrics.widthPixels / XMLSceneUtils.fixedScaleHeight ) );
                } else {
                    marginLayoutParams.leftMargin = (int) ( marginLeft.getValue( parentWidth ) * ( (float) metrics.heightPixels / XMLSceneUtils.fixedScaleHeight ) );
                    marginLayoutParams.topMargin = (int) ( marginTop.getValue( parentHeight ) * ( (float) metrics.heightPixels / XMLSceneUtils.fixedScaleHeight ) );
                }
            }
        }
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder builder,
            IXMLSceneConcreteViewBuilder parent ) {
    }

    @Override
    public void setupValue( String value ) {

        // There is no empty check here, and a null result from the parser keeps any earlier
        // margins.
        Pair<String, String> dims = AttrUtil.parseStringPairInBraces( value );

        if ( dims != null ) {
            marginLeft = AttrUtil.parseDimension( PDimension.DimensionType.WIDTH, dims.first );
            marginTop = AttrUtil.parseDimension( PDimension.DimensionType.HEIGHT, dims.second );
        }
    }

}
