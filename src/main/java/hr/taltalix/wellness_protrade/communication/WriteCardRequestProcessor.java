/*
 * Serves the card-write request in the handler chain; apart from its id nothing in the request is
 * read, so the reply never depends on the card or service sent.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

/**
 * Test processor that answers writecard with errorcode 0 and "OK.". Any other request goes to
 * next.
 */
public class WriteCardRequestProcessor extends AbstractGatRequestProcessor implements RequestProcessor {
       public WriteCardRequestProcessor(RequestProcessor next) {
        super(next);
    }

    @Override
    public String processRequest(String request) throws CommunicationException {
        if (!"writecard".equals(getRequestId(request))) {
            return next.processRequest(request);
        }
        // The reply ends with the closing gatwriter line, which is where the client's line-by-line
        // reader stops.
        return "<gatwriter>\n" +
                "\t<response id=\"writecard\">\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t</response>\n" +
                "</gatwriter>";
    }
}
