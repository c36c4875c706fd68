// Stand-in for the POS program that loads this plug-in (not the POS's own code): a plug-in that has a configuration step.
package hr.taltalix.pos.plugins;

import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;
import hr.taltalix.wizard.WizardStepPanel;

/**
 * See WizardStepPanel for how the host runs the step.
 */
public interface ConfigurablePlugin {

    /** The step panel working on processor (one from createProcessor). */
    WizardStepPanel getConfigurationPanel(PluginConfigurationProcessor processor, WizardStepPanel cancelBackListener);

    PluginConfigurationProcessor createProcessor();

    /** The plug-in's place among the configuration steps, lowest first. */
    Integer getRedniBroj();
}
