// Stand-in for the POS program that loads this plug-in (not the POS's own code): one step (page) of the POS configuration wizard.
package hr.taltalix.wizard;

import hr.taltalix.common.processor.Processor;

import javax.swing.JPanel;

/**
 * A configuration step. How a host runs a plug-in's step:
 * <ol>
 * <li>processor = plugin.createProcessor(); panel = plugin.getConfigurationPanel(processor, null)
 * (the second argument is the step to go back to, or null);</li>
 * <li>panel.readSettings(settings), where settings is the POS configuration
 * (a PosKonfiguracijaProcessor that gives the kasa), fills the panel from the processor;</li>
 * <li>the host shows the panel in a modal dialog with OK and Cancel;</li>
 * <li>on OK the host finishes the step with panel.storeSettings(settings), which moves the
 * panel's values into the processor, and then, when processor.canFinish(), runs
 * processor.doProcessorStuff(), which saves them;</li>
 * <li>on Cancel the host calls processor.cancel().</li>
 * </ol>
 */
public abstract class WizardStepPanel extends JPanel {

    /** The step that going back or cancelling returns to, or null (kept for the wizard). */
    private final WizardStepPanel cancelBackListener;

    /**
     * @param cancelBackListener the step that going back or cancelling returns to, or null
     */
    protected WizardStepPanel(WizardStepPanel cancelBackListener) {
        this.cancelBackListener = cancelBackListener;
    }

    public abstract void setProcessor(Processor processor);

    /** Fills the panel; settings is the POS configuration. */
    public abstract void readSettings(Object settings) throws IllegalArgumentException;

    /** Finishes the step: moves the panel's values into its processor. */
    public abstract void storeSettings(Object settings) throws IllegalArgumentException;

    public abstract String getDescription();

    public abstract String getStepLabel();

    public abstract boolean canGoBack();
}
