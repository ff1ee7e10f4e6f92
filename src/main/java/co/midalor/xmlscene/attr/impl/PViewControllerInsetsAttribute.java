/*
 * Reads a brace-wrapped pair as total horizontal and vertical insets and splits each evenly
 * between opposite sides. Application is reused from the inherited padding attribute.
 */
package co.midalor.xmlscene.attr.impl;

import android.text.TextUtils;
import android.util.Pair;

import co.midalor.xmlscene.attr.AttrUtil;

/**
 * Attribute implementation for viewControllerInsets property
 * 
 * 
 */
public class PViewControllerInsetsAttribute extends PPaddingAttribute {

    @Override
    public void setupValue( String value ) {

        paddingLeft = 0.0f;
        paddingRight = 0.0f;
        paddingTop = 0.f;
        paddingBottom = 0.0f;

        if ( !TextUtils.isEmpty( value ) ) {

            Pair<String, String> pindex = AttrUtil.parseStringPairInBraces( value );
            
            if ( pindex != null ) {
                // Each total is halved per side. For example, if getValue yields 20 and 10, left
                // and right become 10, and top and bottom become 5.
                paddingLeft = getValue( pindex.first ) / 2;
                paddingRight = paddingLeft;

                paddingBottom = getValue( pindex.second );
                paddingTop = paddingBottom / 2;

                paddingBottom /= 2;
            }
        }
    }

}
