// Stand-in for the POS program that loads this plug-in (not the POS's own code): a unit of work that the host finishes or cancels.
package hr.taltalix.common.processor;

/**
 * The host asks canFinish, then runs doProcessorStuff to carry out the work (for a configuration
 * processor: save the settings). When the user gives up, the host calls cancel instead.
 */
public interface Processor {

    boolean canFinish();

    void doProcessorStuff() throws ProcessorException;

    void cancel() throws ProcessorException;
}
