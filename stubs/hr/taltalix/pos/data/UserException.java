// Stand-in for the POS program that loads this plug-in (not the POS's own code): an error shown to the cashier.
package hr.taltalix.pos.data;

/**
 * Unchecked: functions throw it from methods that declare no throws clause.
 */
public class UserException extends RuntimeException {

    public UserException(String message) {
        super(message);
    }

    public UserException(String message, Throwable cause) {
        super(message, cause);
    }
}
