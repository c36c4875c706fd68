/*
 * Holds only a static preferences node that UtilitiesConfiguration gives for this class.
 */
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.common.utilities.UtilitiesConfiguration;

import java.util.prefs.Preferences;

public class WellnessStorageListener {

    public static final Preferences PREFS = UtilitiesConfiguration.getClassPreferences(WellnessStorageListener.class);

}
