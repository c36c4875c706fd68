// Stand-in for the POS program that loads this plug-in (not the POS's own code): listens for the commit or cancel of a panel.
package hr.taltalix.common.ui;

import java.util.EventListener;

public interface CommitCancelListener<T> extends EventListener {

    void onCommit(CommitEvent<T> e);

    void onCancel(CancelEvent e);
}
