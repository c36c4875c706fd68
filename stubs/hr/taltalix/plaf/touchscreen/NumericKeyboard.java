// Stand-in for the POS program that loads this plug-in (not the POS's own code): an on-screen number pad over one text field.
package hr.taltalix.plaf.touchscreen;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The text field with keys 0-9, the decimal comma and "<" (delete the last character) below it.
 * A key types at the end of the text.
 */
public class NumericKeyboard extends Keyboard {

    private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ",", "0", "<"};

    public NumericKeyboard(JTextComponent textArea) {
        super(textArea);
        JPanel keys = new JPanel(new GridLayout(4, 3, 4, 4));
        for (String key : KEYS) {
            JButton button = new JButton(key);
            button.setName("key" + key);
            button.setPreferredSize(new Dimension(70, 55));
            button.setFocusable(false);
            button.addActionListener(e -> press(key));
            keys.add(button);
        }
        add(keys);
    }

    private void press(String key) {
        Document document = textArea.getDocument();
        try {
            if ("<".equals(key)) {
                if (document.getLength() > 0) {
                    document.remove(document.getLength() - 1, 1);
                }
            } else {
                document.insertString(document.getLength(), key, null);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
