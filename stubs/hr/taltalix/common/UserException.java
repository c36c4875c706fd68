// Stand-in for the POS program that loads this plug-in (not the POS's own code): an error whose message is shown to the cashier.
package hr.taltalix.common;

/**
 * Unchecked: the plug-in throws it from methods that declare no exception.
 */
public class UserException extends RuntimeException {

    public UserException(String message) {
        super(message);
    }
}
