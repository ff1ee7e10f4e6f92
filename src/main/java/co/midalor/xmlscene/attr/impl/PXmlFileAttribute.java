/*
 * Loads a layout file from the builder's assets and merges it into the builder tree during the
 * builder phase, with Urgent priority. apply(Context, XMLSceneViewBuilder) builds a new builder
 * from the file. If the loaded root has the same view name as the current builder, their
 * attributes are merged per class and the file's children are appended. Otherwise the whole loaded
 * tree is added as a single child. The building-result and pre-build hooks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.LayoutFactory;
import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Attribute implementation for xml property
 * 
 * 
 */
public final class PXmlFileAttribute implements IXMLScenePrioritizedAttribute {

    private String fileName;
    private IAssetsContext assetsContext;

    /**
     * Keyed by concrete class, so a later attribute of the same class replaces an earlier one in
     * the map.
     */
    private void addAllAttributesToMap(List<IXMLSceneAttribute> attributes, HashMap<Class<?>, IXMLSceneAttribute> map) {

        for ( IXMLSceneAttribute att : attributes ) {

            IXMLSceneAttribute a = att;

            map.put( a.getClass(), a );
        }
    }

    private void processNewBuilder( XMLSceneViewBuilder builder, XMLSceneViewBuilder newBuilder ) {
        // The one-element list means exactly one child is added: the loaded builder itself.
        ArrayList<XMLSceneViewBuilder> values = new ArrayList<XMLSceneViewBuilder>( 1 );
        values.add( newBuilder );

        for ( XMLSceneViewBuilder v : values ) {
            builder.addChildViewBuilder( v );
        }
    }

    private void processTheSameBuilder( Context context, XMLSceneViewBuilder currentBuilder,
            XMLSceneViewBuilder newBuilder ) {
        List<IXMLSceneAttribute> currentBuilderAttrs = currentBuilder.getAttributes();
        List<IXMLSceneAttribute> newBuilderAttrs = newBuilder.getAttributes();

        // attributes of the current builder override those loaded from the file
        HashMap<Class<?>, IXMLSceneAttribute> composedAttrMap = new HashMap<Class<?>, IXMLSceneAttribute>();
        // Order matters here. File attributes go in first and current ones second, so for any
        // class present in both, the current builder's instance wins.
        addAllAttributesToMap( newBuilderAttrs, composedAttrMap );
        addAllAttributesToMap( currentBuilderAttrs, composedAttrMap );

        // apply all composed attrs to the current builder
        Collection<IXMLSceneAttribute> composedAttrs = composedAttrMap.values();
        // HashMap iteration order is unspecified, so attributes are added and applied in no
        // particular order.
        for ( IXMLSceneAttribute a : composedAttrs ) {

            currentBuilder.addAttribute( a );
            // This attribute is skipped so it does not run apply again on the same builder and
            // reload the file.
            if ( a != this ) {
                a.apply( context, currentBuilder );
            }
        }

        // append all child builders
        for ( XMLSceneViewBuilder v : newBuilder.getChildViewBuilders() ) {
            currentBuilder.addChildViewBuilder( v );
        }
    }

    @Override
    public void setupValue( String value ) {
        fileName = value;
    }

    @Override
    public void apply( Context context, XMLSceneViewBuilder viewBuilder ) {
        assetsContext = viewBuilder.getAssetsContext();

        // Without an assets context or a file name, nothing is loaded.
        if ( assetsContext != null ) {
            if ( fileName != null ) {
                LayoutFactory factory = new LayoutFactory();
                XMLSceneViewBuilder newBuilder = factory.createViewBuilder( context, fileName, assetsContext );

                // The merge or append is chosen by comparing the view names of the current builder
                // and the loaded root.
                if ( viewBuilder.getViewName().equals( newBuilder.getViewName() ) ) {
                    processTheSameBuilder( context, viewBuilder, newBuilder );
                } else {
                    processNewBuilder( viewBuilder, newBuilder );
                }
            }
        }
    }

    @Override
    public void apply( BuildingResult result ) {
    }

    @Override
    public void onPreBuildView( Context context, IXMLSceneConcreteViewBuilder builder,
            IXMLSceneConcreteViewBuilder parent ) {
    }

    @Override
    public AttributePriority getPriority() {
        return AttributePriority.Urgent;
    }

}
