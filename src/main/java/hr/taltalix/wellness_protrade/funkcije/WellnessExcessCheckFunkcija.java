/*
 * Shows a wristband's excess charges and debt for review. execute asks GantnerWriteService to
 * confirm that a card was read, and only then runs realExec. realExec reads the clear-excess
 * permission, the card number, the card's excess list converted to check items, and the debt. It
 * passes all of these to a WellnessExcessCheckPanel shown in a dialog. Commit, cancel and any
 * failure while preparing the screen all close the service connection. The service and the
 * application context must be injected before execute.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitCancelListener;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.utilities.UtilitiesSwing;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.ArtikalService;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.model.functionarguments.builders.impl.WellnessExcessCheckFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessExcessCheckFunkcijaArguments;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;
import hr.taltalix.wellness_protrade.controller.excesscheck.ui.WellnessExcessCheckPanel;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.math.BigDecimal;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WellnessExcessCheckFunkcija extends Funkcija<WellnessExcessCheckFunkcijaArguments, WellnessExcessCheckFunkcijaArgumentsBuilder>
implements ApplicationContextAware {
	protected static final Log LOG = LogFactory.getLog(WellnessExcessCheckFunkcija.class);
	private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;
	
	private KagApplication application;
	private RacunService racunService;
	private ArtikalService artikalService;
	private StavkaService stavkaService;
	private AkcijaKonobaraService akcijaKonobaraService;
	private GantnerWriteService gantnerWriteService;
	
	public WellnessExcessCheckFunkcija(String naziv) {
		super(naziv);
	}
	
	@Override
	public boolean isEnabled(final RacuniController racuniController) {
		if (null == racuniController) { return false; }
		// A null controller disables the function, but otherwise only the wellness preference
		// decides.
		return wellnessPreferences.getBoolean("enabled", false);
	}

	@Override
	public void execute(RacuniController racuniController) throws UserException {
		int result = gantnerWriteService.showReadCardConfirmationPanel();
		// If the operator does not confirm, nothing further runs and no exception is thrown.
		if(result == GantnerWriteService.READ_CARD_DIALOG_CONFIRM) {
			try {
				realExec(racuniController);
			} catch (Exception e) {
				// The UserException thrown by realExec is caught here too and wrapped again with
				// the same message.
				throw new UserException(e.getMessage());
			}
		}
	}
	
	private void realExec(RacuniController racuniController) {
		// A null controller is detected only after the read-card confirmation has already been
		// answered.
		if (null == racuniController) { throw new IllegalStateException(); }
		
		try {
			// The permission only decides whether the panel offers clearing excess; it does not
			// block the check itself.
			boolean canClearExcess = racuniController.findCanDo("WELLNESS_OBRISI_PREKORACENJA");
			
			String cardNumber = gantnerWriteService.getCardNumber();
			// The result is not used, so only an exception from this call stops the flow before
			// the excess list is read.
			gantnerWriteService.isCardActive(cardNumber);
			
			List<Excess> excessList = gantnerWriteService.getExcessList(cardNumber);
			// Excess entries become check items priced from the controller's current price list
			// and this application's register id.
			List<WellnessCheckStavka> wellnessCheckStavkas = gantnerWriteService.generateStavke(excessList, 
					racuniController.getCjenik(), application.getKasaId());
		
			// The debt is read separately from the excess list and passed to the panel unchanged.
			BigDecimal debt = gantnerWriteService.getDebt(cardNumber);
			
			final WellnessExcessCheckPanel wellnessExcessCheckPanel = new WellnessExcessCheckPanel(application, racuniController.getRacun(), 
					canClearExcess, wellnessCheckStavkas, debt);
			
			final JDialog dialog = wellnessExcessCheckPanel.getDialog(BUNDLE.getString("title.kontrolaNarukvicePanel"), true);
			
			wellnessExcessCheckPanel.addCommitCancelListener(new CommitCancelListener() {
				
				// Commit and cancel both close the connection, so it stays open for as long as the
				// screen is open.
				@Override
				public void onCommit(CommitEvent e) {
					finishExecution();
					dialog.dispose();
				}
		
				@Override
				public void onCancel(CancelEvent e) {
					finishExecution();
					dialog.dispose();
				}
			});
			
			UtilitiesSwing.safeSetSize(dialog, 1280, 1024);
			UtilitiesSwing.centerOnScreen(dialog);
			dialog.setVisible(true);
		}catch (Exception ex) {
			finishExecution();
			LOG.error(ex.getMessage(), ex);
			throw new UserException(ex.getMessage(), ex);
		}
	}

	private void finishExecution() {
		gantnerWriteService.closeConnection();
	}

	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		// The application bean is required, because realExec passes it to the panel and reads the
		// register id from it.
		this.application = (KagApplication) applicationContext.getBean("kagApplication");
		this.racunService = (RacunService) applicationContext.getBean("racunService");
		this.artikalService = (ArtikalService) applicationContext.getBean("artikalService");
	}
	
	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

	public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
		this.akcijaKonobaraService = akcijaKonobaraService;
	}
	
	@Override
	protected WellnessExcessCheckFunkcijaArgumentsBuilder createBuilderInstance() {
		return WellnessExcessCheckFunkcijaArgumentsBuilder.getInstance();
	}

	public void setGantnerWriteService(GantnerWriteService gantnerWriteService) {
		this.gantnerWriteService = gantnerWriteService;
	}
}
