/*
 * Reverses an internal wellness payment when a racun is stornirana, by giving the racun's artikli
 * back to the narukvica and lowering its debt. canAddNaplata accepts only a storno racun whose
 * naplata is marked internal and has a narukvica detail, which consumeEvent then relies on.
 * consumeEvent loads the racun's stavke through stavkaService, turns each into its artikal through
 * artikalCjenikaService and checks each artikal's sifra against the narukvica's artikli. Only
 * after every stavka passes does it save the summed quantities and send the debt decrease. Both
 * services come in through setters and must be set before consumeEvent runs.
 */
package hr.taltalix.pos.old;

import hr.taltalix.common.UserException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.NaplataDataHolder;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.event.naplata.NaplataListener;
import hr.taltalix.pos.model.event.naplata.NaplataPluginEvent;
import hr.taltalix.wellness_protrade.communication.GatWriterClient;
import hr.taltalix.wellness_protrade.controller.data.persistance.DataStorageService;
import hr.taltalix.wellness_protrade.controller.data.persistance.GatDataStorageServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;

public class WellnessStornoListener extends NaplataListener {
	private static final ResourceBundle BUNDLE = UtilitiesText
			.getResourceBundleForName("Wellness");
	private static final Log LOGGER = LogFactory
			.getLog(WellnessStornoListener.class);

	/**
	 * Set through setStavkaService; consumeEvent uses it to load the stavke of the racun being
	 * stornirana.
	 */
	private StavkaService stavkaService;
	/**
	 * Set through setArtikalCjenikaService; consumeEvent uses it to turn each stavka's artikal
	 * cjenika id into its artikal.
	 */
	private ArtikalCjenikaService artikalCjenikaService;

    @Override
    protected boolean isCorrectType(int tip) {
        // Only payment type 5 is handled by this listener.
        return tip == 5;
    }

	public boolean canAddNaplata(Racun racun, NaplataRacuna naplataRacuna)
			throws HibernateException {
		// Null when the naplata has no WELLNESS_INTERNA detail, and the method then returns false.
		DetaljNaplate detaljNaplate = naplataRacuna.getDetaljById(
				DetaljiNaplateEnum.WELLNESS_INTERNA.getName());

		// Accepted only for a storno racun whose naplata carries WELLNESS_INTERNA "true". A
		// missing card number then raises a UserException instead of returning false.
		if (racun.isStorniran() && null != detaljNaplate
				&& detaljNaplate.getVrijednost() != null
				&& detaljNaplate.getVrijednost().equals("true")) {
			checkValidRacun(racun, naplataRacuna);
			return true;
		}
		return false;
	}

	@Override
    public boolean consumePostNaplataEvent(Kasa kasa,Racun racun, List<NaplataDataHolder> naplate)
			throws HibernateException {

		return false;
	}

    /**
     * The checks run in this order and the first failure throws. For the narukvica only the
     * presence of the detail is checked, not its value.
     */
    private void checkValidRacun(Racun racun, NaplataRacuna naplataRacuna) {
		if (null == racun) {
            throw new IllegalArgumentException(
					BUNDLE.getString("error.racunNeSmijeBitiNull"));
		}

		if (null == naplataRacuna) {
			throw new IllegalArgumentException(
					BUNDLE.getString("error.naplataRCNeSmijeBitiNull"));
		}

		DetaljNaplate brojNarukvice = naplataRacuna
				.getDetaljById(DetaljiNaplateEnum.WELLNESS_NARUKVICA.getName());
		if (null == brojNarukvice) {

			throw new UserException(
					BUNDLE.getString("error.nijeMoguceStorniratiRc") + ",\n"
							+ BUNDLE.getString("error.nePostojiBrNarukvice"));
		}
	}

	public boolean consumeEvent(NaplataPluginEvent naplataPluginEvent)
			throws HibernateException {

		final NaplataRacuna naplata = naplataPluginEvent.getNaplataRacuna();
		final Racun racun = naplataPluginEvent.getRacun();
		// Assumes the narukvica detail checked in canAddNaplata is present.
		String cardNumber = naplata
				.getDetaljById(DetaljiNaplateEnum.WELLNESS_NARUKVICA.getName())
				.getVrijednost();
		// A new client and storage service are built on each call. The same client backs the
		// artikli save and the debt decrease.
		GatWriterClient client = new GatWriterClient();
		DataStorageService wellnessDataStorageService = new GatDataStorageServiceImpl(
				client);
		List<Stavka> stavkeSaRacuna = stavkaService.findByRacun(racun);

		try {
			// Keyed by artikal sifra. Only a null value is checked, so an artikal listed with a
			// count of zero still passes.
			Map<String, Integer> artikliSaNarukvice = wellnessDataStorageService
					.findArikliMap(cardNumber);
			Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();
			BigDecimal totalDebtDecreaseIznos = BigDecimal.ZERO;
			for (Stavka stavka : stavkeSaRacuna) {

				Artikal artikal = artikalCjenikaService
						.findArtikalByArtikalCjenikaId(stavka
								.getArtikalCjenikaId());
				Integer kolicina = artikliSaNarukvice.get(artikal
						.getSifra());
				// intValue drops the fraction, so a quantity of 1.5 is saved as 1, while the debt
				// decrease uses the full 1.5.
				Integer kolicinaSaStavkeRacuna = stavka.getKolicina()
						.intValue();
				// Every stavka is counted, e.g. quantity 2 at a Gartner unit price of 3.50 gives 2
				// × 3.50 × 100 = 700.
				totalDebtDecreaseIznos = totalDebtDecreaseIznos.add(stavka
						.getKolicina().multiply(stavka.getJedinicnaCijenaGartner()).multiply(new BigDecimal(100)));

				// One artikal missing from the card aborts the whole storno. Nothing is saved,
				// because saving happens after the loop.
				if (null == kolicina) {
					throw new UserException(
							BUNDLE.getString("error.nijeMoguceStorniratiRc")
									+ ",\n"
									+ BUNDLE
											.getString("error.narukvicaNeSadrzavaZeljeneArtikle"));
				} else {
					// Stavke with the same artikal add up, as their amounts do in the debt decrease.
					artikli.merge(artikal, kolicinaSaStavkeRacuna, Integer::sum);
				}
			}
			// A racun with no stavke writes nothing and returns false.
			if (artikli.size() > 0) {
				// The artikli are saved before the debt is decreased. If decreaseDebt throws, the
				// save has already taken place, and the catch below reports the failure.
				wellnessDataStorageService.saveArtikli(cardNumber, artikli);
                client.decreaseDebt(cardNumber, totalDebtDecreaseIznos);
				return true;
			}
			return false;
		} catch (Exception e) {
			// Every exception from the block, including the UserException for a missing artikal,
			// is wrapped in a new UserException. Its message is the storno error text followed by
			// the original message.
			throw new UserException(
					BUNDLE.getString("error.nijeMoguceStorniratiRc") + ",\n"
							+ e.getMessage());
		}
	}

	public Collection<DetaljNaplate> getHumanReadableDetalji(
			NaplataRacuna naplataRacuna) {
		// This listener adds no details to show.
		return new ArrayList<DetaljNaplate>(0);
	}

	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

	public void setArtikalCjenikaService(
			ArtikalCjenikaService artikalCjenikaService) {
		this.artikalCjenikaService = artikalCjenikaService;
	}

}
