// Stand-in for the POS program that loads this plug-in (not the POS's own code): listens for a keyboard's commit or cancel.
package hr.taltalix.plaf.touchscreen.event;

import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitEvent;

import java.util.EventListener;

public interface KeyboardListener extends EventListener {

    /** The typed text was accepted; read it from the keyboard's text area. */
    void onCommit(CommitEvent e);

    void onCancel(CancelEvent e);
}
