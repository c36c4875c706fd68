// Stand-in for the POS program that loads this plug-in (not the POS's own code): an on-screen keyboard over one text field.
package hr.taltalix.plaf.touchscreen;

import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.plaf.touchscreen.event.KeyboardListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A panel with the text field the user types into (textArea); this plain keyboard takes the
 * typing from the computer's keyboard. A KeyboardFactory shows it; on OK, commit() asks
 * validateCommit and tells the listeners' onCommit, on cancel, cancel() tells their onCancel.
 */
public class Keyboard extends JPanel {

    protected final JTextComponent textArea;
    private final List<KeyboardListener> listeners = new ArrayList<>();

    public Keyboard(JTextComponent textArea) {
        super(new BorderLayout(5, 5));
        this.textArea = textArea;
        add(textArea, BorderLayout.NORTH);
    }

    public JTextComponent getTextArea() {
        return textArea;
    }

    public void addKeyboardListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    /** Whether the typed text may be committed; subclasses check it. */
    public boolean validateCommit() {
        return true;
    }

    /**
     * Tells the listeners of the commit when validateCommit accepts the text; returns whether it
     * did.
     */
    public boolean commit() {
        if (!validateCommit()) {
            return false;
        }
        CommitEvent<String> event = new CommitEvent<>(this);
        for (KeyboardListener listener : new ArrayList<>(listeners)) {
            listener.onCommit(event);
        }
        return true;
    }

    /** Tells the listeners that typing was given up. */
    public void cancel() {
        CancelEvent event = new CancelEvent(this);
        for (KeyboardListener listener : new ArrayList<>(listeners)) {
            listener.onCancel(event);
        }
    }
}
