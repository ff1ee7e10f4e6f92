/*
 * Turns an XML scene description into a view builder, and from there into a built layout. The
 * stream path runs a SAX parse through XMLSceneParseHandler, which fills in a tree of builders.
 * The layout path instead asks the assets context for the builder by path, then builds it with the
 * context and two null arguments.
 */
package co.midalor.xmlscene;

import android.content.Context;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LayoutFactory {
    private static final String TAG = LayoutFactory.class.getSimpleName();

    private XMLSceneViewBuilder createViewBuilder(final InputStream input, final IAssetsContext assetsContext) {
        final XMLSceneParseHandler parseHandler = new XMLSceneParseHandler(assetsContext);
        try {
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            final SAXParser saxParser = saxParserFactory.newSAXParser();
            // A parse error is only logged, so whatever the handler built before the error is
            // still returned. If no element was reached, the handler's default builder is returned
            // instead.
            saxParser.parse(input, parseHandler);
        } catch (Exception ex) {
            XMLSceneLog.e(TAG, ex.getMessage(), ex);
        }
        // The result is read before release() because release clears the handler's result field.
        final XMLSceneViewBuilder result = parseHandler.getParseResult();
        parseHandler.release();
        return result;
    }

    public BuildingResult createLayout(final Context context, final String xmlPath, final IAssetsContext assetsContext) {
        if (context == null || xmlPath == null || assetsContext == null) {
            // Any null argument gives a null result instead of an exception.
            return null;
        }
        final XMLSceneViewBuilder result = createViewBuilder(context, xmlPath, assetsContext);
        return result.build(context, null, null);
    }

    public XMLSceneViewBuilder createViewBuilder(final Context context, final String xmlPath, final IAssetsContext assetsContext) {
        return assetsContext.getXmlScene(context, xmlPath);
    }
}
