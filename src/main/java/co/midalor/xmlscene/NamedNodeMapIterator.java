/*
 * Walks the entries of a DOM NamedNodeMap in index order. The cursor only moves forward, so each
 * instance makes one pass, and a null map reads as empty.
 */
package co.midalor.xmlscene;

import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedNodeMapIterator implements Iterator<Node> {

    private final NamedNodeMap nodeMap;
    private int cur = 0;

    public NamedNodeMapIterator(final NamedNodeMap nodeMap) {
        this.nodeMap = nodeMap;
    }

    @Override
    public boolean hasNext() {
        boolean result = false;
        if (nodeMap != null) {
            // The length is read again on every call, so the bound follows the map's current size.
            if (cur < nodeMap.getLength()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Node next() {
        // There is no bounds check here; callers are expected to call hasNext first.
        Node node = nodeMap.item(cur);
        ++cur;
        return node;
    }

    @Override
    public void remove() {
        // Not supported
    }
}
