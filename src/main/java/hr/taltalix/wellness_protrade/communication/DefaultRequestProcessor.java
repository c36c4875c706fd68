/*
 * Ends a processor chain by answering any request with a gatwriter element holding an empty error
 * element.
 */
package hr.taltalix.wellness_protrade.communication;

public class DefaultRequestProcessor implements RequestProcessor {

    @Override
    public String processRequest(String requestXml) {
        return "<gatwriter>" +
                        "<error>\n" +
                        "</error>" +
                "</gatwriter>";
    }
}
