/*
 * Charges a bill to a wristband card. The user is first asked to insert the card. The card number
 * is then read through the Gantner write service and bundled with the current bill and payment
 * into arguments for the "NARUKVICA_NAPLATA" function, which is checked and then executed on the
 * bills controller. Any failure is caught in actionPerformed, which resyncs the payment items and
 * shows the error text. getVrstaNaplate supplies the payment type tagged with the Gantner listener
 * type, and the write service must be injected before the action runs.
 */
package hr.taltalix.pos.naplata.listener;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.ui.ImageCache;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.VrstaNaplate;
import hr.taltalix.pos.model.NaplataPluginAction;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaNaplataFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.NarukvicaNaplataFunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

public class NarukvicaNaplataPluginAction extends NaplataPluginAction {
    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    private GantnerWriteService gantnerWriteService;

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    public NarukvicaNaplataPluginAction() {
        super("Narukvica", ImageCache.getInstance().getIcon("images/narukvica.png"));
    }

    @Override
    public VrstaNaplate getVrstaNaplate() {
        // The original plugin type is read before it is overwritten, so it can be kept as the real
        // plugin type.
        VrstaNaplate vn = kasaController.getDefaultVrstaNaplate();
        int pluginTip = vn.getPluginTip();
        vn.setPluginTip(GantnerPostNaplataListener.TIP);
        vn.setRealPluginTip(pluginTip);
        vn.setVerzija(-1000);
        return vn;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            naplatiNarukviceFunkcija();
            // Listeners are notified only when the charge finished without an exception.
            fireActionPerformed();
        } catch (final CommunicationException | GatException | CancelSnimanjeNarukviceException | UserException exception) {
            // After a failed or cancelled charge, the container's item list is reloaded from the
            // bills controller.
            naplataRacunaContainer.updateStavke((List) racuniController.getStavke());
            exception.printStackTrace();
            TouchscreenOptionDialog.showMessageDialog(exception.getMessage());
        }
    }

    private void naplatiNarukviceFunkcija() throws GatException, CommunicationException {
        final String poruka = BUNDLE.getString("label.kartica.ubacite");
        final int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // Only result 1 proceeds; any other answer throws the cancel exception, which
        // actionPerformed catches and displays like any other failure.
        if (result == 1) {
            final String cardNumber = gantnerWriteService.getCardNumber();
            final NarukvicaNaplataFunctionArguments arguments = NarukvicaNaplataFunctionArgumentsBuilder.getInstance()
                    .withCardNumber(cardNumber)
                    .withRacun(naplataRacunaContainer.getRacun())
                    .withNaplataRacuna(naplataRacunaContainer.getNaplataRacuna())
                    .createArguments();
            // The check runs first, with the same function name, type and arguments that the
            // execution then uses.
            racuniController.canExecuteFunkcija("NARUKVICA_NAPLATA", "FUNKCIJA", arguments);
            racuniController.executeFunkcija("NARUKVICA_NAPLATA", "FUNKCIJA", arguments);
        } else {
            throw new CancelSnimanjeNarukviceException("Naplata nije uspjela");
        }
    }
}
