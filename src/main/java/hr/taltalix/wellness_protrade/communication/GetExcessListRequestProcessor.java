package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

/**
 * Test processor returning two excess-list entries in the EXC#...#$ form, separated by a newline.
 * It answers getexcesslist only; any other request goes to next.
 */
public class GetExcessListRequestProcessor extends AbstractGatRequestProcessor implements RequestProcessor {
       public GetExcessListRequestProcessor(RequestProcessor next) {
        super(next);
    }

    @Override
    public String processRequest(String request) throws CommunicationException {
        if (!"getexcesslist".equals(getRequestId(request))) {
            return next.processRequest(request);
        }
        return "<gatwriter>\n" +
                "\t<response id=\"getexcesslist\">\n" +
                "\t\t<excesslist>EXC#32142#1#900#$\n" +
                "EXC#33454#2#600#$</excesslist>\n" +
                "\t\t<errorcode>0</errorcode>\n" +
                "\t\t<errormessage>OK.</errormessage>\n" +
                "\t</response>\n" +
                "</gatwriter>";
    }


}
