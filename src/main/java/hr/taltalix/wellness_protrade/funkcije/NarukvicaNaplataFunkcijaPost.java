/*
 * Charges a bill to a wristband card. isEnabled allows it only when the wellness "enabled"
 * preference is set, the user may do IZRADA_RACUNA and the register allows entry. execute takes
 * the card number, bill and payment from the function arguments and hands them to the inherited
 * naplatiNaNarukvicu. Communication and card-system failures reach the caller as a UserException
 * carrying only their message.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaNaplataFunctionArguments;

import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NarukvicaNaplataFunkcijaPost extends NarukvicaNaplataFunkcija {
	protected static final Log LOG = LogFactory.getLog(NarukvicaNaplataFunkcijaPost.class);
	private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;
	private Kasa kasa;
	
	protected NarukvicaNaplataFunkcijaPost(String naziv) {
		super(naziv);
	}
	
	@Override
	public boolean isEnabled(final RacuniController racuniController) {
		// A null controller returns false before getKasa would dereference it.
		if (null == racuniController) { return false; }
		// isEnabled stores the register in the kasa field as a side effect, so the field holds
		// whichever register was checked last.
		kasa = racuniController.getKasa();
		return wellnessPreferences.getBoolean("enabled", false) && 
				racuniController.findCanDo("IZRADA_RACUNA") && 
				kasa.isDozvoljenUnos();
	}

	@Override
	public void execute(RacuniController racuniController) throws UserException {
		try {
			String cardNumber = getFunctionArguments().getCardNumber();
			Racun racunZaNaplatu = getFunctionArguments().getRacun();
			NaplataRacuna napRac = getFunctionArguments().getNaplataRacuna();
			naplatiNaNarukvicu(cardNumber, racunZaNaplatu, napRac, racuniController);
		} catch (CommunicationException | GatException e) {
			throw new UserException(e.getMessage());
		}
	}
}
