// Stand-in for the POS program that loads this plug-in (not the POS's own code): finds where a class keeps its settings.
package hr.taltalix.common.utilities;

import java.util.prefs.Preferences;

public final class UtilitiesConfiguration {

    private UtilitiesConfiguration() {
    }

    /**
     * The user preferences node of the class, named by its full name
     * (e.g. hr/taltalix/pos/model/event/naplata/WellnessStorageListener).
     */
    public static Preferences getClassPreferences(Class<?> type) {
        return Preferences.userRoot().node(type.getName().replace('.', '/'));
    }
}
