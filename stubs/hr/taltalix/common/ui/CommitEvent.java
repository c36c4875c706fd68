// Stand-in for the POS program that loads this plug-in (not the POS's own code): the event of a committed (confirmed) panel or keyboard.
package hr.taltalix.common.ui;

import java.util.EventObject;

/**
 * T is the type of the objects that the committing component works on (for a LeftRight, its
 * rows); the listener reads them from the source.
 */
public class CommitEvent<T> extends EventObject {

    public CommitEvent(Object source) {
        super(source);
    }
}
