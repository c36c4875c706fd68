// Stand-in for the POS program that loads this plug-in (not the POS's own code): an error of a processor (a unit of work with a state).
package hr.taltalix.common.processor;

/**
 * Unchecked: the plug-in calls state checks from methods that declare no exception.
 */
public class ProcessorException extends RuntimeException {

    public ProcessorException(String message) {
        super(message);
    }
}
