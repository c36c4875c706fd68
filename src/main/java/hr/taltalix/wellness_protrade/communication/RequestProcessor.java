/*
 * Maps one request string to its reply text, or throws CommunicationException.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

public interface RequestProcessor {

    String processRequest(String request) throws CommunicationException;

}
