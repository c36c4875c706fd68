package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

public class ClearCardRequestProcessor extends AbstractGatRequestProcessor implements RequestProcessor {


    public ClearCardRequestProcessor(RequestProcessor next) {
        super(next);
    }

    /**
     * Always answers with a fixed success, errorcode 0 and "OK.", the same as GW_OK. It never
     * reads the request or passes it to next.
     */
    @Override
    public String processRequest(final String requestXml) throws CommunicationException {
        String response = "<gatwriter>\n" +
                "\t<response id=\"clearcard\">\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t</response>\n" +
                "</gatwriter>";
        return response;
    }
}
