// Stand-in for the POS program that loads this plug-in (not the POS's own code): a number pad panel to type a number (guests, a card number).
package hr.taltalix.pos.ui;

import hr.taltalix.common.ui.PosCommitCancelPanel;
import hr.taltalix.plaf.touchscreen.NumericKeyboard;

import java.awt.BorderLayout;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes digits only, at most maxDigits of them, with a number pad. OK is
 * enabled once a digit is typed; getBrojGostiju gives the number.
 */
public class BrojGostijuPanel extends PosCommitCancelPanel {

    private final JTextField textField = new JTextField(16);

    /**
     * @param brojGostiju the number shown at first, or null for an empty field
     * @param maxDigits   the most digits that can be typed (at most 18)
     */
    public BrojGostijuPanel(Long brojGostiju, final int maxDigits) {
        super();
        PlainDocument document = new PlainDocument();
        document.setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                    throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                String added = text == null ? "" : text;
                boolean digits = added.chars().allMatch(Character::isDigit);
                int newLength = fb.getDocument().getLength() - length + added.length();
                if (digits && newLength <= maxDigits) {
                    super.replace(fb, offset, length, added, attrs);
                }
            }
        });
        textField.setDocument(document);
        textField.setName("brojGostiju");
        if (brojGostiju != null) {
            textField.setText(brojGostiju.toString());
        }
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtons();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtons();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtons();
            }
        });
        setLayout(new BorderLayout());
        add(new NumericKeyboard(textField), BorderLayout.CENTER);
        textField.addActionListener(e -> commit());
    }

    /** The typed number, or null while the field is empty. */
    public Long getBrojGostiju() {
        String text = textField.getText();
        return text.isEmpty() ? null : Long.valueOf(text);
    }

    @Override
    protected boolean canCommit() {
        return !textField.getText().isEmpty();
    }

    @Override
    protected boolean canCancel() {
        return true;
    }
}
