// Stand-in for the POS program that loads this plug-in (not the POS's own code): base of processors, keeps their state.
package hr.taltalix.common.processor;

public abstract class AbstractProcessor implements Processor {

    /** Starts ACTIVE; subclasses set CANCELLED or FINISHED. */
    protected ProcessorState state = ProcessorState.ACTIVE;

    /**
     * Fails when the processor no longer accepts work: it was cancelled or has finished.
     */
    protected void checkProcessorState() throws ProcessorException {
        if (state == ProcessorState.CANCELLED) {
            throw new ProcessorException("Processor is cancelled");
        }
        if (state == ProcessorState.FINISHED) {
            throw new ProcessorException("Processor is finished");
        }
    }
}
