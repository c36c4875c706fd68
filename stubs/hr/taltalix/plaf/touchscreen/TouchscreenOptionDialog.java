// Stand-in for the POS program that loads this plug-in (not the POS's own code): yes/no questions and messages for the cashier.
package hr.taltalix.plaf.touchscreen;

import hr.taltalix.common.ErrorManager;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal JOptionPane dialogs. A confirmation returns 1 when the cashier answers yes, and 0 for no
 * or a closed dialog.
 */
public final class TouchscreenOptionDialog {

    private static final int YES = 1;
    private static final int NO = 0;

    private static final String TITLE = "Potvrda";

    private TouchscreenOptionDialog() {
    }

    /** Asks over the POS main window; 1 means yes. */
    public static int showConfirmationDialog(String message) {
        return showConfirmationDialog(ErrorManager.getParentWindow(), message);
    }

    /** Asks over parent; 1 means yes. */
    public static int showConfirmationDialog(Component parent, String message) {
        int answer = JOptionPane.showConfirmDialog(parent, message, TITLE,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer == JOptionPane.YES_OPTION ? YES : NO;
    }

    /** Shows the message over the POS main window and waits for OK. */
    public static void showMessageDialog(String message) {
        showMessageDialog(ErrorManager.getParentWindow(), message);
    }

    /** Shows the message over parent and waits for OK. */
    public static void showMessageDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Poruka", JOptionPane.INFORMATION_MESSAGE);
    }
}
