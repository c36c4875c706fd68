/*
 * A POS function gated by the "enabled" flag in the wellness preferences shared with the listener
 * in hr.taltalix.pos.model.event.naplata. When executed, it shows the card insertion prompt and
 * ignores the answer. Spring injects the application, bill and article services by bean name
 * through setApplicationContext. The item service and the waiter action service arrive through
 * setters. Arguments are built by the builder that
 * WellnessExcessCheckFunkcijaArgumentsBuilder.getInstance() returns.
 */
package hr.taltalix.pos.wellness_protrade.model;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.ArtikalService;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.functionarguments.builders.impl.WellnessExcessCheckFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessExcessCheckFunkcijaArguments;

import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WellnessExcessCheckFunkcija
        extends Funkcija<WellnessExcessCheckFunkcijaArguments, WellnessExcessCheckFunkcijaArgumentsBuilder>
        implements ApplicationContextAware {

    protected static final Log LOG = LogFactory.getLog(WellnessExcessCheckFunkcija.class);
    /**
     * This is PREFS of the same-named listener in hr.taltalix.pos.model.event.naplata. The fully
     * qualified name avoids the WellnessStorageListener of this package.
     */
    private static final Preferences wellnessPreferences = hr.taltalix.pos.model.event.naplata.WellnessStorageListener.PREFS;

    private KagApplication application;

    private RacunService racunService;

    private ArtikalService artikalService;

    private StavkaService stavkaService;

    private AkcijaKonobaraService akcijaKonobaraService;

    public WellnessExcessCheckFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        // Here a null controller yields false instead of an exception, so the function is simply
        // not offered.
        if (null == controller) {
            return false;
        }

        // A missing key reads as false, so the function stays unavailable until the preference is
        // set.
        return wellnessPreferences.getBoolean("enabled", false);
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        // The controller is not read here, so the prompt is shown whenever execute is called, even
        // with a null controller and whatever isEnabled would report.
        String poruka = BUNDLE.getString("label.kartica.ubacite");
        TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Each lookup throws a BeansException if the bean name is missing, and the cast fails with
        // ClassCastException if the bean has another type.
        application = (KagApplication) applicationContext.getBean("kagApplication");
        racunService = (RacunService) applicationContext.getBean("racunService");
        artikalService = (ArtikalService) applicationContext.getBean("artikalService");
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }


    public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
        this.akcijaKonobaraService = akcijaKonobaraService;
    }

    @Override
    protected WellnessExcessCheckFunkcijaArgumentsBuilder createBuilderInstance() {
        return WellnessExcessCheckFunkcijaArgumentsBuilder.getInstance();
    }
}
