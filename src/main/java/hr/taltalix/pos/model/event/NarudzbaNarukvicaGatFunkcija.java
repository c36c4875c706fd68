/*
 * Adds a POS function that checks whether the current till and waiter may start a wristband order,
 * then guides the staff through it on the touchscreen. isEnabled checks the wellness preferences
 * flag, the IZRADA_RACUNA permission and the till's input setting. When the till forbids working
 * with open bills, it also requires that the waiter has no open bills. execute first asks the user
 * to insert the card, then may open a modal panel for entering a number. Services arrive through
 * setters and the Spring context, and isEnabled stores the till in a field that the open-bill
 * check reads afterwards.
 */
package hr.taltalix.pos.model.event;

import hr.taltalix.common.ErrorManager;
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
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.model.functionarguments.builders.impl.NarudzbaNarukvicaGatFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.NarudzbaNarukvicaGatFunkcijaArguments;
import hr.taltalix.pos.ui.BrojGostijuPanel;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.communication.GatWriterClient;

import java.awt.Frame;
import java.math.BigDecimal;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class NarudzbaNarukvicaGatFunkcija extends
        Funkcija<NarudzbaNarukvicaGatFunkcijaArguments, NarudzbaNarukvicaGatFunkcijaArgumentsBuilder> implements
        ApplicationContextAware {

    /**
     * Logger for this class
     */
    protected static final Log LOG = LogFactory.getLog(NarudzbaNarukvicaGatFunkcija.class);
    private RacunService racunService;
    private KagApplication application;
    private ApplicationContext applicationContext;
    private AkcijaKonobaraService akcijaKonobaraService;
    /**
     * Shares the preference node owned by WellnessStorageListener; the "enabled" key defaults to
     * false, so the function stays disabled until that key is set.
     */
    private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;

    /**
     * Written on every isEnabled call and read by canKonobarOpenNewNarudzba, so that check relies
     * on isEnabled having run first for the same controller.
     */
    private Kasa kasa;

    protected NarudzbaNarukvicaGatFunkcija(String naziv) {
        super(naziv);
    }

    /**
     * The checks short-circuit in order. A disabled wellness flag therefore skips the permission
     * lookup and the open-bill count, and the count query runs only when every earlier check
     * passes.
     */
    @Override
    public boolean isEnabled(RacuniController controller) {
        if (null == controller) {
            return false;
        }
        Konobar konobar = controller.getKonobar();
        kasa = controller.getKasa();
        return wellnessPreferences.getBoolean("enabled", false)
                && controller.findCanDo("IZRADA_RACUNA")
                && kasa.isDozvoljenUnos()
                && canKonobarOpenNewNarudzba(konobar);
    }

    private boolean canKonobarOpenNewNarudzba(Konobar konobar) {
        // Ako je zabranjen rad s otvorenim racunima, funkcija je dostupna samo kad konobar nema otvorenih racuna.
        if (kasa.isZabranjenRadSOtvorenimRacunima()) {
            return racunService.countOtvoreniRacuni(konobar) == 0;
        } else {
            return true;
        }
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        String poruka = BUNDLE.getString("label.kartica.ubacite");
        int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // Any result other than 1 from the confirmation dialog leads to the number-entry panel; a
        // result of 1 ends the function with nothing else done.
        if (result != 1) {
            final Frame parentFrame = application.getPosMainWindow();
            final BrojGostijuPanel panel = new BrojGostijuPanel(null, 14);
            // The dialog is modal (true), so the later setVisible call blocks until one of the
            // listener methods disposes it.
            final JDialog dialog = panel.getDialog(parentFrame, BUNDLE.getString("title.brojNarukvice"), true);
            // Commit and cancel both only close the dialog; whatever was entered in the panel is
            // not read here.
            panel.addCommitCancelListener(new CommitCancelListener() {
                @Override
                public void onCommit(CommitEvent e) {
                    dialog.dispose();
                }

                @Override
                public void onCancel(CancelEvent e) {
                    dialog.dispose();
                }
            });
            UtilitiesSwing.safeSetSize(dialog, 700, 700);
            UtilitiesSwing.centerOnScreen(dialog);
            dialog.setVisible(true);
        }
    }

    /**
     * Clears the card's excess list, storage items and debt in that order. Storage cost items are
     * cleared only when the card is not stationary. A GatException or CommunicationException from
     * any step propagates before beepOk, so the confirmation beep sounds only after every clear
     * has succeeded.
     */
    private void clearCard(GatWriterClient client, String cardNumber) throws GatException, CommunicationException {
        client.clearExcessList(cardNumber);
        client.clearArtikliFromStorage(cardNumber);
        client.clearDebt(cardNumber);
        if (!client.isStationary(cardNumber)) {
            client.clearArtikliFromStorageTrosak(cardNumber);
        }
        client.beepOk();
    }

    /**
     * Merges storage quantities into the excess map in place and returns that same map. For
     * example, excess {A=2} and storage {A=1, B=3} give {A=3, B=3}. If either map is null, it
     * throws IllegalArgumentException with a bundle message.
     */
    private Map<String, BigDecimal> combineMaps(Map<String, BigDecimal> excessArtikli, Map<String, BigDecimal> dataStorageArtikli) {
        if (null == excessArtikli || null == dataStorageArtikli) {
            throw new IllegalArgumentException(BUNDLE.getString("error.nijeMoguceSpojitiArtikle"));
        }
        for (Map.Entry<String, BigDecimal> entry : dataStorageArtikli.entrySet()) {
            BigDecimal kolicina = entry.getValue();
            if (excessArtikli.containsKey(entry.getKey())) {
                kolicina = kolicina.add(excessArtikli.get(entry.getKey()));
            }
            excessArtikli.put(entry.getKey(), kolicina);
        }
        return excessArtikli;
    }

    /**
     * Opens a new bill of type "FUNCTION" with the given guest count. A UserException is shown as
     * a message on the main window instead of being thrown to the caller.
     */
    public void noviRacun(RacuniController controller, Integer brojGostiju) {
        try {
            controller.createRacun("FUNKCIJA", brojGostiju);
            controller.getRacun();
        } catch (UserException e) {
            TouchscreenOptionDialog.showMessageDialog(application.getPosMainWindow(), e.getMessage());
        }
    }

    /**
     * Looks up the "kagApplication" bean and casts it; execute and noviRacun use that application
     * for their parent window, so the context must be set before either is called.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        this.application = (KagApplication) applicationContext.getBean("kagApplication");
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

}
