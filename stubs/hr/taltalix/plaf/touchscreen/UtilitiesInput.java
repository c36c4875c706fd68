// Stand-in for the POS program that loads this plug-in (not the POS's own code): opens an on-screen keyboard when a text field is clicked.
package hr.taltalix.plaf.touchscreen;

import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.plaf.touchscreen.event.KeyboardListener;
import hr.taltalix.pos.ui.KeyboardFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public final class UtilitiesInput {

    private UtilitiesInput() {
    }

    /**
     * A click on the enabled field opens a keyboard (a number pad for a formatted field) with the
     * field's text. On commit the typed text goes into the field; a formatted field takes it as
     * its value, or goes back to its old value when the text does not fit.
     */
    public static void showKeyboardOnClick(final JTextComponent field) {
        field.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!field.isEnabled() || !field.isEditable()) {
                    return;
                }
                JTextField input = new JTextField(field.getText(), 20);
                final Keyboard keyboard = field instanceof JFormattedTextField
                        ? new NumericKeyboard(input) : new Keyboard(input);
                keyboard.addKeyboardListener(new KeyboardListener() {
                    @Override
                    public void onCommit(CommitEvent event) {
                        field.setText(keyboard.getTextArea().getText());
                        if (field instanceof JFormattedTextField) {
                            JFormattedTextField formatted = (JFormattedTextField) field;
                            try {
                                formatted.commitEdit();
                            } catch (ParseException ex) {
                                formatted.setValue(formatted.getValue());
                            }
                        }
                    }

                    @Override
                    public void onCancel(CancelEvent event) {
                    }
                });
                KeyboardFactory.show(field, keyboard);
            }
        });
    }
}
