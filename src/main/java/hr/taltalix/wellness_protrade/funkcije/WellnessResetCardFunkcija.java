/*
 * Clears a wristband card through GantnerWriteService. isEnabled requires the wellness "enabled"
 * preference and permission for WELLNESS_CLEAR_CARD. execute shows the read-card confirmation, and
 * only on confirm reads the card number and clears that card. Communication and card-system
 * failures become a UserException with their message.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.model.functionarguments.builders.impl.WellnessResetCardFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessResetCardFunkcijaArguments;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WellnessResetCardFunkcija extends Funkcija<WellnessResetCardFunkcijaArguments, WellnessResetCardFunkcijaArgumentsBuilder> {
	protected static final Log LOG = LogFactory.getLog(WellnessResetCardFunkcija.class);

	private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;
	
	private AkcijaKonobaraService akcijaKonobaraService;
	private GantnerWriteService gantnerWriteService;
	
	public WellnessResetCardFunkcija(String naziv) {
		super(naziv);
	}
	
	@Override
	public boolean isEnabled(final RacuniController racuniController) {
		// The preference is checked first, so findCanDo is reached only when wellness is on; a
		// null controller throws only in that case.
		if (!wellnessPreferences.getBoolean("enabled", false)) {
			return false;
		}
		return racuniController.findCanDo("WELLNESS_CLEAR_CARD");
	}

	@Override
	public void execute(RacuniController racuniController) throws UserException {
		try {
			int result = gantnerWriteService.showReadCardConfirmationPanel();
			if(result == GantnerWriteService.READ_CARD_DIALOG_CONFIRM) {
				String cardNumber = gantnerWriteService.getCardNumber();
				gantnerWriteService.clearCard(cardNumber);
			}
		} catch (CommunicationException | GatException e) {
			throw new UserException(e.getMessage());
		} finally {
			gantnerWriteService.closeConnection();
		}
	}

	public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
		this.akcijaKonobaraService = akcijaKonobaraService;
	}

	@Override
	protected WellnessResetCardFunkcijaArgumentsBuilder createBuilderInstance() {
		return WellnessResetCardFunkcijaArgumentsBuilder.getInstance();
	}

	public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
		this.gantnerWriteService = gantnerWriteService;
	}
}
