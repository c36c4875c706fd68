/*
 * Opens a comparator screen for a wristband once the operator confirms a card is inserted.
 * isEnabled depends only on the wellness "enabled" preference and ignores the controller. execute
 * asks for confirmation, and on the confirm answer realExec builds a WellnesComparatorController
 * and a panel around it and shows the panel's dialog. The commit listener writes through the
 * controller and closes the dialog. setApplicationContext must run before execute, because the
 * application it stores is passed to both the controller and the panel.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitCancelListener;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.utilities.UtilitiesSwing;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.ParametarService;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.model.functionarguments.builders.impl.WellnessComparatorFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessComparatorFunkcijaArguments;
import hr.taltalix.wellness_protrade.controller.comparator.WellnesComparatorController;
import hr.taltalix.wellness_protrade.controller.comparator.WellnessComparatorPanel;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.math.BigDecimal;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WellnessComparatorFunkcija extends Funkcija<WellnessComparatorFunkcijaArguments, WellnessComparatorFunkcijaArgumentsBuilder>
implements ApplicationContextAware {
	private static final Preferences wellnessPreferences = WellnessStorageListener.PREFS;
	
	private KagApplication application;
	private RacunService racunService;
	private StavkaService stavkaService;
	private ParametarService parametarService;
	
	
	public WellnessComparatorFunkcija(String naziv) {
		super(naziv);
	}
	
	@Override
	public boolean isEnabled(final RacuniController racuniController) {
		return wellnessPreferences.getBoolean("enabled", false);
	}

	@Override
	public void execute(RacuniController racuniController) throws UserException {
		// Unlike isEnabled, execute treats a null controller as an error, even though the
		// controller is not used afterwards.
		if (null == racuniController) { throw new IllegalStateException(); }
		final String msg = BUNDLE.getString("label.kartica.ubacite");
		// Any answer other than the confirm constant returns without opening the screen or
		// throwing.
		if (TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), msg) == GantnerWriteService.READ_CARD_DIALOG_CONFIRM) {
			try {
				realExec();
			} catch (Exception e) {
				throw new UserException(e.getMessage());
			}
		}
	}

	private void realExec() {
		final WellnesComparatorController controller = new WellnesComparatorController(application);
		final WellnessComparatorPanel panel = new WellnessComparatorPanel(application, controller);
		final JDialog dialog = panel.getDialog(BUNDLE.getString("title.kontrolaNarukvicePanel"), true);
		// Commit writes the lowered cost items and takes their price off the debt; a failed write
		// is shown and the screen stays open. Cancel writes nothing.
		panel.addCommitCancelListener(new CommitCancelListener() {

			@Override
			public void onCommit(CommitEvent e) {
				// For example, a debt decrease of 12.50 is passed as 1250.00, and dispose is
				// reached only when snimiStanje returns without a PluginException.
				try {
					// The client takes the debt in lipa.
					controller.snimiStanje(BigDecimal.valueOf(100).multiply(panel.getDecreaseDebt()));
					dialog.dispose();
				} catch (PluginException ex) {
					TouchscreenOptionDialog.showMessageDialog(ex.getMessage());
				}
			}

			@Override
			public void onCancel(CancelEvent e) {
				dialog.dispose();
			}
		});
		// The dialog gets a fixed 1280 by 1024 size and is centred before it is made visible.
		UtilitiesSwing.safeSetSize(dialog, 1280, 1024);
		UtilitiesSwing.centerOnScreen(dialog);
		dialog.setVisible(true);
	}

	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		// Both beans are looked up by name and cast, so a bean of another type under either name
		// throws ClassCastException here.
		this.application = (KagApplication) applicationContext.getBean("kagApplication");
		this.racunService = (RacunService) applicationContext.getBean("racunService");
	}
	
	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

	public void setParametarService(ParametarService parametarService) {
		this.parametarService = parametarService;
	}
	
	@Override
	protected WellnessComparatorFunkcijaArgumentsBuilder createBuilderInstance() {
		return WellnessComparatorFunkcijaArgumentsBuilder.getInstance();
	}
}
