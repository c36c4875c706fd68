/*
 * Serves the stationary query in the handler chain with a fixed string, so every matching request
 * gets the same XML whatever else it contains.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

/**
 * Test processor that reports isstationary 0 with errorcode 0. Any other request goes to next.
 */
public class IsStationaryRequestProcessor extends AbstractGatRequestProcessor implements RequestProcessor {
     public IsStationaryRequestProcessor(RequestProcessor next) {
        super(next);
    }

    @Override
    public String processRequest(String request) throws CommunicationException {
        // Equals is called on the literal, so a null id from getRequestId counts as no match and
        // the request moves on to next.
        if (!"isstationary".equals(getRequestId(request))) {
            return next.processRequest(request);
        }
        return "<gatwriter>\n" +
                "\t<response id=\"isstationary\">\n" +
                "\t\t<isstationary>0</isstationary>\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t</response>\n" +
                "</gatwriter>";
    }


}
