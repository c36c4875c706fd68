package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.ErrorManager;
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

import java.util.prefs.Preferences;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Its availability depends only on the wellness "enabled" preference, regardless of permissions or
 * register state.
 */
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
		// Unlike execute, this does not check racuniController for null.
		return wellnessPreferences.getBoolean("enabled", false);
	}

	@Override
	public void execute(RacuniController racuniController) throws UserException {
		// A null controller is a programming error, so it raises IllegalStateException rather than
		// a UserException.
		if (null == racuniController) { throw new IllegalStateException(); }
		final String msg = BUNDLE.getString("label.kartica.ubacite");
		if (TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), msg) == 1) {
			try {
				realExec();
			} catch (Exception e) {
				throw new UserException(e.getMessage());
			}
		}
	}

	private void realExec() {
		new WellnesComparatorController(application);
	}

	/**
	 * kagApplication and racunService are looked up by bean name; stavkaService and
	 * parametarService come through the setters instead.
	 */
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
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
