// Stand-in for the POS program that loads this plug-in (not the POS's own code): formats dates.
package hr.taltalix.common.utilities;

import java.text.DateFormat;
import java.util.Date;

public final class UtilitiesDate {

    private UtilitiesDate() {
    }

    /** The date written with the format; a null date gives null. */
    public static String format(Date date, DateFormat format) {
        if (date == null) {
            return null;
        }
        synchronized (format) {
            return format.format(date);
        }
    }
}
