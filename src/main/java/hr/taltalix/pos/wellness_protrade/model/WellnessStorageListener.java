/*
 * A wellness pre-payment plugin that supplies a payment panel, a configuration wizard step and its
 * configuration processor. setApplicationContext must run first, because it stores the context
 * that createProcessor uses to fetch the wellnessConfigurationProcessor bean. The same call sets
 * the application that is passed to the configuration panel. The payment panel is a new
 * WellnessNaplataPluginPanel given the injected item factory. The plugin reports itself as not
 * enabled and consumes no events, and its name and description come from the Plugin resource
 * bundle.
 */
package hr.taltalix.pos.wellness_protrade.model;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.calc.DefaultIznosRounder;
import hr.taltalix.pos.calc.IznosRounder;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.ParametarService;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.model.event.naplata.PreNaplataListener;
import hr.taltalix.pos.model.event.naplata.PreNaplataPluginEvent;
import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.wellness_protrade.controller.WellnessConfigurationProcessor;
import hr.taltalix.wellness_protrade.old.WellnessNaplataPluginPanel;
import hr.taltalix.wellness_protrade.ui.WellnessConfigurationPanel;
import hr.taltalix.wizard.WizardStepPanel;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class WellnessStorageListener extends PreNaplataListener {

    static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    protected static final Log LOG = LogFactory.getLog(WellnessStorageListener.class);
    /**
     * This is PREFS of the same-named listener in hr.taltalix.pos.model.event.naplata, not of this
     * class. The full name avoids the clash.
     */
    private static final Preferences wellnessPreferences = hr.taltalix.pos.model.event.naplata.WellnessStorageListener.PREFS;

    protected ApplicationContext applicationContext;

    private KagApplication application;

    private StavkaFactory stavkaFactory;

    private StavkaService stavkaService;
    private ParametarService parametarService;

    private ArtikalCjenikaService artikalCjenikaService;

    private RandomEanUidGenerator randomEanUidGenerator = new RandomEanUidGenerator();

    private final IznosRounder rounder = new DefaultIznosRounder(2);


    @Override
    public String getTip() {
        return "890";
    }

    @Override
    protected boolean consumeEvent(PreNaplataPluginEvent e) throws PluginException {
        return false;
    }

    @Override
    public NaplataPluginPanel getNewPanel() throws PluginException {

        // A new panel is built on each call and receives the item factory as it stands at that
        // moment, so setStavkaFactory must run first or the panel gets null.
        WellnessNaplataPluginPanel pluginPanel = new WellnessNaplataPluginPanel();
        pluginPanel.setStavkaFactory(stavkaFactory);
        return pluginPanel;
    }

    @Override
    public boolean isEnabled() throws PluginException {
        // Returns false regardless of the wellness "enabled" preference, which this method does
        // not read.
        return false;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        // The context is kept for createProcessor, which looks up its bean on every call, while
        // the application is resolved once here for getConfigurationPanel.
        application = (KagApplication) applicationContext.getBean("kagApplication");
    }

    @Override
    public Integer getRedniBroj() {
        return 3;
    }


    @Override
    public WizardStepPanel getConfigurationPanel(PluginConfigurationProcessor processor, WizardStepPanel wsp) {
        // A processor of another type throws ClassCastException at run time.
        return new WellnessConfigurationPanel(application, (WellnessConfigurationProcessor) processor, wsp);
    }

    @Override
    public String getDescription() {
        return BUNDLE.getString("description.wellnessDodatak");
    }

    @Override
    public String getName() {
        return BUNDLE.getString("title.wellness");
    }

    @Override
    public PluginConfigurationProcessor createProcessor() {
        // Each call asks the context for the bean, so whether a new or a shared processor is
        // returned depends on that bean's Spring scope.
        return (PluginConfigurationProcessor) applicationContext.getBean("wellnessConfigurationProcessor");
    }


    public void setStavkaFactory(StavkaFactory stavkaFactory) {
        this.stavkaFactory = stavkaFactory;
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }

    public void setParametarService(ParametarService parametarService) {
        this.parametarService = parametarService;
    }

    public void setArtikalCjenikaService(ArtikalCjenikaService artikalCjenikaService) {
        this.artikalCjenikaService = artikalCjenikaService;
    }


    private static class RandomEanUidGenerator {

        /**
         * Builds a 7-digit id from the current time of day; if too few digits
         * are available, waits briefly and tries again.
         */
        public static String generate() {
            // Hour and minute are appended without zero padding, while seconds below 10 get one
            // leading zero; at 14:30:45.123 the digits are "143045123" and the id is "1430451".
            StringBuilder sb = new StringBuilder();
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            sb.append(instance.get(Calendar.HOUR_OF_DAY));
            sb.append(instance.get(Calendar.MINUTE));
            int second = instance.get(Calendar.SECOND);
            int miliseconds = instance.get(Calendar.MILLISECOND);
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
            // Milliseconds below 10 become two digits (7 gives "07") and those from 10 to 99 stay
            // two digits, so only values from 100 up add a third digit.
            if (miliseconds < 10) {
                sb.append("0" + miliseconds);
            } else {
                sb.append(miliseconds);
            }
            String generatedUid;
            try {
                // At 9:05:03.042 the digits are "950342", only six, so substring throws and the
                // catch branch retries; six digits occur only when hour and minute are single
                // digits and milliseconds are below 100.
                generatedUid = sb.toString().substring(0, 7);
            } catch (StringIndexOutOfBoundsException e) {
                try {
                    // After the 14 ms pause the method calls itself, repeating until enough digits
                    // are present, for instance once milliseconds reach 100; an interrupt is only
                    // printed before the retry.
                    Thread.sleep(14);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                generatedUid = generate();
            }
            return generatedUid;
        }
    }
}
