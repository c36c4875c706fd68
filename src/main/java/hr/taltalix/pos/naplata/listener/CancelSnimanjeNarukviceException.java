/*
 * Unchecked exception used to stop recording a wristband payment, optionally carrying the reason
 * it was cancelled.
 */
package hr.taltalix.pos.naplata.listener;

public class CancelSnimanjeNarukviceException extends RuntimeException {

    public enum CANCEL_SNIMANJE_EXCEPTION_REASONS {

        NEAKTIVNA_KARTICA, NEMA_SREDSTAVA, NEDOVOLJAN_IZNOS;
    };

    public CancelSnimanjeNarukviceException() {
    }

    public CancelSnimanjeNarukviceException(String message) {
        super(message);
    }

    public CANCEL_SNIMANJE_EXCEPTION_REASONS getReason() {
        return reason;
    }

    /**
     * Remains null when the exception is built with either of the first two constructors.
     */
    private CANCEL_SNIMANJE_EXCEPTION_REASONS reason;

    public CancelSnimanjeNarukviceException(String message, CANCEL_SNIMANJE_EXCEPTION_REASONS reason) {
        super(message);
        this.reason = reason;
    }

}
