// Stand-in for the POS program that loads this plug-in (not the POS's own code): a payment plug-in that runs before the bill is paid.
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.wizard.WizardStepPanel;

import org.springframework.context.ApplicationContextAware;

/**
 * Before a bill is paid the POS calls handle(controller, event) on every such bean: when the
 * listener is enabled and takes the payment's type, checkSpecific may refuse the payment by
 * throwing, and consumeEvent does the listener's work (true when it did). An exception stops the
 * payment.
 */
public abstract class PreNaplataListener implements ApplicationContextAware {
    /**
     * The controller of the bill being paid, set before the listener runs.
     */
    protected RacuniController controller;

    protected abstract boolean consumeEvent(PreNaplataPluginEvent e) throws PluginException;

    public abstract NaplataPluginPanel getNewPanel() throws PluginException;

    public abstract boolean isEnabled() throws PluginException;

    /**
     * Refuses the payment by throwing; by default every payment passes.
     */
    public void checkSpecific(PreNaplataPluginEvent event) {
    }

    /**
     * The plug-in payment type this listener takes, or null for every payment.
     */
    public String getTip() {
        return null;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public String getDescription() {
        return getName();
    }

    /**
     * The listener's place in the POS's list of plug-ins.
     */
    public Integer getRedniBroj() {
        return 0;
    }

    /**
     * A listener has no configuration step unless it gives one.
     */
    public WizardStepPanel getConfigurationPanel(PluginConfigurationProcessor processor, WizardStepPanel wsp) {
        return null;
    }

    public PluginConfigurationProcessor createProcessor() {
        return null;
    }

    public boolean handle(RacuniController racuniController, PreNaplataPluginEvent event) throws PluginException {
        String tip = getTip();
        if (!isEnabled() || (tip != null && !tip.equals(String.valueOf(event.getVrstaNaplate().getPluginTip())))) {
            return false;
        }
        this.controller = racuniController;
        checkSpecific(event);
        return consumeEvent(event);
    }
}
