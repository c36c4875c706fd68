// Stand-in for the POS program that loads this plug-in (not the POS's own code): an error raised by a plug-in.
package hr.taltalix.common.model.event;

/**
 * Unchecked: the plug-in throws it from methods that declare only other exceptions.
 */
public class PluginException extends RuntimeException {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
