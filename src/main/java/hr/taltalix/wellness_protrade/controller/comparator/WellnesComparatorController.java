/*
 * Reads a card through the GAT writer client and loads the item codes and quantities stored for
 * it. Each code is matched to an article in the default price list first, then in the active price
 * lists. It also finds the newest valid receipt for the card on the application's till. All
 * loading happens in the constructor, and the card number and receipt are fixed after that.
 * Callers can then lower item quantities and save the whole list back, which clears the earlier
 * stored items and, in the newer overload, reduces the card's debt.
 */
package hr.taltalix.wellness_protrade.controller.comparator;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.KasaController;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.communication.GatWriterClient;
import hr.taltalix.wellness_protrade.controller.ArtikalDecoder;
import hr.taltalix.wellness_protrade.controller.DataStorageStavkaDecoder;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;
import hr.taltalix.wellness_protrade.controller.data.WellnessStavka;
import hr.taltalix.wellness_protrade.controller.data.persistance.GatDataStorageServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Communication and GAT failures from the client reach callers wrapped in PluginException.
 */
public class WellnesComparatorController {
	private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("WellnesController");

	private final String brojKartice;
	/**
	 * generateTrosakStavke replaces this list with a new one, so the getter returns the list built
	 * from the card.
	 */
	private List<WellnessCheckStavka> wellnessStavkeTrosak = new ArrayList<WellnessCheckStavka>();
	private GatDataStorageServiceImpl gatWriterDataStorage;
	private final List<WellnessStavka> stavke = new ArrayList<WellnessStavka>();

	private final Racun racun;

	private GatWriterClient gatWriterClient;
	private StavkaService stavkaService;
	private RacunService racunService;
	private KasaController kasaController;

	/**
	 * init must run first because every later step uses the client and services it looks up. The
	 * card number must be read before the storage and the receipt can be fetched. A missing card
	 * number or a missing receipt makes construction fail.
	 */
	public WellnesComparatorController(KagApplication application) throws PluginException {
		init(application);
		try {
			this.brojKartice = this.gatWriterClient.getCardNumber();
			if(null == this.brojKartice){
				throw new PluginException(BUNDLE.getString("error.greskaPriCitanjukartice"));
			}
			String data = this.gatWriterClient.getCardInfo(brojKartice);
			generateStavke(data);
			generateTrosakStavke(gatWriterClient.getArtikliFromStorageTrosak(brojKartice));
			Kasa kasa = application.getKasa();
			this.racun = racunService.findNajnovijiValjaniZaDetaljNaplate(kasa, this.brojKartice);
			if(null == this.racun){
				throw new PluginException(BUNDLE.getString("error.nePostojiRcZaKarticu") + " '" + this.brojKartice + "'!");
			}
		} catch (CommunicationException | GatException e) {
			throw new PluginException(e);
		}
	}
	private void init(KagApplication application) {
		this.kasaController = application.getKasaController();
		this.gatWriterClient = (GatWriterClient)application.getBean("gartWriterClient");
		this.stavkaService = (StavkaService)application.getBean("stavkaService");
		this.racunService = (RacunService)application.getBean("racunService");
		// The storage service wraps the same client instance, so saves and debt changes go through
		// one connection object.
		this.gatWriterDataStorage = new GatDataStorageServiceImpl(this.gatWriterClient);
	}

	public Collection<WellnessCheckStavka> getWellnessTrosakStavke() {
		return wellnessStavkeTrosak;
	}

	/**
	 * Lowers by one the quantity of each list element that equals stavka. The check comes before
	 * the subtraction, so a quantity of 2 goes to 1, then 0, and the next call throws instead of
	 * going to -1.
	 */
	public void smanjiKolicinuOdabranogArtikla(WellnessCheckStavka stavka){
		if(null == this.brojKartice){
			throw new PluginException(BUNDLE.getString("error.null.brojKartice"));
		}
		for (WellnessCheckStavka wellnessCheckStavka : this.wellnessStavkeTrosak) {
			if(wellnessCheckStavka.equals(stavka)){
				if(wellnessCheckStavka.getKolicina().compareTo(BigDecimal.ZERO) <= 0){
					throw new PluginException("\n" + BUNDLE.getString("error.morateOdabratArtikalKolicinaVecaOd0"));
				}
				wellnessCheckStavka.setKolicina(wellnessCheckStavka.getKolicina().subtract(BigDecimal.ONE));
			}
		}
	}

	@Deprecated
	public void snimiStanje() {
		// Writes the same map as the newer overload but leaves the debt unchanged.
		Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();
		for (WellnessCheckStavka wellnessCheckStavka : this.wellnessStavkeTrosak) {
			// As in the overload, an item not in the price list is saved under its own code.
			artikli.put(null == wellnessCheckStavka.getArtikal() ? new Artikal(wellnessCheckStavka.getSifraArtikla(), "") : wellnessCheckStavka.getArtikal(), wellnessCheckStavka.getKolicina().intValue());
		}
		try {
			this.gatWriterDataStorage.saveArtikliTrosakClearPrevious(this.brojKartice, artikli);
		} catch (CommunicationException e) {
			throw new PluginException("\n" + e.getMessage());
		} catch (GatException e) {
			throw new PluginException("\n" + e.getMessage());
		}
	}

