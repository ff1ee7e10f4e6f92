/*
 * Parses a pair of shadow offsets and applies them to a TextView's shadow layer. It shares state
 * with the shadow color attribute through the building result's properties map. setupValue turns
 * the pair into width- and height-typed dimensions. apply then finds the TextView, converts the
 * offsets with the view's context, records them as shadowOffsetX and shadowOffsetY, and redraws
 * the shadow.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextShadowOffsetAttribute implements IXMLSceneAttribute {

    private PSizeDimension offsetX;
    private PSizeDimension offsetY;

    private void applyShadowOffset( TextView textView, BuildingResult<View> result ) {

        // Nothing is drawn until setupValue has parsed a valid pair.
        if ( textView != null && offsetX != null && offsetY != null ) {
            // 0 is fully transparent in ARGB. Without a stored shadowColor the shadow stays
            // invisible until the color attribute redraws it, using the offsets stored here.
            int color = 0;
            if ( result.properties.containsKey( "shadowColor" ) ) {
                color = (Integer) result.properties.get( "shadowColor" );
            }

            Float dx = offsetX.getDipValue( textView.getContext() );
            // Stored as Float because the color attribute casts these entries to Float.
            result.properties.put( "shadowOffsetX", (float) dx );
            Float dy = offsetY.getDipValue( textView.getContext() );
            result.properties.put( "shadowOffsetY", (float) dy );

            // The radius is 0.01 because a radius of 0 makes setShadowLayer remove the shadow.
            textView.setShadowLayer( 0.01f, dx, dy, color );
        }
    }

    @Override
    public void apply( Context context, XMLSceneViewBuilder viewBuilder ) {
    }

    @Override
    public void apply( BuildingResult result ) {
        if ( result != null ) {
            TextView textView = null;
            if ( result.view instanceof TextView ) {
                textView = (TextView) result.view;
            } else if ( result.view instanceof ITextViewContainer ) {
                ITextViewContainer container = (ITextViewContainer) result.view;
                textView = container.getTextView();
            }

            applyShadowOffset( textView, result );
        }
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder builder,
            IXMLSceneConcreteViewBuilder parent ) {

    }

    @Override
    public void setupValue( String value ) {

        if ( !TextUtils.isEmpty( value ) ) {

            Pair<String, String> dims = AttrUtil.parseStringPairInBraces( value );

            // An empty value or an unparseable pair leaves the earlier offsets in place.
            if ( dims != null ) {
                offsetX = new PSizeDimension( AttrUtil.parseDimension( PDimension.DimensionType.WIDTH, dims.first ) );
                offsetY = new PSizeDimension( AttrUtil.parseDimension( PDimension.DimensionType.HEIGHT, dims.second ) );
            }
        }
    }
}
