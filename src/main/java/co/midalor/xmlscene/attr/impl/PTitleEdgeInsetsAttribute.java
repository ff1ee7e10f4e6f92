/*
 * Parses four inset numbers and turns them into the padding of a TextView. setupValue resets the
 * insets and reads them from a brace-wrapped, comma-separated string in top, left, bottom, right
 * order. apply converts each inset from dips to pixels and sets all four paddings at once,
 * replacing any earlier padding.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * Attribute implementation for titleEdgeInsets property
 *
 */
public class PTitleEdgeInsetsAttribute implements IXMLSceneAttribute {

    public static final String EDGES_SEPARATOR = ",";

    private float left;
    private float right;
    private float top;
    private float bottom;

    @Override
    public void apply( Context context, XMLSceneViewBuilder viewBuilder ) {
        
    }
    
    /**
     * Converts dips to pixels and truncates the result, e.g. 5 at density 1.5 gives 7.5, stored as
     * 7.
     */
    private int getDipValue( Context context, float value ) {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, context.getResources()
                .getDisplayMetrics() );
    }
    
    /**
     * Blank or malformed entries, such as " " or "abc", count as 0.
     */
    private Float getEdgeValue( String value ) {
        Float fvalue;
        try {
            fvalue = Float.valueOf( value.trim() );
        } catch ( NumberFormatException e ) {
            fvalue = 0f;
        }
        
        return fvalue;
    }

    @Override
    public void apply( BuildingResult result ) {
        if ( result != null ) {

            // Views other than a TextView, including text containers, are left untouched.
            if ( result.view instanceof TextView ) {
                TextView tv = (TextView) result.view;
                
                Context context = tv.getContext();
                // setPadding takes left, top, right, bottom, which differs from the parse order
                // used in setupValue.
                tv.setPadding( getDipValue(context, left ), getDipValue(context, top ), getDipValue(context, right), getDipValue(context, bottom) );
            }
        }
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder builder,
            IXMLSceneConcreteViewBuilder parent ) {
    }

    @Override
    public void setupValue( String value ) {
        
        // The reset means a shorter or empty value never keeps insets from an earlier call.
        left = 0f;
        right = 0f;
        top = 0f;
        bottom = 0f;

        if ( !TextUtils.isEmpty( value ) ) {
            // Only the first '{' is removed and the string is cut at the last '}'. So "{4, 8, 4,
            // 8}" becomes "4, 8, 4, 8" and gives top 4, left 8, bottom 4, right 8.
            value = value.replaceFirst( "\\{", "" );

            int idx = value.lastIndexOf( "}" );
            if ( idx >= 0 ) {
                value = value.substring( 0, idx );
            }

            String[] pindex = value.split( EDGES_SEPARATOR );
            int len = pindex.length;
            // Missing trailing entries keep the 0 set above, e.g. "{4,8}" leaves bottom and right
            // at 0.
            if ( len > 0 ) {
                top = getEdgeValue( pindex[0] );
            }
            if( len > 1 ) {
                left = getEdgeValue( pindex[1] );
            } 
            if ( len > 2 ) {
                bottom = getEdgeValue( pindex[2] );
            }
            if ( len > 3 ) {
                right = getEdgeValue( pindex[3] );
            }
        }
    }

}
