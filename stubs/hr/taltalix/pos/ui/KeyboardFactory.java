// Stand-in for the POS program that loads this plug-in (not the POS's own code): shows an on-screen keyboard in a modal dialog.
package hr.taltalix.pos.ui;

import hr.taltalix.plaf.touchscreen.Keyboard;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

public final class KeyboardFactory {

    private KeyboardFactory() {
    }

    /**
     * Shows the keyboard in a modal OK/cancel JOptionPane over parent and returns when it closes.
     * OK commits the keyboard; text that its validateCommit refuses beeps and asks again. Cancel
     * or closing the dialog cancels the keyboard.
     */
    public static void show(Component parent, Keyboard keyboard) {
        while (true) {
            int answer = JOptionPane.showConfirmDialog(parent, keyboard, "Unos",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) {
                keyboard.cancel();
                return;
            }
            if (keyboard.commit()) {
                return;
            }
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
