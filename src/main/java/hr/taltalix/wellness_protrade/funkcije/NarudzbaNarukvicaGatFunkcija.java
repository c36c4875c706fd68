/*
 * Closes out a wellness wristband card by turning what the card holds into a bill on the point of
 * sale. execute gets the card number either from the card reader or from a number typed into a
 * dialog, and both paths hand it to realExec. realExec checks the card, reads its consumption list
 * and debt, and builds the bill. It then prints the exit confirmation and clears the card.
 * Collaborators arrive through setters and setApplicationContext, and the reader connection is
 * closed in every path that touches it.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitCancelListener;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.utilities.UtilitiesSwing;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.model.functionarguments.builders.impl.NarudzbaNarukvicaGatFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.NarudzbaNarukvicaGatFunkcijaArguments;
import hr.taltalix.pos.ui.BrojGostijuPanel;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.ArtikalDecoder;
import hr.taltalix.wellness_protrade.controller.ExcessListArtikalDecoder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisPotvrdeIzlazaFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.PrepaidFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.IspisPotvrdeIzlazaFunctionArgumentBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.PrepaidFunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.awt.Frame;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A point-of-sale function that Spring wires: services come in through setters, and the
 * application object is looked up from the context.
 */
public class NarudzbaNarukvicaGatFunkcija extends Funkcija<NarudzbaNarukvicaGatFunkcijaArguments, NarudzbaNarukvicaGatFunkcijaArgumentsBuilder> implements ApplicationContextAware {
    protected final static Log LOG = LogFactory.getLog(NarudzbaNarukvicaGatFunkcija.class);

    private RacunService racunService;
    private KagApplication application;
    private ApplicationContext applicationContext;
    private AkcijaKonobaraService akcijaKonobaraService;
    private GantnerWriteService gantnerWriteService;
    /**
     * The same preferences node that WellnessStorageListener uses; its "enabled" key, false when
     * absent, switches the whole function on or off.
     */
    private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;
    /**
     * Set as a side effect of isEnabled and read by canKonobarOpenNewNarudzba, so that check is
     * only valid after isEnabled has stored the controller's register.
     */
    private Kasa kasa;

    protected NarudzbaNarukvicaGatFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        // A null controller disables the function instead of failing.
        if (null == controller) {
            return false;
        }

        Konobar konobar = controller.getKonobar();
        kasa = controller.getKasa();

