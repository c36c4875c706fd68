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

    private static final ResourceBundle BUNDLE = UtilitiesText
            .getResourceBundleForName("Plugin");

    private GantnerWriteService gantnerWriteService;

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    public NarukvicaNaplataPluginAction() {
        super("Narukvica", ImageCache.getInstance().getIcon(
                "images/narukvica.png"));
    }

    /**
     * Marks the default payment type with id -1001 and version -1000. It swaps in TIP and keeps
     * the original plugin type in realPluginTip, which NarukvicaNaplataListener restores.
     */
    @Override
    public VrstaNaplate getVrstaNaplate() {
        VrstaNaplate vn = kasaController.getDefaultVrstaNaplate();
        vn.setId(-1001L);
        int pluginTip = vn.getPluginTip();
        vn.setPluginTip(NarukvicaNaplataListener.TIP);
        vn.setRealPluginTip(pluginTip);
        vn.setVerzija(-1000);
        return vn;
    }

    /**
     * fireActionPerformed runs only if the charge went through. On any listed failure the items
     * are reloaded into the container and the message is shown.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            naplatiNarukviceFunkcija();
            fireActionPerformed();
        } catch (CommunicationException | GatException
                | CancelSnimanjeNarukviceException | UserException exception) {
            naplataRacunaContainer.updateStavke((List) racuniController
                    .getStavke());
            exception.printStackTrace();
            TouchscreenOptionDialog.showMessageDialog(exception.getMessage());
        }
    }

    private void naplatiNarukviceFunkcija() throws GatException,
            CommunicationException {

        String poruka = BUNDLE.getString("label.kartica.ubacite");
        int result = TouchscreenOptionDialog.showConfirmationDialog(
                ErrorManager.getParentWindow(), poruka);
        // Here 1 is the only answer that continues. Any other answer cancels, and actionPerformed
        // catches that.
        if (result != 1) {
            throw new CancelSnimanjeNarukviceException("Naplata nije uspjela");
        }
        // The card number is read after the user confirms.
        String cardNumber = gantnerWriteService.getCardNumber();
        NarukvicaNaplataFunctionArguments arguments = NarukvicaNaplataFunctionArgumentsBuilder
                .getInstance().withCardNumber(cardNumber)
                .withRacun(naplataRacunaContainer.getRacun())
                .withNaplataRacuna(naplataRacunaContainer.getNaplataRacuna())
                .createArguments();

        // Checked first with the same function name, type and arguments that are then executed.
        racuniController.canExecuteFunkcija("NARUKVICA_NAPLATA", "FUNKCIJA", arguments);
        racuniController.executeFunkcija("NARUKVICA_NAPLATA", "FUNKCIJA",arguments);
    }
}
