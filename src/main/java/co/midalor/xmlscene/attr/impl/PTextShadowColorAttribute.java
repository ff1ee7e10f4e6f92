/*
 * Parses a color for a text shadow and draws it on the target TextView. It shares the building
 * result's properties map with the shadow offset attribute: it reads the offsets stored there and
 * writes its color back under shadowColor. Whichever of the two attributes runs last therefore
 * draws the complete shadow.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.util.XMLSceneColorUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Locale;

/**
 * Attribute implementation for textShadowColor property.
 *
 */
public class PTextShadowColorAttribute implements IXMLSceneAttribute {
    
    /**
     * Kept when setupValue never receives a non-empty value.
     */
    private int color = Color.BLACK;


    @Override
    public void apply( Context context, XMLSceneViewBuilder viewBuilder ) {
        
    }

    private void applyShadowColor( TextView textView, BuildingResult<View> result ) {

        if ( textView != null ) {
            float dx = 0;
            float dy = 0;
            // Offsets stored by the offset attribute must be Float or the cast fails. Absent keys
            // stay 0, which puts the shadow directly under the text.
            if ( result.properties.containsKey( "shadowOffsetX" ) ) {
                dx = (Float) result.properties.get( "shadowOffsetX" );
            }
            if ( result.properties.containsKey( "shadowOffsetY" ) ) {
                dy = (Float) result.properties.get( "shadowOffsetY" );
            }
            
            result.properties.put( "shadowColor", color );

            // The radius is 0.01 rather than 0 because setShadowLayer removes the shadow when the
            // radius is 0.
            textView.setShadowLayer( 0.01f, dx, dy, color );
        }
    }

    @Override
    public void apply( BuildingResult result ) {
        if ( result != null ) {
            TextView textView = null;
            // The TextView is found directly or through an ITextViewContainer. For any other view
            // it stays null and nothing is drawn.
            if ( result.view instanceof TextView ) {
                textView = (TextView) result.view;
            } else if ( result.view instanceof ITextViewContainer ) {
                ITextViewContainer container = (ITextViewContainer) result.view;
                textView = container.getTextView();
            }

            applyShadowColor( textView, result );
        }
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder builder,
            IXMLSceneConcreteViewBuilder parent ) {

    }

    @Override
    public void setupValue( String value ) {

        if ( !TextUtils.isEmpty( value ) ) {
            
            // Named colors match case-insensitively, e.g. "Red" and "RED" both look up "red".
            Integer savedColor = XMLSceneColorUtils.sColorNameMap.get( value.toLowerCase( Locale.US ) );

            if ( savedColor == null ) {
                try {
                    color = Color.parseColor( value );
                } catch ( IllegalArgumentException e ) {
                    // An unparseable string yields white, not the black default.
                    color = Color.WHITE;
                }
            } else {
                color = savedColor;
            }
        }
    }
    
}
