// Stand-in for the POS program that loads this plug-in (not the POS's own code): the life states of a processor.
package hr.taltalix.common.processor;

public enum ProcessorState {
    /** Created and still usable. */
    ACTIVE,
    /** Cancelled by the user; no more work is accepted. */
    CANCELLED,
    /** Its work is done; no more work is accepted. */
    FINISHED
}
