/*
 * Lets the operator write the still-unwritten items of a closed, non-cancelled bill onto one or
 * more wristbands. The public execute copies the register, bill and waiter from the controller
 * into fields. It then asks GantnerWriteService for the items still to be written, and either
 * opens a selection panel or shows a message. Committing the panel calls the private
 * execute(List), which works through the wristband groups one by one. For each group it prompts
 * the operator to insert that wristband, reads and checks the card, writes the items, and feeds
 * the written quantities to a usage processor. The processor reads the copied fields, so they must
 * be set before the panel commits.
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
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaNadoplataFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.NarukvicaNadoplataFunctionArgumentBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.ui.NarukvicaStavkaSelectPanel;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class NarukvicaNadoplataFunkcija extends Funkcija<NarukvicaNadoplataFunctionArguments, NarukvicaNadoplataFunctionArgumentBuilder> implements ApplicationContextAware {

	/**
	 * Message texts come from the "Plugin" resource bundle, loaded once for all instances.
	 */
	private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
	
	private AkcijaKonobaraService akcijaKonobaraService;
	private KagApplication application;
	private GantnerWriteService gantnerWriteService;
	/**
	 * Set by execute(RacuniController) and read later by setIskoristenje; they hold the bill the
	 * panel was opened for.
	 */
	private Kasa kasa;
	private Racun racun;
	private Konobar konobar;
	/**
	 * Kept so that setIskoristenje can fetch a processor bean each time a wristband is written.
	 */
	private ApplicationContext applicationContext;
	private StavkaFactory stavkaFactory;
	

    public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
		this.gantnerWriteService = gantnerWriteService;
	}
	
	protected NarukvicaNadoplataFunkcija(String naziv) {
		super(naziv);
	}

	@Override
	public boolean isEnabled(RacuniController controller) {
		// Only a bill that exists, is closed and is not cancelled can be topped up; a missing bill
		// disables the function instead of failing.
		Racun racun = controller.getRacun();

        if(racun==null) {
            return false;
        }
        
        return !racun.isStorniran() && !racun.isOtvoren();
	}

	@Override
	public void execute(RacuniController controller) throws UserException {
		// These fields must be filled before the panel opens, because the commit callback records
		// usage with them.
		this.kasa=controller.getKasa();
		this.racun=controller.getRacun();
		this.konobar=controller.getKonobar();

		Racun racun = controller.getRacun();

		List<NarukvicaArtikalStavka> stavkeRacuna = getStavkeZaUpis(racun);

		// An empty list shows the "no unused items" message instead of an empty panel.
		if(!stavkeRacuna.isEmpty()) {
			showStavkaSelectionPanel(stavkeRacuna);
		} else {
			TouchscreenOptionDialog.showMessageDialog(application.getPosMainWindow(), BUNDLE.getString("label.nemaNeiskoristenihStavaka"));
		}
		// Reached after either branch, so the service connection is released whether or not the
		// panel was shown.
		gantnerWriteService.closeConnection();
	}
	
	@Override
	protected NarukvicaNadoplataFunctionArgumentBuilder createBuilderInstance() {
		return NarukvicaNadoplataFunctionArgumentBuilder.getInstance();
	}	

	private void isCardReadyToWrite(String cardNumber) throws CommunicationException, GatException {
		gantnerWriteService.checkCardToCharge(cardNumber);
	}
	
	private List<NarukvicaArtikalStavka> getStavkeZaUpis(Racun racun) {
		return gantnerWriteService.getStavkeToWrite(racun);
	}
	
	/**
	 * Commit callback of the selection panel. Wristbands are handled in list order. The first
	 * failure raises a UserException out of the loop, so the remaining wristbands are skipped and
	 * the success dialog is not shown.
	 */
	private void execute(List<NarukvicaArtikli> lista) {
		int ukupnoNarukvica=lista.size();
		for (NarukvicaArtikli narukvicaArtikli : lista) {
			System.out.println(narukvicaArtikli.getRbr()+" - "+narukvicaArtikli.getStavke().size());
			narukvicaArtikli.setInitState(false);
			writeNarukvica(narukvicaArtikli,ukupnoNarukvica);
		}
		TouchscreenOptionDialog.showMessageDialog(BUNDLE.getString("label.nadoplata.uspjesno"));
	}
	
	/**
	 * Turns the checked write errors into UserException. A cancel reports how many wristbands were
	 * done. For example, cancelling at wristband 3 of 5 formats the message with 2 and 5.
	 */
	private void writeNarukvica(NarukvicaArtikli narukvicaArtikli,Integer ukupnoNarukvica) {
		try {
			writeStavkeToNarukvica(narukvicaArtikli);
		} catch (CommunicationException | GatException e) {
			throw new UserException(e.getMessage());
		} catch (CancelSnimanjeNarukviceException e) {
			throw new UserException(MessageFormat.format(BUNDLE.getString("label.zapisivanje.uspjesno"), narukvicaArtikli.getRbr()-1,ukupnoNarukvica ));
		}
	}
	
	/**
	 * The card check runs first, so a card that fails it gets nothing written and no usage
	 * recorded. Usage is recorded only after writeStavke returns.
	 */
	protected void writeToCard(NarukvicaArtikli narukvicaArtikli,String cardNumber) throws CommunicationException, GatException {
		
		int rbr=narukvicaArtikli.getRbr();
		isCardReadyToWrite(cardNumber);
        WriteNarukvicaResult writeNarukvicaResult = gantnerWriteService.writeStavke(rbr, narukvicaArtikli, cardNumber);
        setIskoristenje(writeNarukvicaResult);
    }

	private void writeStavkeToNarukvica(NarukvicaArtikli narukvicaArtikli) throws CommunicationException, GatException, CancelSnimanjeNarukviceException {
		int rbr=narukvicaArtikli.getRbr();
		String greska="";
		// The prompt carries the wristband's ordinal, so the operator knows which wristband of the
		// group to insert.
		String poruka = MessageFormat.format(BUNDLE.getString("label.ubaciteRBRNarukvicu"),rbr,greska);
		int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        
        // 1 means the user confirmed the bracelet is ready
        if (result == 1) {
        	// The card number is read only after confirmation, from whatever wristband is now at
        	// the reader.
        	String cardNumber = gantnerWriteService.getCardNumber();
			writeToCard(narukvicaArtikli,cardNumber);
        	System.out.println("gotovo");
		} else {
        	// Any answer other than 1 cancels, and writeNarukvica turns this into the progress
        	// message.
        	throw new CancelSnimanjeNarukviceException();
		}
	}
	
	/**
	 * Uses a new processor for each write, loaded with the per-item quantities from the write
	 * result and the register, waiter and bill captured in execute, then finished.
	 */
	private void setIskoristenje(WriteNarukvicaResult writeNarukvicaResult){
		IskoristenjeKolicineStavkeProcessor iskoristenjeKolicineStavkeProcessor = createIskoristenjeProcessor();
		iskoristenjeKolicineStavkeProcessor.setStavkaKolicinaMap(writeNarukvicaResult.getStavkaKolicinaMap());
		iskoristenjeKolicineStavkeProcessor.setKasa(kasa);
		iskoristenjeKolicineStavkeProcessor.setKonobar(konobar);
		iskoristenjeKolicineStavkeProcessor.setRacun(racun);
		iskoristenjeKolicineStavkeProcessor.finish();
    }
	
	private void showStavkaSelectionPanel(List<NarukvicaArtikalStavka> stavkeRacuna) {
		NarukvicaStavkaSelectPanel panel = new NarukvicaStavkaSelectPanel();
		panel.setStavke(stavkeRacuna);
		panel.setStavkaFactory(stavkaFactory);
		panel.setApplication(application);
		// The panel's commit hands the chosen wristband groups to execute(List).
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
        // The bean is looked up by name on every call rather than held in a field.
        return (IskoristenjeKolicineStavkeProcessor)this.applicationContext.getBean("iskoristenjeKolicineStavkeProcessor");
    }
    
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext=applicationContext;
		// Besides storing the context, resolves the application bean that the message dialog and
		// the panel need.
		this.application = (KagApplication) applicationContext.getBean("kagApplication");
	}

}
