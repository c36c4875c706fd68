/*
 * Base for a chain of request processors, where each one holds the next and decides by the request
 * id whether to answer or pass the XML on. getRequestId cuts the gatwriter element out of a
 * possibly larger text, parses it with DOM and reads the id attribute of its request child.
 * getChildByName finds that child.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class AbstractGatRequestProcessor implements RequestProcessor {

    private static final String REQUEST = "request";
    private static final String ROOT = "gatwriter";

    protected static final String ERRORCODE = "errorcode";
    protected static final String ERRORMESSAGE = "errormessage";

    /**
     * Gets every request this processor does not answer; subclasses call it directly.
     */
    protected RequestProcessor next;

    public AbstractGatRequestProcessor(RequestProcessor next) {
        this.next = next;
    }

    /**
     * The id of the request element in the gatwriter element, which may sit in a Transmission
     * wrapper whose end has not been read.
     */
    protected String getRequestId(String requestXml) throws CommunicationException {
        try {
            String end = "</" + ROOT + ">";
            // Keeps the text from the first "<gatwriter" through the end of the first
            // "</gatwriter>", which drops any enclosing Transmission markup. A missing start tag
            // makes indexOf return -1, so substring throws and the catch reports it.
            String gatwriter = requestXml.substring(requestXml.indexOf("<" + ROOT), requestXml.indexOf(end) + end.length());
            Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(gatwriter))).getDocumentElement();
            Node request = getChildByName(root.getChildNodes(), REQUEST);
            // A missing request element or id attribute yields null, not an exception, so callers
            // comparing ids simply see no match.
            Node id = null == request ? null : request.getAttributes().getNamedItem("id");
            return null == id ? null : id.getNodeValue();
        } catch (Exception e) {
            // Parse, configuration and substring failures all surface as one
            // CommunicationException carrying the whole request text.
            throw new CommunicationException("Neispravan zahtjev: " + requestXml, e);
        }
    }

    static Node getChildByName(NodeList nodes, String name) {
        // A null or empty name is rejected, a null list gives null, and the first case-insensitive
        // match wins.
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
