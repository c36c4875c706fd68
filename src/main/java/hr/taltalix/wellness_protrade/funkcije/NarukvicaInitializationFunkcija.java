/*
 * Writes a bill's wristband items onto cards through the Gantner write service, one card per
 * wristband group, and then records how much of each item was used. The public execute stores the
 * register, cashier and bill in fields, then asks the write service for the bill's items. If there
 * are any, it opens a selection panel whose commit callback runs the private execute over the
 * chosen groups. Otherwise it shows a message. For each group the user confirms a card is
 * inserted, and then the card is checked, initialized and written. setIskoristenje reads the
 * stored fields, so the callback only works after the public execute has set them.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.model.IskoristenjeKolicineStavkeProcessor;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaInitializationFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.NarukvicaInitializationFunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.ui.NarukvicaStavkaSelectPanel;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Dependencies come from two places: the write service and item factory arrive through setters,
 * while the application and the usage processor are taken from the Spring context.
 */
public class NarukvicaInitializationFunkcija
        extends Funkcija<NarukvicaInitializationFunctionArguments, NarukvicaInitializationFunctionArgumentsBuilder>
        implements ApplicationContextAware {

    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
    private AkcijaKonobaraService akcijaKonobaraService;
    private KagApplication application;
    private GantnerWriteService gantnerWriteService;
    private Kasa kasa;
    private Racun racun;
    private Konobar konobar;
    private ApplicationContext applicationContext;
    private StavkaFactory stavkaFactory;

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    protected NarukvicaInitializationFunkcija(String naziv) {
        super(naziv);
    }

    /**
     * Returns true only for an existing bill that is neither cancelled nor open, when the wellness
     * "enabled" preference is on, the user may do WELLNESS_CLEAR_CARD, and the register allows
     * input; the register is only touched once the first two checks pass.
     */
    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = controller.getRacun();
        Kasa kasa = controller.getKasa();

        if (racun == null) {
            return false;
        }

        if ((!racun.isStorniran()) && (!racun.isOtvoren())) {
            return (WellnessStorageListener.PREFS.getBoolean("enabled", false)) && (controller.findCanDo("WELLNESS_CLEAR_CARD")) &&
                    (kasa.isDozvoljenUnos());
        }

        return false;
    }

    @Override
    public void execute(RacuniController controller) throws UserException {

        // Kept in fields because the panel's commit callback later hands them to the usage
        // processor in setIskoristenje.
        this.kasa = controller.getKasa();
        this.racun = controller.getRacun();
        this.konobar = controller.getKonobar();

        Racun racun = controller.getRacun();
        List<NarukvicaArtikalStavka> stavkeRacuna = getStavkeZaUpis(racun);

        if (!stavkeRacuna.isEmpty()) {
            showStavkaSelectionPanel(stavkeRacuna);
        } else {
            TouchscreenOptionDialog.showMessageDialog(application.getPosMainWindow(), BUNDLE.getString("label.nemaNeiskoristenihStavaka"));

        }

        // Runs after either branch, once the panel's showDialog call or the message dialog has
        // returned.
        gantnerWriteService.closeConnection();
    }

    @Override
    protected NarukvicaInitializationFunctionArgumentsBuilder createBuilderInstance() {
        return NarukvicaInitializationFunctionArgumentsBuilder.getInstance();
    }

    private void isCardReadyToWrite(String cardNumber) throws CommunicationException, GatException {
        gantnerWriteService.checkCardForInit(cardNumber);
    }

    private void initCard(String cardNumber) throws CommunicationException, GatException {
        gantnerWriteService.initCard(cardNumber);
    }

    private List<NarukvicaArtikalStavka> getStavkeZaUpis(Racun racun) {
        return gantnerWriteService.getStavkeToWrite(racun);
    }

    /**
     * Called as the panel's commit callback; the list size is the total that appears in the cancel
     * message.
     */
    private void execute(List<NarukvicaArtikli> lista) {
        int ukupnoNarukvica = lista.size();

        for (NarukvicaArtikli narukvicaArtikli : lista) {
            System.out.println(narukvicaArtikli.getRbr() + " - " + narukvicaArtikli.getStavke().size());
            // Each group is flagged for initialization before its card is written.
            narukvicaArtikli.setInitState(true);
            // A UserException thrown here ends the loop, so the remaining cards, the
            // closeConnection call and the success message are all skipped.
            writeNarukvica(narukvicaArtikli, ukupnoNarukvica);
        }
        this.gantnerWriteService.closeConnection();
        TouchscreenOptionDialog.showMessageDialog(BUNDLE.getString("label.inicijalizacija.uspjesno"));
    }

    /**
     * Turns communication and GAT failures into a UserException carrying their message. A cancel
     * also becomes a UserException, formatted with rbr - 1 and the total: cancelling at rbr 3 of 5
     * passes 2 and 5.
     */
    private void writeNarukvica(NarukvicaArtikli narukvicaArtikli, Integer ukupnoNarukvica) {
        try {
            writeStavkeToNarukvica(narukvicaArtikli);
        } catch (CommunicationException | GatException e) {
            throw new UserException(e.getMessage());
        } catch (CancelSnimanjeNarukviceException e) {
            throw new UserException(
                    MessageFormat.format(
                            BUNDLE.getString("label.zapisivanje.uspjesno"),
                            narukvicaArtikli.getRbr() - 1,
                            ukupnoNarukvica));
        }
    }

    /**
     * Order matters. The card is checked, then initialized, then written, and only then is usage
     * recorded from the write result; if the check or the init throws, nothing is written or
     * recorded.
     */
    protected void writeToCard(NarukvicaArtikli narukvicaArtikli, String cardNumber)
            throws CommunicationException, GatException {
        int rbr = narukvicaArtikli.getRbr();
        isCardReadyToWrite(cardNumber);
        initCard(cardNumber);
        WriteNarukvicaResult writeNarukvicaResult = gantnerWriteService.writeStavke(rbr, narukvicaArtikli, cardNumber);
        setIskoristenje(writeNarukvicaResult);
    }

    private void writeStavkeToNarukvica(NarukvicaArtikli narukvicaArtikli)
            throws CommunicationException, GatException, CancelSnimanjeNarukviceException {
        int rbr = narukvicaArtikli.getRbr();
        String greska = "";
        // The prompt is formatted with the group's rbr and greska as its two arguments.
        String poruka = MessageFormat.format(BUNDLE.getString("label.ubaciteRBRNarukvicu"), rbr, greska);
        int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // 1 means the user confirmed the card is inserted
        if (result == 1) {
            // The card number is fetched from the service only after the user confirms.
            String cardNumber = this.gantnerWriteService.getCardNumber();
            writeToCard(narukvicaArtikli, cardNumber);
            System.out.println("gotovo");
        } else {
            // Any other dialog result cancels, and writeNarukvica reports this with the count of
            // cards done so far.
            throw new CancelSnimanjeNarukviceException();
        }
    }

    /**
     * A fresh processor is fed the written quantities together with the register, cashier and bill
     * stored by the public execute, and finish() applies the usage.
     */
    private void setIskoristenje(WriteNarukvicaResult writeNarukvicaResult) {
        IskoristenjeKolicineStavkeProcessor iskoristenjeKolicineStavkeProcessor = createIskoristenjeProcessor();
        iskoristenjeKolicineStavkeProcessor.setStavkaKolicinaMap(writeNarukvicaResult.getStavkaKolicinaMap());
        iskoristenjeKolicineStavkeProcessor.setKasa(kasa);
        iskoristenjeKolicineStavkeProcessor.setKonobar(konobar);
        iskoristenjeKolicineStavkeProcessor.setRacun(racun);
        iskoristenjeKolicineStavkeProcessor.finish();
    }

    private void showStavkaSelectionPanel(List<NarukvicaArtikalStavka> stavkeRacuna) {
        // The panel receives the items, the factory and the application, and its commit hands the
        // chosen groups to the private execute overload.
        NarukvicaStavkaSelectPanel panel = new NarukvicaStavkaSelectPanel();
        panel.setStavke(stavkeRacuna);
        panel.setStavkaFactory(stavkaFactory);
        panel.setApplication(application);
        panel.setOnCommitConsumer(this::execute);
        panel.showDialog();
    }

    public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
        this.akcijaKonobaraService = akcijaKonobaraService;
    }

    public void setStavkaFactory(StavkaFactory stavkaFactory) {
        this.stavkaFactory = stavkaFactory;
    }

    private IskoristenjeKolicineStavkeProcessor createIskoristenjeProcessor() {
        // The processor is looked up by bean name on each call, so setApplicationContext must
        // already have run.
        return (IskoristenjeKolicineStavkeProcessor) applicationContext.getBean("iskoristenjeKolicineStavkeProcessor");
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        // The application is taken here, and the public execute uses it as the parent window for
        // its no-items message.
        this.application = (KagApplication) applicationContext.getBean("kagApplication");
    }
}
