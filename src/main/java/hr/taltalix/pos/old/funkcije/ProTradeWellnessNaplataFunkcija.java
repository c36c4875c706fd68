/*
 * Opens the payment dialog for the controller's current bill. It first checks that a controller is
 * present and that the function is enabled. It then loads the bill's items through the inherited
 * item service and passes them to PozivNaplata together with the price list, the discount
 * permission, the total and the discount. The dialog is sized, centred and shown, and it disposes
 * itself when committed or cancelled.
 */
package hr.taltalix.pos.old.funkcije;

import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitCancelListener;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.utilities.UtilitiesSwing;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.NaplataFunkcija;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.ui.PozivNaplata;

@Deprecated
public abstract class ProTradeWellnessNaplataFunkcija extends NaplataFunkcija {

    public ProTradeWellnessNaplataFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        if (null == controller) {
            throw new IllegalStateException();
        }
        if (!isEnabled(controller)) {
            throw new UserException(BUNDLE.getString("error.nijeMoguceIzvrsitiFunkciju"));
        }
        Racun r = controller.getRacun();
        Cjenik cjenik = controller.getCjenik();

        final PozivNaplata pn = PozivNaplata.getPozivNaplata(application, racunIznosCalculator, r, getStavkaService().findByRacun(r), cjenik, controller.canChangePopust(),
                r.getTotal(), r.getIznosPopust(), true, null);

        // Commit and cancel are handled alike, by disposing the dialog, so this method does
        // nothing more with the bill once the dialog closes.
        pn.addCommitCancelListener(new CommitCancelListener() {

            public void onCommit(CommitEvent e) {
                pn.dispose();
            }

            public void onCancel(CancelEvent e) {
                pn.dispose();
            }
        });
        // Size and position are set before setVisible, so the dialog first appears at 1280 by 1024
        // in the centre of the screen.
        UtilitiesSwing.safeSetSize(pn, 1280, 1024);
        UtilitiesSwing.centerOnScreen(pn);
        pn.setVisible(true);

    }

}
