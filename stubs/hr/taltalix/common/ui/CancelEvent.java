// Stand-in for the POS program that loads this plug-in (not the POS's own code): the event of a cancelled panel or keyboard.
package hr.taltalix.common.ui;

import java.util.EventObject;

public class CancelEvent extends EventObject {

    public CancelEvent(Object source) {
        super(source);
    }
}
