/*
 * Answers the clearexcesslist request with a fixed success reply and hands every other request,
 * including one with no request id, to the next processor in the chain.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

public class ClearExcessListRequestProcessor  extends AbstractGatRequestProcessor implements RequestProcessor {


    public ClearExcessListRequestProcessor(RequestProcessor next) {
        super(next);
    }

    /**
     * Answers clearexcesslist with a fixed success (errorcode 0, "OK."). Any other request goes to
     * next.
     */
    @Override
    public String processRequest(final String requestXml) throws CommunicationException {
        // A malformed request makes getRequestId throw CommunicationException here, so it never
        // reaches next.
        if (!"clearexcesslist".equals(getRequestId(requestXml))) {
            return next.processRequest(requestXml);
        }
        return "<gatwriter>\n" +
                "\t<response id=\"clearexcesslist\">\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t</response>\n" +
                "</gatwriter>";
    }
}
