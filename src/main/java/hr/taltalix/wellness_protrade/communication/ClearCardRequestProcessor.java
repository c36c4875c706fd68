package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

public class ClearCardRequestProcessor extends AbstractGatRequestProcessor implements RequestProcessor {


    public ClearCardRequestProcessor(RequestProcessor next) {
        super(next);
    }

    /**
     * Answers clearcard with a fixed success, errorcode 0 and "OK.", the same as GW_OK. Any other
     * request goes to next.
     */
    @Override
    public String processRequest(final String requestXml) throws CommunicationException {
        if (!"clearcard".equals(getRequestId(requestXml))) {
            return next.processRequest(requestXml);
        }
        return "<gatwriter>\n" +
                "\t<response id=\"clearcard\">\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t</response>\n" +
                "</gatwriter>";
    }
}
