/*
 * Acts as one link in a chain of request handlers: it checks the request's id, replies itself only
 * on an exact match, and otherwise returns whatever the next handler produces.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

/**
 * Test processor that answers getcardnumber with errorcode 0 and uid 1234567. Any other request
 * goes to next.
 */
public class GetCardNumberRequestProcessor extends AbstractGatRequestProcessor implements RequestProcessor {
    public GetCardNumberRequestProcessor(RequestProcessor next) {
        super(next);
    }

    @Override
    public String processRequest(String request) throws CommunicationException {
        if (!"getcardnumber".equals(getRequestId(request))) {
            // The request is passed on unchanged, so a processor built with a null next can handle
            // only getcardnumber requests.
            return next.processRequest(request);
        }
        return "<gatwriter>\n" +
                "\t<response id=\"getcardnumber\">\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t\t<uid>1234567</uid>\n" +
                "\t</response>\n" +
                "</gatwriter>";
    }
}
