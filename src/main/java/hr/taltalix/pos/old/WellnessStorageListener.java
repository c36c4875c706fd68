/*
 * Implements a configurable wellness plugin on the pre-payment listener hook, though isEnabled
 * reports false and consumeEvent consumes nothing. It also holds the helpers for writing bill
 * items to a narukvica. prepareStavke turns the non-storno items of a bill into narukvica item
 * entries, and getTotalDebt sums the amounts of those whose article code is in a given list.
 * getWriteNarukvicaResult hands such entries and a total to a write listener like the one
 * getWriteListener picks. The Spring context, set through setApplicationContext before the other
 * context users run, supplies the write listeners, the configuration processor and the application
 * object for the configuration panel.
 */
package hr.taltalix.pos.old;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.calc.DefaultIznosRounder;
import hr.taltalix.pos.calc.IznosRounder;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.ParametarService;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.model.event.naplata.PreNaplataListener;
import hr.taltalix.pos.model.event.naplata.PreNaplataPluginEvent;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.pos.plugins.ConfigurablePlugin;
import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.WellnessConfigurationProcessor;
import hr.taltalix.wellness_protrade.old.WellnessNaplataPluginPanel;
import hr.taltalix.wellness_protrade.ui.WellnessConfigurationPanel;
import hr.taltalix.wizard.WizardStepPanel;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WellnessStorageListener extends PreNaplataListener implements
		ApplicationContextAware, ConfigurablePlugin {

	static final ResourceBundle BUNDLE = UtilitiesText
			.getResourceBundleForName("Plugin");

	protected static final Log LOG = LogFactory
			.getLog(WellnessStorageListener.class);

	/**
	 * Same Preferences object as the PREFS constant of the identically named class in the naplata
	 * event package, so the naplataBarcode flag set there is read here.
	 */
	private static final Preferences wellnessPreferences = hr.taltalix.pos.model.event.naplata.WellnessStorageListener.PREFS;

	protected ApplicationContext applicationContext;
	private KagApplication application;
	private StavkaFactory stavkaFactory;

	private StavkaService stavkaService;
	private ParametarService parametarService;
	private ArtikalCjenikaService artikalCjenikaService;
	private final IznosRounder rounder = new DefaultIznosRounder(2);

	/**
	 * Vraca listener za zapis na narukvicu, ili za ispis barcodea ako je to
	 * ukljuceno i korisnik potvrdi.
	 */
	private WellnessWriteListener getWriteListener() {
		// A missing preference counts as false, so without the flag the narukvica listener is
		// returned and no dialog is shown.
		boolean showNaplataBarcode = wellnessPreferences.getBoolean(
				"naplataBarcode", false);

		// Looked up before the flag is checked, so the narukvica bean must exist in the context
		// even when barcode printing is chosen.
		WellnessWriteListener narukvicaWellnessWriteListener = (WellnessWriteListener) applicationContext
				.getBean("narukvicaWellnessWriteListener");

		if (!showNaplataBarcode) {
			return narukvicaWellnessWriteListener;
		}

		String poruka = MessageFormat.format(BUNDLE
				.getString("label.zeliteIspisatibarcode"), 1);

		int result = TouchscreenOptionDialog.showConfirmationDialog(
				ErrorManager.getParentWindow(), poruka);

		// Only a dialog result of 1 selects the barcode listener; every other answer falls back to
		// the narukvica listener.
		if (result == 1) {
			return (WellnessWriteListener) applicationContext
					.getBean("barcodeWellnessWriteListener");
		}

		return narukvicaWellnessWriteListener;
	}

	public String getTip() {
		return "890";
	}

	protected boolean consumeEvent(PreNaplataPluginEvent e)
			throws PluginException {
		return false;
	}

	private WriteNarukvicaResult getWriteNarukvicaResult(
			WellnessWriteListener writeListener,
			NarukvicaArtikli narukvicaArtikli,
			List<NarukvicaArtikalStavka> artikli,
			BigDecimal totalDebtIncreaseIznos)
			throws CancelSnimanjeNarukviceException, GatException {
		// Uses the narukvica record's rbr as the wellness number; CancelSnimanjeNarukviceException
		// is not caught and reaches the caller unchanged.
		try {
			return writeListener
					.writeStavke(narukvicaArtikli.getRbr(), artikli,
							totalDebtIncreaseIznos);
		} catch (CommunicationException e) {
			// Both failure types leave as a new GatException with code 0 and the original message,
			// so any code carried by an incoming GatException and the original stack trace are
			// dropped.
			throw new GatException(0, e.getMessage());
		} catch (GatException e) {
			throw new GatException(0, e.getMessage());
		}
	}

	private List<NarukvicaArtikalStavka> prepareStavke(
			List<Stavka> collection) {
		List<NarukvicaArtikalStavka> artikli = new ArrayList<NarukvicaArtikalStavka>();
		Map<Artikal, Integer> artikliMap = new HashMap<Artikal, Integer>();
		// Storno items are skipped; each remaining item yields one entry in input order, its
		// article found by the price-list article id.
		for (Stavka stavka : collection) {
			if (!stavka.isStornirana()) {
				Artikal artikal = artikalCjenikaService
						.findArtikalByArtikalCjenikaId(stavka
								.getArtikalCjenikaId());
				// Quantities for the same article accumulate in the map, which relies on Artikal
				// equals and hashCode to merge repeated articles.
				Integer kolicinaArtikla = getKolicinaArtikla(artikliMap,
						stavka, artikal);
				artikliMap.put(artikal, kolicinaArtikla);
				artikli.add(NarukvicaArtikalStavka.create(stavka, artikal));
			}
		}
		return artikli;
	}

	private BigDecimal getTotalDebt(List<String> increaseDebtArtikli,
			List<NarukvicaArtikalStavka> artikalStavkaList) {
		// Starts from zero, then adds the amount of each entry whose article sifra is in the list:
		// with list [A], entries A 5.00, B 3.00 and A 2.50 give 7.50; an empty list gives zero.
		BigDecimal totalDebtIncreaseIznos = rounder.round(BigDecimal.ZERO);
		for (NarukvicaArtikalStavka narukvicaArtikalStavka : artikalStavkaList) {
			String sifra = narukvicaArtikalStavka.getArtikal().getSifra();
			if (increaseDebtArtikli.contains(sifra)) {
				BigDecimal iznosZaGartnerNulaKuna = narukvicaArtikalStavka
						.getIznos();
				totalDebtIncreaseIznos = totalDebtIncreaseIznos
						.add(iznosZaGartnerNulaKuna);
				System.out.println("Povecanje duga za artikal: " + sifra
						+ " Iznos: " + iznosZaGartnerNulaKuna);
			}
		}
		return totalDebtIncreaseIznos;
	}

	private Integer getKolicinaArtikla(Map<Artikal, Integer> artikliMap,
			Stavka stavka, Artikal artikal) {
		Integer kolicina = artikliMap.get(artikal);
		BigDecimal kol = stavka.getKolicina();
		// Quantities are cut to whole numbers by intValue: a stored 2 plus a quantity of 1.5 gives
		// 3, and a first 1.5 gives 1.
		return kolicina == null ? kol.intValue() : kol.intValue()
				+ kolicina;
	}

	public BigDecimal getIznosZaGartnerNulaKuna(Stavka stavka) {
		BigDecimal iznos = stavka.getIznos();
		// compareTo ignores scale, so an amount of 0, 0.00 or 0.000 matches and becomes 0.01,
		// while 0.005 or any nonzero amount is returned unchanged.
		if (BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(
				iznos) == 0) {
			System.out
					.println("Stavka sa 0 kn povecenaje za 1 lipu, stavka: "
							+ stavka.getNaziv());
			return iznos.add(BigDecimal.valueOf(0.01).setScale(2,
					BigDecimal.ROUND_HALF_UP));
		}
		return iznos;
	}

	private List<NarukvicaArtikli> getKolekcijaStavaka(
			Map<Class, Object> map, Racun racun) {
		return Collections.emptyList();
	}

	public NaplataPluginPanel getNewPanel() throws PluginException {
		// A new panel is built on each call and gets whatever StavkaFactory has been injected at
		// that moment.
		WellnessNaplataPluginPanel pluginPanel = new WellnessNaplataPluginPanel();
		pluginPanel.setStavkaFactory(stavkaFactory);
		return pluginPanel;
	}

	public boolean isEnabled() throws PluginException {
		return false;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
		// The application bean is fetched here, so getConfigurationPanel must only run after the
		// context is set.
		this.application = (KagApplication) applicationContext
				.getBean("kagApplication");
	}

	public WizardStepPanel getConfigurationPanel(
			PluginConfigurationProcessor processor, WizardStepPanel wsp) {
		// A processor of another type fails with ClassCastException at runtime.
		return new WellnessConfigurationPanel(this.application,
				(WellnessConfigurationProcessor) processor, wsp);
	}

	public Integer getRedniBroj() {
		return 4;
	}

	public String getDescription() {
		return BUNDLE.getString("description.wellnessDodatak");
	}

	public String getName() {
		return BUNDLE.getString("title.wellness");
	}

	public PluginConfigurationProcessor createProcessor() {
		return (PluginConfigurationProcessor) applicationContext
				.getBean("wellnessConfigurationProcessor");
	}

	public void setStavkaFactory(StavkaFactory stavkaFactory) {
		this.stavkaFactory = stavkaFactory;
	}

	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

	public void setParametarService(ParametarService parametarService) {
		this.parametarService = parametarService;
	}

	public void setArtikalCjenikaService(
			ArtikalCjenikaService artikalCjenikaService) {
		this.artikalCjenikaService = artikalCjenikaService;
	}
}
