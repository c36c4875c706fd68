/*
 * A POS function that is offered only while the wellness preferences node, the PREFS of the
 * listener in hr.taltalix.pos.model.event.naplata, has "enabled" set to true. Executing it checks
 * for a controller and then shows the card insertion prompt, without using the dialog's answer.
 * Spring supplies the application and the bill service by bean name through setApplicationContext,
 * while the item and parameter services come through setters. Its arguments are built by the
 * builder that WellnessComparatorFunkcijaArgumentsBuilder.getInstance() returns.
 */
package hr.taltalix.pos.wellness_protrade.model;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.ParametarService;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.functionarguments.builders.impl.WellnessComparatorFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessComparatorFunkcijaArguments;

import java.util.prefs.Preferences;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WellnessComparatorFunkcija
        extends Funkcija<WellnessComparatorFunkcijaArguments, WellnessComparatorFunkcijaArgumentsBuilder>
        implements ApplicationContextAware {

    /**
     * This is PREFS of the same-named listener in hr.taltalix.pos.model.event.naplata. It is written
     * out in full because this package has its own WellnessStorageListener.
     */
    private static final Preferences wellnessPreferences = hr.taltalix.pos.model.event.naplata.WellnessStorageListener.PREFS;

    private KagApplication application;

    private RacunService racunService;

    private StavkaService stavkaService;

    private ParametarService parametarService;


    public WellnessComparatorFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        // The controller is not consulted here, and a missing key defaults to false, so the
        // function stays unavailable until the preference is written.
        return wellnessPreferences.getBoolean("enabled", false);
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        // A null controller throws IllegalStateException rather than UserException, so it surfaces
        // as a program error and not as a message to the operator.
        if (null == controller) {
            throw new IllegalStateException();
        }

        String poruka = BUNDLE.getString("label.kartica.ubacite");

        TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The beans named kagApplication and racunService must exist and have these types; a
        // missing name makes getBean throw a BeansException and a wrong type fails the cast with
        // ClassCastException.
        application = (KagApplication) applicationContext.getBean("kagApplication");
        racunService = (RacunService) applicationContext.getBean("racunService");
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }

    public void setParametarService(ParametarService parametarService) {
        this.parametarService = parametarService;
    }

    @Override
    protected WellnessComparatorFunkcijaArgumentsBuilder createBuilderInstance() {
        return WellnessComparatorFunkcijaArgumentsBuilder.getInstance();
    }
}
