// Stand-in for the POS program that loads this plug-in (not the POS's own code): a failure to talk to a device or server.
package hr.taltalix.pos.communication;

public class CommunicationException extends Exception {

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
