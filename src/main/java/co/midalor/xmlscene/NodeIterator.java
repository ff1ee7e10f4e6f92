/*
 * Walks the nodes of a DOM NodeList in index order with a forward-only cursor. Each instance makes
 * one pass, and a null list reads as empty.
 */
package co.midalor.xmlscene;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeIterator implements Iterator<Node> {

    NodeList nodeList;
    int curPos;

    public NodeIterator(final NodeList nodeList) {
        this.nodeList = nodeList;
        curPos = 0;
    }

    @Override
    public boolean hasNext() {
        boolean result = false;
        if (nodeList != null) {
            // The bound is the list's length at the time of the call.
            if (curPos < nodeList.getLength()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Node next() {
        // Out-of-range positions are not checked here, so hasNext must guard each call.
        Node node = nodeList.item(curPos);
        ++curPos;
        return node;
    }

    @Override
    public void remove() {
        // Not supported
    }
}
