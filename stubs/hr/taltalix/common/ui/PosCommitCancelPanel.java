// Stand-in for the POS program that loads this plug-in (not the POS's own code): a panel with commit and cancel buttons that tells its listeners.
package hr.taltalix.common.ui;

import hr.taltalix.common.ErrorManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Subclasses put their content in this panel and say when commit and cancel are allowed. The
 * buttons live in the panel returned by getButtonsPanel; getDialog puts this panel in the middle
 * of a dialog and the buttons panel below it. The OK button (named "commit") notifies the
 * listeners' onCommit when canCommit allows it, the cancel button (named "cancel") and closing the
 * window notify onCancel when canCancel allows it. The listeners close the dialog themselves.
 */
public abstract class PosCommitCancelPanel extends JPanel {

    private final List<CommitCancelListener<?>> listeners = new ArrayList<>();
    private JButton okButton;
    private JButton cancelButton;
    private JPanel defaultButtonsPanel;

    protected abstract boolean canCommit();

    protected abstract boolean canCancel();

    public void addCommitCancelListener(CommitCancelListener<?> listener) {
        listeners.add(listener);
    }

    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton("U redu");
            okButton.setName("commit");
            okButton.addActionListener(e -> commit());
        }
        return okButton;
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton("Odustani");
            cancelButton.setName("cancel");
            cancelButton.addActionListener(e -> cancel());
        }
        return cancelButton;
    }

    /**
     * By default the OK and cancel buttons, right-aligned. Subclasses may offer other buttons.
     */
    protected JPanel getButtonsPanel() {
        if (defaultButtonsPanel == null) {
            defaultButtonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            defaultButtonsPanel.add(getOkButton());
            defaultButtonsPanel.add(getCancelButton());
        }
        return defaultButtonsPanel;
    }

    /**
     * Enables the buttons as canCommit and canCancel say now. Subclasses call it when their state
     * changes.
     */
    protected void updateButtons() {
        getOkButton().setEnabled(canCommit());
        getCancelButton().setEnabled(canCancel());
    }

    /** Notifies onCommit when canCommit allows it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void commit() {
        if (!canCommit()) {
            return;
        }
        CommitEvent event = new CommitEvent(this);
        for (CommitCancelListener listener : new ArrayList<>(listeners)) {
            listener.onCommit(event);
        }
    }

    /** Notifies onCancel when canCancel allows it. */
    protected void cancel() {
        if (!canCancel()) {
            return;
        }
        CancelEvent event = new CancelEvent(this);
        for (CommitCancelListener<?> listener : new ArrayList<>(listeners)) {
            listener.onCancel(event);
        }
    }

    /** A dialog over the POS main window (see ErrorManager). */
    public JDialog getDialog(String title, boolean modal) {
        return getDialog(ErrorManager.getParentWindow(), title, modal);
    }

    /**
     * A new dialog holding this panel and its buttons panel. It is not shown yet; closing its
     * window counts as cancel.
     */
    public JDialog getDialog(Frame parent, String title, boolean modal) {
        JDialog dialog = new JDialog(parent, title, modal);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
        updateButtons();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }
}
