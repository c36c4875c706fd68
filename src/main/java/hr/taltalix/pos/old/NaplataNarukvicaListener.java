/*
 * Provides the hooks of a narukvica payment type for the naplata listener base class. Every
 * non-null payment event is accepted. A payment may be added only to a bill that is not storniran
 * and has a zero discount rate. Nothing happens after payment, and the stored details of a payment
 * are turned into the two entries shown to the user.
 */
package hr.taltalix.pos.old;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.NaplataDataHolder;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.event.naplata.NaplataListener;
import hr.taltalix.pos.model.event.naplata.NaplataPluginEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@Deprecated
public class NaplataNarukvicaListener extends NaplataListener implements
		ApplicationContextAware {
	private static final ResourceBundle BUNDLE = UtilitiesText
			.getResourceBundleForName("Wellness");
	private static final Log LOG = LogFactory
			.getLog(NaplataNarukvicaListener.class);

	private StavkaService stavkaService;
	private ArtikalCjenikaService artikalCjenikaService;
	private ApplicationContext applicationContext;

	/**
	 * Rejects a null event with IllegalArgumentException; any other event returns true without its
	 * contents being read.
	 */
	public boolean consumeEvent(NaplataPluginEvent naplataPluginEvent)
			throws HibernateException, PluginException {
		if (null == naplataPluginEvent) {
			throw new IllegalArgumentException();
		}

		return true;
	}

	public boolean canAddNaplata(Racun racun, NaplataRacuna naplataRacuna)
			throws HibernateException {

		// The storno check comes first, so a storniran bill returns false even when it also
		// carries a discount, and no exception is raised for it.
		if (racun.isStorniran())
			return false;

		// compareTo ignores scale, so 0 and 0.00 both pass; a rate of 10 throws a RuntimeException
		// whose message is read from the Wellness bundle.
		if (racun.getStopaPopust().compareTo(BigDecimal.ZERO) != 0) {
			throw new RuntimeException(BUNDLE.getString("error.popustVeciOd0"));
		}

		return true;
	}

	public boolean consumePostNaplataEvent(Kasa kasa, Racun racun,
			List<NaplataDataHolder> naplate) throws HibernateException {
		return false;
	}

	public Collection<DetaljNaplate> getHumanReadableDetalji(
			NaplataRacuna naplataRacuna) {
		List<DetaljNaplate> detalji = new ArrayList<DetaljNaplate>();
		// The details of each naplata are searched afresh. If no narukvica detail exists, the
		// narukvica entry below carries null.
		String cardNumber = null;
		if (null != naplataRacuna.getDetalji()) {
			for (DetaljNaplate detaljNaplate : naplataRacuna.getDetalji()) {
				// The loop does not stop at a match, so with two narukvica details valued 111 and
				// then 222 the later 222 is shown; a detail with a null name throws
				// NullPointerException.
				if (detaljNaplate.getNaziv().equals(
						DetaljiNaplateEnum.WELLNESS_NARUKVICA.getName())) {
					cardNumber = detaljNaplate.getVrijednost();
				}
			}
		}
		detalji.add(new DetaljNaplate(DetaljiNaplateEnum.WELLNESS_NARUKVICA
				.getName(), cardNumber));
		detalji.add(new DetaljNaplate(
				DetaljiNaplateEnum.WELLNESS_INTERNA.getName(), "true"));
		return detalji;
	}

	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

	public void setArtikalCjenikaService(
			ArtikalCjenikaService artikalCjenikaService) {
		this.artikalCjenikaService = artikalCjenikaService;

	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

}
