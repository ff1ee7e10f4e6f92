package co.midalor.bigfishscenepack.susi.model;

import org.codehaus.jackson.JsonNode;

/**
 * A field's validation message from the account server, e.g. {"msg":"Wrong password"}.
 */
public class ValidationResponse {
    public String msg;

    /**
     * Takes the message from a text node, or from the "msg" member of an object node.
     */
    public void parse(JsonNode node) {
        if (node == null) {
            return;
        }
        // The server may send a bare string or an object. Other shapes, or an object without
        // "msg", leave msg unchanged.
        if (node.isTextual()) {
            msg = node.getTextValue();
        } else if (node.get("msg") != null) {
            msg = node.get("msg").getTextValue();
        }
    }
}
