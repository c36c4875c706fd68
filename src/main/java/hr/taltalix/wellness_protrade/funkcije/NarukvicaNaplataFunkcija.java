/*
 * Pays a bill from the prepaid balance on a wristband. execute takes the card number, bill and
 * payment from its function arguments and calls naplatiNaNarukvicu. That method checks that the
 * card is active, reads its balance and rejects a zero balance. It then runs the
 * GAT_NARUKVICA_PREPAID function for the smaller of the bill total and the balance. Refusals are
 * thrown as CancelSnimanjeNarukviceException with a reason code, while communication errors become
 * UserException. The write service's connection is closed in a finally block, so every path
 * releases it.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaNaplataFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.PrepaidFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.NarukvicaNaplataFunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.PrepaidFunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.math.BigDecimal;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class NarukvicaNaplataFunkcija extends Funkcija<NarukvicaNaplataFunctionArguments, NarukvicaNaplataFunctionArgumentsBuilder> implements ApplicationContextAware {
	protected static final Log LOG = LogFactory.getLog(NarukvicaNaplataFunkcija.class);

	private KagApplication application;
	private ApplicationContext applicationContext;
	protected AkcijaKonobaraService akcijaKonobaraService;
	protected GantnerWriteService gantnerWriteService;
	/**
	 * Shares the preferences node used by WellnessStorageListener, so its "enabled" flag switches
	 * this function on and off.
	 */
	private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;
	private Kasa kasa;
	
	protected NarukvicaNaplataFunkcija(String naziv) {
		super(naziv);
	}

	@Override
	public boolean isEnabled(RacuniController controller) {
        if(null == controller) {
            return false;
        }
        // As a side effect, the register is stored in the field on every enablement check. The &&
        // chain stops early, so the permission and register checks run only when the "enabled"
        // preference is true. That preference defaults to false when unset.
        kasa = controller.getKasa();
        return wellnessPreferences.getBoolean("enabled", false) && controller.findCanDo("IZRADA_RACUNA") &&
                kasa.isDozvoljenUnos();
	}
	
	/**
	 * Steps run in order: activity check, balance read, prepaid item, then the coverage test. A
	 * failure at any step stops the ones after it.
	 */
	protected void naplatiNaNarukvicu(String cardNumber,Racun racun,NaplataRacuna naplataRacuna,RacuniController racuniController) throws CommunicationException, GatException {
		boolean cardActive = gantnerWriteService.isCardActive(cardNumber);
		
		if(!cardActive) {
        	throw new CancelSnimanjeNarukviceException("Narukvica nije aktivna",CancelSnimanjeNarukviceException.CANCEL_SNIMANJE_EXCEPTION_REASONS.NEAKTIVNA_KARTICA);
        }
		
		BigDecimal debt = gantnerWriteService.getDebt(cardNumber);

		// compareTo treats 0 and 0.00 alike, which equals would not; only a zero balance is
		// rejected here.
		if(BigDecimal.ZERO.compareTo(debt)==0) {
        	throw new CancelSnimanjeNarukviceException("Nema sredstava na narukvici",CancelSnimanjeNarukviceException.CANCEL_SNIMANJE_EXCEPTION_REASONS.NEMA_SREDSTAVA);
        }

		BigDecimal totalRacuna = racun.getTotal();

		BigDecimal pokrivenTotalRacuna = addPrepaidStavka(debt,totalRacuna,cardNumber,racuniController);
		
		// The amount returned is the smaller of the total and the balance. It equals the total
		// only when the balance covers the whole bill. By this point the prepaid function has
		// already run, even when the shortfall exception follows.
		if(pokrivenTotalRacuna.compareTo(totalRacuna)==0) {
			iznosDovoljan(cardNumber, naplataRacuna, totalRacuna, debt);
		} else {
			iznosNijeDovoljan();
		}
	}
	
	private void iznosNijeDovoljan() {
		throw new CancelSnimanjeNarukviceException("Iznos nije dovoljan",CancelSnimanjeNarukviceException.CANCEL_SNIMANJE_EXCEPTION_REASONS.NEDOVOLJAN_IZNOS);
	}



	/**
	 * Works out the balance left after the charge: a balance of 50 with a bill of 30 leaves 20. It
	 * then builds payment details for card number, amount, prepaid flag and remaining balance.
	 */
	private void iznosDovoljan(String cardNumber, NaplataRacuna naplataRacuna, BigDecimal iznosNaplate,BigDecimal iznosNaKarticiPrijeNaplate) {

		DetaljNaplate detaljBrojKartice = new DetaljNaplate("BROJ_KARTICE", cardNumber);
		DetaljNaplate detaljiIznos = new DetaljNaplate("IZNOS", iznosNaplate.toString());
		DetaljNaplate detaljIsPrepaid = new DetaljNaplate(DetaljiNaplateEnum.IS_PREPAID.getName(), "true");
		BigDecimal preostaliIznos = iznosNaKarticiPrijeNaplate.subtract(iznosNaplate);
		DetaljNaplate detaljPreostaliIznos = new DetaljNaplate(DetaljiNaplateEnum.PREOSTALI_IZNOS_NA_KARTICI.getName(), preostaliIznos.toString());
	}

	private BigDecimal addPrepaidStavka(BigDecimal debt, BigDecimal totalRacuna,String cardNumber,RacuniController racuniController) {
		// Takes the smaller of total and balance. With a total of 30 and a balance of 50 it uses
		// 30. With a total of 80 and a balance of 50 it uses 50, which then fails the coverage
		// test.
		BigDecimal iznos = totalRacuna.compareTo(debt)>0?debt:totalRacuna;

		PrepaidFunctionArguments arguments  = PrepaidFunctionArgumentsBuilder.getInstance()
			.setPrepaidActionType(4)
			.setIznos(iznos)
			.setPovratSredstava(false)
			.withCardNumber(cardNumber)
			.createArguments();
		// The prepaid item is added through the controller's function mechanism rather than
		// directly. It passes action type 4, no refund and the card number.
		racuniController.canExecuteFunkcija("GAT_NARUKVICA_PREPAID", "FUNKCIJA", arguments);
		racuniController.executeFunkcija("GAT_NARUKVICA_PREPAID", "FUNKCIJA", arguments);

		return iznos;
	}
	
	
	@Override
	public void execute(RacuniController controller) throws UserException {
		try {
			String cardNumber = getFunctionArguments().getCardNumber();
			Racun racun = getFunctionArguments().getRacun();
			NaplataRacuna naplataRacuna = getFunctionArguments().getNaplataRacuna();
			naplatiNaNarukvicu(cardNumber, racun, naplataRacuna, controller);
	    } catch (CommunicationException | GatException exception) {
	        throw new UserException(exception.getMessage());
	    } finally {
	    	gantnerWriteService.closeConnection();
	    }
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext=applicationContext;
		this.application = (KagApplication) applicationContext.getBean("kagApplication");
	}
	
	public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
		this.akcijaKonobaraService = akcijaKonobaraService;
	}
	
	@Override
	protected NarukvicaNaplataFunctionArgumentsBuilder createBuilderInstance() {
		return NarukvicaNaplataFunctionArgumentsBuilder.getInstance();
	}	

	public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
		this.gantnerWriteService = gantnerWriteService;
	}
}
