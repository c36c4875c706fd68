/*
 * Adds a prepaid item to the open bill. isEnabled requires a register that allows entry, an open,
 * non-prepaid current bill with no prepaid-marked items, open-bills mode, and permission for the
 * injected bill-creation action. execute resolves the arguments, looks up the price-list article
 * for the prepaid type through GantnerWriteService, wraps the amount and any card number in a
 * PayCard, and runs ADD_STAVKA_RACUNA through the controller. For a top-up it then runs
 * CIJENA_STAVKE on the controller's current item. setIzradaRacunaAkcija must run before isEnabled
 * reaches its last check, and setGantnerWriteService must run before execute.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.processor.ProcessorException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.AkcijaKase;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.data.PayCard;
import hr.taltalix.pos.model.functionarguments.builders.impl.AddStavkaRacunaFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.builders.impl.PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.AddStavkaRacunaFunkcijaArguments;
import hr.taltalix.pos.model.functionarguments.impl.PromjenaJedinicneCijeneStavkeFunkcijaArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.PrepaidFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.PrepaidFunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.math.BigDecimal;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class PrepaidFunkcija extends Funkcija<PrepaidFunctionArguments, PrepaidFunctionArgumentsBuilder> implements ApplicationContextAware {

	private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
	private GantnerWriteService gantnerWriteService;
	/**
	 * Only its name is used, as the permission key checked in isEnabled.
	 */
	private AkcijaKase izradaRacunaAkcija;
	private AkcijaKase izmjenaCijeneStavkeAkcija;

	protected PrepaidFunkcija(final String naziv) {
		super(naziv);
	}

	@Override
	public boolean isEnabled(final RacuniController racuniController) {
		if (null == racuniController) { return false; }
		final Kasa kasa = racuniController.getKasa();
		if (!kasa.isDozvoljenUnos()) { return false; }
		final Racun narudzba = racuniController.getRacun();
		// A missing bill, a bill already marked prepaid, and a closed bill are each rejected
		// before the items are inspected.
		if (null == narudzba || narudzba.isPrepaid() || !narudzba.isOtvoren()) {
			return false;
		}
		
		// If any item already carries the prepaid product mark, this function never adds a second
		// one to the same bill.
		if (racuniController.getStavke().stream().anyMatch(Stavka::isPrepaidOznakaProizvoda)) {
			return false;
		}

		return kasa.isDozvoljenUnos()
				&& racuniController.isOtvoreniRacuniMode() && racuniController.findCanDo(izradaRacunaAkcija.getName());
	}

	@Override
	public void execute(final RacuniController racuniController) throws UserException {
		final Racun racun = racuniController.getRacun();
		
		// With no arguments the builder's defaults apply, so the prepaid type falls back to 3.
		final PrepaidFunctionArguments functionArguments = getFunctionArguments() == null ? createBuilderInstance().createArguments() : getFunctionArguments();
		int prepaidTip = functionArguments.getPrepaidActionType();
		
		// The article is found by the bill's register id, price list id and prepaid type, so the
		// same type can map to different articles per register or price list.
		final ArtikalCjenika arikalCjenika = findPrepaidArtikal(racun.getKasaId(), racun.getCjenikId(), prepaidTip);
		
		// With no article for that combination nothing is added, and the bill is left unchanged.
		if (null == arikalCjenika) {
			throw new ProcessorException(BUNDLE.getString("error.prepaidProizvodCjenik"));
		}

		PayCard payCard = new PayCard();
		payCard.setIznosNaKartici(functionArguments.getIznos());
		// A null or empty card number leaves the PayCard's own card number unset, while the amount
		// is always copied.
		if(!UtilitiesText.isNullOrEmpty(functionArguments.getCardNumber())) {
			payCard.setBrojKartice(functionArguments.getCardNumber());
		}
		
		// The item is added with quantity 1 and the PayCard attached, and the refund flag passes
		// straight through from the arguments.
		final AddStavkaRacunaFunkcijaArguments addStavkaRacunaFunkcijaArguments = AddStavkaRacunaFunkcijaArgumentsBuilder
				.getInstance()
				.withArtikalCjenika(arikalCjenika).withKolicina(BigDecimal.ONE)
				.withMishPrepaid(false).withPayCard(payCard)
				.withIsPovratSredstava(functionArguments.isPovratSredstava())
				.createArguments();
		
		racuniController.executeFunkcija("ADD_STAVKA_RACUNA", "FUNKCIJA", addStavkaRacunaFunkcijaArguments);
		
		// Only a top-up (PREPAID_UPLATA) gets the price step; every other type keeps the article's
		// price-list price.
		if (prepaidTip == Stavka.PREPAID_UPLATA) {
			// The price change skips the per-item price-change permission and targets the item the
			// controller reports as current right after the add.
			final PromjenaJedinicneCijeneStavkeFunkcijaArguments promjenaCijeneArguments = PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder
				.getInstance().withIgnoreDozvolaPromjenaCijeneStavke(true).withNarudzba(racun)
				.withStavka(racuniController.getStavka()).createArguments();
			
			racuniController.canExecuteFunkcija("CIJENA_STAVKE", "FUNKCIJA", promjenaCijeneArguments);
			racuniController.executeFunkcija("CIJENA_STAVKE", "FUNKCIJA", promjenaCijeneArguments);
		}
	}

	@Override
	protected PrepaidFunctionArgumentsBuilder createBuilderInstance() {
		return PrepaidFunctionArgumentsBuilder.getInstance();
	}

	private ArtikalCjenika findPrepaidArtikal(final Long kasaId, final Long cjenikId, final int prepaidTip) {
		// All lookup logic lives in GantnerWriteService; this only forwards the three keys.
		return gantnerWriteService.getGantnerDebtArtikal(kasaId, cjenikId, prepaidTip);
	}

	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {

	}

	public void setGantnerWriteService(final GantnerWriteService gantnerWriteService) {
		this.gantnerWriteService = gantnerWriteService;
	}

	public void setIzradaRacunaAkcija(AkcijaKase izradaRacunaAkcija) {
		this.izradaRacunaAkcija = izradaRacunaAkcija;
	}

	public void setIzmjenaCijeneStavkeAkcija(AkcijaKase izmjenaCijeneStavkeAkcija) {
		this.izmjenaCijeneStavkeAkcija = izmjenaCijeneStavkeAkcija;
	}
}
