/*
 * Plugs the wellness configuration into the POS plugin framework. Spring calls
 * setApplicationContext, which stores the context and pulls the application bean and its main
 * window from it. createProcessor then fetches the processor bean, and getConfigurationPanel
 * builds a wizard panel around that processor. setApplicationContext must run first, since both
 * other methods read the fields it sets.
 */
package hr.taltalix.pos.configurator;

import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.plugins.ConfigurablePlugin;
import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;
import hr.taltalix.wellness_protrade.controller.WellnessConfigurationProcessor;
import hr.taltalix.wellness_protrade.ui.WellnessConfigurationPanel;
import hr.taltalix.wizard.WizardStepPanel;

import java.awt.Frame;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WellnessPlugin implements ConfigurablePlugin, ApplicationContextAware {
    private ApplicationContext applicationContext;
    private KagApplication application;
    protected Frame mainWindow;

    /**
     * conf is cast to WellnessConfigurationProcessor, so it must be the object createProcessor
     * returned; any other processor type throws ClassCastException.
     */
    public  WizardStepPanel getConfigurationPanel(PluginConfigurationProcessor conf, WizardStepPanel cancelBackListener) {
        return new WellnessConfigurationPanel(application, (WellnessConfigurationProcessor)conf, cancelBackListener);
    }

    public PluginConfigurationProcessor createProcessor() {
        return (PluginConfigurationProcessor)applicationContext.getBean("wellnessConfigurationProcessor");
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        this.application = (KagApplication)applicationContext.getBean("kagApplication");
        this.mainWindow = application.getMainWindow();
    }

    @Override
    public Integer getRedniBroj() {
        return 4;
    }
}
