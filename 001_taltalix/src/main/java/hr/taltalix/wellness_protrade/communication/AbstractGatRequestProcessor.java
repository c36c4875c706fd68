package hr.taltalix.wellness_protrade.communication;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractGatRequestProcessor implements RequestProcessor {

    private static final String REQUEST = "request";
    private static final String ROOT = "gatwriter";

    protected static final String ERRORCODE = "errorcode";
    protected static final String ERRORMESSAGE = "errormessage";

    protected RequestProcessor next;

    /**
     * Later processors in the chain take this as their next handler.
     */
    public AbstractGatRequestProcessor(RequestProcessor next) {
        this.next = next;
    }

    /**
     * Matches node names ignoring case and returns the first match. A null or empty name throws,
     * but a null list returns null.
     */
    private Node getChildByName(NodeList nodes, String name) {
        if (null == name || name.length() == 0) {
            throw new IllegalArgumentException("name == empty");
        }

        if (null == nodes) {
            return null;
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase(name)) {
                return n;
            }
        }
        return null;
    }
}
