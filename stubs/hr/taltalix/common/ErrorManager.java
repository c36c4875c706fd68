// Stand-in for the POS program that loads this plug-in (not the POS's own code): knows the POS main window that dialogs use as parent.
package hr.taltalix.common;

import java.awt.Frame;

/**
 * Holds the POS main window. The start sets it once its main window exists; until then dialogs
 * get a null parent and are centred on the screen.
 */
public final class ErrorManager {

    private static volatile Frame parentWindow;

    private ErrorManager() {
    }

    /**
     * The POS main window, or null when the start has set none.
     */
    public static Frame getParentWindow() {
        return parentWindow;
    }

    public static void setParentWindow(Frame window) {
        parentWindow = window;
    }
}