        // Every condition must hold, and the chain stops at the first false one, so the open-bill
        // count is only queried when the others pass.
        return wellnessPreferences.getBoolean("enabled", false)
                && controller.findCanDo("IZRADA_RACUNA")
                && controller.findCanDo("WELLNESS_CLEAR_CARD")
                && kasa.isDozvoljenUnos()
                && canKonobarOpenNewNarudzba(konobar);
    }

    /**
     * When the register forbids working with open bills, the waiter must have none; two open
     * bills, for example, give false. Otherwise it always gives true.
     */
    private boolean canKonobarOpenNewNarudzba(Konobar konobar) {
        if (kasa.isZabranjenRadSOtvorenimRacunima()) {
            return racunService.countOtvoreniRacuni(konobar) == 0;
        } else {
            return true;
        }
    }

    @Override
    public void execute(final RacuniController controller) throws UserException {
        String poruka = BUNDLE.getString("label.kartica.ubacite");
        final int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // The confirm answer means the card is read from the device; any other answer falls
        // through to manual entry of the number.
        if (result == GantnerWriteService.READ_CARD_DIALOG_CONFIRM) {
            try {
                String cardNumber = gantnerWriteService.getCardNumber();
                realExec(controller, cardNumber);
            } catch (Exception ex) {
                throw new UserException(ex.getMessage());
            } finally {
                gantnerWriteService.closeConnection();
            }
        } else {
            // card number is entered manually
            Frame parentFrame = application.getPosMainWindow();
            // The guest-count panel is reused here to type the wristband number.
            final BrojGostijuPanel panel = new BrojGostijuPanel(null, 14);
            final JDialog dialog = panel.getDialog(parentFrame, BUNDLE.getString("title.brojNarukvice"), true);

            // The callbacks run from the Swing dialog, so commit shows a failure in a message
            // dialog instead of throwing, and both callbacks close the reader connection.
            panel.addCommitCancelListener(
                    new CommitCancelListener() {
                        public void onCancel(CancelEvent e) {
                            gantnerWriteService.closeConnection();
                            dialog.dispose();
                        }

                        @Override
                        public void onCommit(CommitEvent e) {
                            // The dialog is disposed before the work starts, so an error message
                            // is not shown over the entry dialog.
                            dialog.dispose();
                            try {
                                realExec(controller, panel.getBrojGostiju().toString());
                            } catch (UserException ue) {
                                TouchscreenOptionDialog.showMessageDialog(ue.getMessage());
                            } finally {
                                gantnerWriteService.closeConnection();
                            }
                        }
                    }
            );

            UtilitiesSwing.safeSetSize(dialog, 700, 700);
            UtilitiesSwing.centerOnScreen(dialog);
            dialog.setVisible(true);
        }
    }

    /**
     * Reads everything from the card before touching the bill, so a card or locker problem stops
     * the flow with no bill created and the card untouched.
     */
    private void realExec(RacuniController controller, String cardNumber) {
        ArtikalDecoder decoder = new ExcessListArtikalDecoder();

        try {
            if (null == cardNumber) {
                throw new PluginException(BUNDLE.getString("error.greskaPriCitanjuBrojakartice"));
            }

            // The return values of these two checks are not used; only an exception from them
            // stops the flow.
            gantnerWriteService.isCardActive(cardNumber);

            gantnerWriteService.checkLockerStatus(cardNumber);

            List<Excess> excessList = gantnerWriteService.getExcessList(cardNumber);

            Map<String, BigDecimal> artikli = decoder.parse(excessList);

            BigDecimal debt = gantnerWriteService.getDebt(cardNumber);

            // A card with nothing to charge still gets its exit confirmation and is cleared; the
            // exception that follows only reports the empty card to the caller.
            if (!checkIfDataExists(artikli, debt)) {
                printIzlaz(cardNumber, controller);
                clearCard(cardNumber);
                throw new PluginException(BUNDLE.getString("error.nemaPodatakaZaPreuzimanje"));
            }

            // The card is cleared only after the bill and the confirmation succeed, because any
            // exception jumps to the catch and skips clearCard.
            createRacun(cardNumber, artikli, debt, controller);
            printIzlaz(cardNumber, controller);
            clearCard(cardNumber);

        } catch (Exception e) {
            // Every failure is logged with its stack trace and rethrown as a UserException that
            // keeps the cause.
            LOG.error(e.getMessage(), e);
            throw new UserException(e.getMessage(), e);
        }
    }

    /**
     * Opens a bill for one guest, notes the card number on it, then adds a prepaid line for a
     * positive debt. For example, a debt of 12.50 adds a 12.50 prepaid line, while 0 or a negative
     * debt adds none.
     */
    private void createRacun(String cardNumber, Map<String, BigDecimal> artikli, BigDecimal debt, RacuniController controller) {
        noviRacun(controller, 1);
        controller.getRacun().setNapomena(BUNDLE.getString("label.narukvica") + " " + cardNumber);

        if (BigDecimal.ZERO.compareTo(debt) < 0) {
            addPrepaidStavka(debt, controller, cardNumber);
        }

        // The whole article map is checked before any line is added, so articles go onto the bill
        // together or not at all; the prepaid line is already on it by then.
        if (!controller.canAddArtikli(artikli)) {
            throw new IllegalArgumentException(BUNDLE.getString("error.nijeMoguceIzvrsitiFunkcijuDodavanja"));
        }
        for (Map.Entry<String, BigDecimal> entry : artikli.entrySet()) {
            if (!entry.getValue().equals(BigDecimal.ZERO)) {
                controller.addStavka(entry.getKey(), entry.getValue());
            }
        }
    }

    private void printIzlaz(String cardNumber, RacuniController controller)
    {
        // The exit confirmation is a separate plugin function that takes the card number through
        // its arguments.
        IspisPotvrdeIzlazaFunctionArguments arguments = IspisPotvrdeIzlazaFunctionArgumentBuilder.getInstance().withCardNumber(cardNumber).createArguments();
        // Checking first turns a refusal into a clear UserException before anything is executed.
        if (!controller.canExecuteFunkcija("GAT_POTVRDA_IZLAZA", "FUNKCIJA", arguments)) {
            throw new UserException("Nije moguće ispisati potvrdu izlaza");
        }

        controller.executeFunkcija("GAT_POTVRDA_IZLAZA", "FUNKCIJA", arguments);
    }

    /**
     * Reports whether there is anything to charge. compareTo ignores scale, so an empty map with a
     * debt of 0.00 gives false, and a debt of 5 gives true.
     */
    private boolean checkIfDataExists(Map<String, BigDecimal> artikli, BigDecimal debt) throws GatException, CommunicationException {
        if (!artikli.isEmpty()) {
            return true;
        }

        return BigDecimal.ZERO.compareTo(debt) != 0;
    }

    private void addPrepaidStavka(BigDecimal debt, RacuniController controller, String cardNumber) {
        // The amount is the card's debt, and the refund flag is set on the prepaid arguments.
        PrepaidFunctionArguments arguments = PrepaidFunctionArgumentsBuilder.getInstance()
                .setPrepaidActionType(4)
                .setIznos(debt)
                .setPovratSredstava(true)
                .createArguments();

        if (!controller.canExecuteFunkcija("GAT_NARUKVICA_PREPAID", "FUNKCIJA", arguments)) {
            throw new UserException("Nije moguće dodati prepaid");
        }

        controller.executeFunkcija("GAT_NARUKVICA_PREPAID", "FUNKCIJA", arguments);
    }


    private void clearCard(String cardNumber) throws GatException, CommunicationException {
        gantnerWriteService.clearCard(cardNumber);
    }

    /**
     * Adds each storage quantity onto the same key in the first map, changes that map in place and
     * returns it. For example, {A:2} and {A:1, B:3} give {A:3, B:3}. If either map is null, it
     * throws.
     */
    private Map<String, BigDecimal> combineMaps(Map<String, BigDecimal> excessArtikli, Map<String, BigDecimal> dataStorageArtikli) {
        if (null != excessArtikli && null != dataStorageArtikli) {
            for (Map.Entry<String, BigDecimal> entry : dataStorageArtikli.entrySet()) {
                BigDecimal kolicina = entry.getValue();
                if (excessArtikli.containsKey(entry.getKey())) {
                    kolicina = kolicina.add(excessArtikli.get(entry.getKey()));
                }

                excessArtikli.put(entry.getKey(), kolicina);
            }

            return excessArtikli;
        }

        throw new IllegalArgumentException(BUNDLE.getString("error.nijeMoguceSpojitiArtikle"));
    }

    /**
     * A UserException from creating the bill reaches the caller, so nothing goes on another bill and
     * the card keeps its data; the caller shows its message.
     */
    public void noviRacun(RacuniController controller, Integer brojGostiju) {
        // The bill is created through the controller with "FUNKCIJA" as its source and the given
        // guest count.
        controller.createRacun("FUNKCIJA", brojGostiju);
        controller.getRacun();
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        // The kagApplication bean supplies the main window that parents the manual-entry dialog.
        application = (KagApplication) applicationContext.getBean("kagApplication");
    }

    public void setRacunService(RacunService racunService) {
        this.racunService = racunService;
    }

    public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
        this.akcijaKonobaraService = akcijaKonobaraService;
    }

    @Override
    protected NarudzbaNarukvicaGatFunkcijaArgumentsBuilder createBuilderInstance() {
        return NarudzbaNarukvicaGatFunkcijaArgumentsBuilder.getInstance();
    }

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }
}
