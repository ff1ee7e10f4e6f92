/*
 * Builds a tree of XMLSceneViewBuilder objects from SAX events. Each start tag makes a builder
 * named by the tag's qualified name, gives it the assets context and one attribute per XML
 * attribute, and attaches it as a child of the builder on top of the stack before pushing it. Each
 * end tag pops, so the stack always holds the open elements. The first element becomes the result,
 * and getParseResult must be called before release, which clears every field.
 */
package co.midalor.xmlscene;

import android.view.View;

import co.midalor.xmlscene.attr.XMLSceneAttributeFactory;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSceneParseHandler extends DefaultHandler {

    private Stack<XMLSceneViewBuilder> buildersStack = new Stack<XMLSceneViewBuilder>();
    private XMLSceneViewBuilder result;
    private IAssetsContext assetsContext;

    public XMLSceneParseHandler(final IAssetsContext assetsContext) {
        this.assetsContext = assetsContext;
    }

    /**
     * Used when no element was parsed: a bare builder named after android.view.View.
     */
    public static XMLSceneViewBuilder defaultResult() {
        return new XMLSceneViewBuilder().setViewName(View.class.getSimpleName());
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        // The guard keeps a stray end tag from throwing on an empty stack.
        if (!buildersStack.isEmpty()) {
            buildersStack.pop();
        }
    }

    public XMLSceneViewBuilder getParseResult() {
        return (result != null) ? result : defaultResult();
    }

    public void release() {
        assetsContext = null;
        buildersStack = null;
        result = null;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
            throws SAXException {
        final XMLSceneViewBuilder builder = new XMLSceneViewBuilder();
        builder.setViewName(qName);
        builder.setAssetsContext(assetsContext);
        if (attributes != null) {
            final XMLSceneAttributeFactory factory = XMLSceneAttributeFactory.getInstance();
            for (int i = 0; i < attributes.getLength(); ++i) {
                // The factory gives null for an unknown attribute name, and that null is passed on
                // to addAttribute unchanged.
                builder.addAttribute(factory.create(attributes.getQName(i), attributes.getValue(i)));
            }
        }
        // Only the first start tag, the document root, is kept as the result.
        if (result == null) {
            result = builder;
        }

        XMLSceneViewBuilder parentBuilder = null;
        if (!buildersStack.isEmpty()) {
            parentBuilder = buildersStack.peek();
        }

        if (parentBuilder != null) {
            parentBuilder.addChildViewBuilder(builder);
        }

        buildersStack.push(builder);
    }
}