	/**
	 * Quantities are cut to int by intValue, so 2.7 is saved as 2. The previous storage is cleared
	 * and replaced first, and the debt is reduced after that. If the save throws, the debt is not
	 * touched.
	 */
	public void snimiStanje(BigDecimal decreaseDebt) {
		Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();
		for (WellnessCheckStavka wellnessCheckStavka : this.wellnessStavkeTrosak) {
			// Items not found in any price list have no Artikal, so a new one is built from the
			// stored code with an empty name.
			if(null == wellnessCheckStavka.getArtikal()){
				//nepostojeci artikal, ali cu ga svejedno snimiti s kolicinom
				artikli.put(new Artikal(wellnessCheckStavka.getSifraArtikla(), ""), wellnessCheckStavka.getKolicina().intValue());
			} else {
				artikli.put(wellnessCheckStavka.getArtikal(), wellnessCheckStavka.getKolicina().intValue());
			}
		}
		try {
			this.gatWriterDataStorage.saveArtikliTrosakClearPrevious(this.brojKartice, artikli);
			this.gatWriterClient.decreaseDebt(this.brojKartice, decreaseDebt);
		} catch (CommunicationException e) {
			throw new PluginException("\n" + e.getMessage());
		} catch (GatException e) {
			throw new PluginException("\n" + e.getMessage());
		}
	}

	private void generateTrosakStavke(String dataStorage){
		// The list is replaced before the null check, so a card with no stored data gives an empty
		// list, not the leftover ArrayList.
		wellnessStavkeTrosak = new LinkedList<WellnessCheckStavka>();
		if(null == dataStorage) return;
		ArtikalDecoder dataStorageStavkaParser = new DataStorageStavkaDecoder();

		Map<String, BigDecimal> stavkeMap = new HashMap<String, BigDecimal>();

		// The decoder gives item code to quantity, so each code becomes one line item.
		stavkeMap.putAll(dataStorageStavkaParser.parse(dataStorage));

		for (String sifra : stavkeMap.keySet()) {
			WellnessCheckStavka wellnessCheckStavka = new WellnessCheckStavka();
			wellnessCheckStavka.setSifraArtikla(sifra);
			ArtikalCjenika artikalCjenika = kasaController.getArtikalCjenikaBySifra(kasaController.getDefaultCjenik(), sifra);
			if(null == artikalCjenika){
				// The loop stops at the first active price list that has the code. If no list
				// matches, artikalCjenika stays null.
				Collection<? extends Cjenik> cjenici = kasaController.getAktivniCjenici();
				for (Cjenik cjenik : cjenici) {
					if(null == artikalCjenika){
						artikalCjenika = kasaController.getArtikalCjenikaBySifra(cjenik, sifra);
					} else {
						break;
					}
				}
			}
			if(null != artikalCjenika){
				System.out.println("WellnesStavka: " + artikalCjenika.getArtikal().getNaziv()+": "+artikalCjenika.getCijena());
				wellnessCheckStavka.setNazivArtikla(artikalCjenika.getArtikal().getNaziv());
				wellnessCheckStavka.setArtikal(artikalCjenika.getArtikal());
				BigDecimal kolicina = stavkeMap.get(sifra);
				wellnessCheckStavka.setKolicina(kolicina);
				wellnessCheckStavka.setCijena(artikalCjenika.getCijenaGartnerNulaKuna());
			} else {
				// Unknown codes still show with a label, the code and a zero price, so they can be
				// decremented and saved.
				wellnessCheckStavka.setNazivArtikla(BUNDLE.getString("label.nepostojeciArtikal") + " \n " + BUNDLE.getString("label.sifra") + sifra);
				BigDecimal kolicina = stavkeMap.get(sifra);
				wellnessCheckStavka.setKolicina(kolicina);
				wellnessCheckStavka.setCijena(BigDecimal.ZERO);
			}
			// BigDecimal.equals also compares scale, so a quantity of 0 is dropped but 0.00 would
			// be kept.
			if(!wellnessCheckStavka.getKolicina().equals(BigDecimal.ZERO)){
				wellnessStavkeTrosak.add(wellnessCheckStavka);
			}
		}
	}

	/**
	 * Only clears the list and prints the raw card data, so getWellnessStavke returns an empty
	 * collection.
	 */
	private void generateStavke(String data) {
		this.stavke.clear();
		System.out.println(data);
	}

	public Racun getRacun() {
		return this.racun;
	}

	public Collection<WellnessStavka> getWellnessStavke() {
		return this.stavke;
	}

	public String getBrojKartice() {
		return brojKartice;
	}

	/**
	 * Asks the service again on every call; the result is not cached.
	 */
	public List<Stavka> getStavke() {
		return this.stavkaService.findValidneStavke(this.racun);
	}

	public GatWriterClient getGatWriterClient() {
		return gatWriterClient;
	}

}
