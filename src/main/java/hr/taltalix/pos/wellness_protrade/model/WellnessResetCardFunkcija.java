/*
 * Clears a wellness card after the operator confirms the insertion prompt. It reads the card
 * number from the Gantner write service, checks that card's locker status and then clears the
 * card. The function is offered only when the wellness "enabled" preference is true and the
 * controller grants WELLNESS_CLEAR_CARD. Any exception from the three card calls is rethrown as a
 * UserException carrying its message. The write service comes through a setter that must be called
 * before execute.
 */
package hr.taltalix.pos.wellness_protrade.model;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.functionarguments.builders.impl.WellnessResetCardFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessResetCardFunkcijaArguments;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class WellnessResetCardFunkcija extends Funkcija<WellnessResetCardFunkcijaArguments, WellnessResetCardFunkcijaArgumentsBuilder> {

    protected static final Log LOG = LogFactory.getLog(WellnessResetCardFunkcija.class);
    private static final Preferences wellnessPreferences = hr.taltalix.pos.model.event.naplata.WellnessStorageListener.PREFS;

    private AkcijaKonobaraService akcijaKonobaraService;

    private GantnerWriteService gantnerWriteService;


    public WellnessResetCardFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {

        // The preference is checked first, so the controller is read only when wellness is
        // enabled; past this point a null controller throws NullPointerException at findCanDo.
        if (!wellnessPreferences.getBoolean("enabled", false)) {
            return false;
        }

        return controller.findCanDo("WELLNESS_CLEAR_CARD");
    }

    @Override
    public void execute(RacuniController controller) throws UserException {

        String poruka = BUNDLE.getString("label.kartica.ubacite");
        int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // Only 1 proceeds; any other answer returns quietly without touching the card.
        if (result == 1) {
            try {
                String cardNumber = gantnerWriteService.getCardNumber();
                // The locker status check runs before clearCard, so if it throws, the card is left
                // as it was and the exception's message reaches the operator as a UserException.
                gantnerWriteService.checkLockerStatus(cardNumber);
                gantnerWriteService.clearCard(cardNumber);
            } catch (Exception e) {
                throw new UserException(e.getMessage());
            }

        }
    }

    public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
        this.akcijaKonobaraService = akcijaKonobaraService;
    }

    @Override
    protected WellnessResetCardFunkcijaArgumentsBuilder createBuilderInstance() {
        return WellnessResetCardFunkcijaArgumentsBuilder.getInstance();
    }

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }
}
