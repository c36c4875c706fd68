// Stand-in for the POS program that loads this plug-in (not the POS's own code): the payment dialog of a bill (items, discount, total; pay or cancel).
package hr.taltalix.pos.ui;

import hr.taltalix.common.ui.CommitCancelListener;
import hr.taltalix.common.ui.PosCommitCancelPanel;
import hr.taltalix.common.ui.table.DynamicTableModel;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Shows the bill's items with the discount and the total to pay. "U redu" (commit) and
 * "Odustani" (cancel), or closing the window, tell the listeners, which close the dialog.
 */
public class PozivNaplata extends JDialog {

    private static final String[] COLUMNS = {"Naziv", "Kol", "Iznos"};

    private final PaymentPanel panel;

    private PozivNaplata(Frame parent, boolean modal, Racun racun, List<Stavka> stavke, Cjenik cjenik,
                         BigDecimal total, BigDecimal iznosPopust) {
        super(parent, "Naplata računa " + (racun.getRedniBrojRacuna() == null ? "" : racun.getRedniBrojRacuna())
                + (cjenik == null ? "" : " (" + cjenik.getNaziv() + ")"), modal);
        panel = new PaymentPanel(stavke, total, iznosPopust);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                panel.cancelPayment();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(panel.buttons(), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * A new, not yet shown, payment dialog over the POS main window.
     *
     * @param application          the POS, whose main window is the parent
     * @param racunIznosCalculator the host's amount calculator; the amounts come in already worked out
     * @param racun                the bill
     * @param stavke               its items
     * @param cjenik               the price list in use
     * @param canChangePopust      whether the cashier may change the discount (shown only)
     * @param total                the total to pay
     * @param iznosPopust          the discount amount
     * @param modal                whether the dialog is modal
     * @param naplataRacuna        an earlier payment of the bill, or null
     */
    public static PozivNaplata getPozivNaplata(KagApplication application, Object racunIznosCalculator, Racun racun,
                                               List<Stavka> stavke, Cjenik cjenik, boolean canChangePopust,
                                               BigDecimal total, BigDecimal iznosPopust, boolean modal,
                                               Object naplataRacuna) {
        PozivNaplata dialog = new PozivNaplata(application.getPosMainWindow(), modal, racun, stavke, cjenik,
                total, iznosPopust);
        dialog.panel.popustLabel.setToolTipText(canChangePopust ? "Popust se može mijenjati" : "Popust je zaključan");
        return dialog;
    }

    public void addCommitCancelListener(CommitCancelListener<?> listener) {
        panel.addCommitCancelListener(listener);
    }

    private static final class PaymentPanel extends PosCommitCancelPanel {

        private final JLabel popustLabel;

        PaymentPanel(List<Stavka> stavke, BigDecimal total, BigDecimal iznosPopust) {
            DynamicTableModel<Stavka> model = new DynamicTableModel<>(stavke, COLUMNS, (stavka, col) -> {
                switch (col) {
                    case 0:
                        return stavka.getNaziv();
                    case 1:
                        return TextFormatter.getCurrency(stavka.getKolicina(), 3);
                    case 2:
                        return TextFormatter.getCurrency(stavka.getIznos());
                    default:
                        return "";
                }
            });
            model.setRows(stavke);
            JTable table = new JTable(model);
            table.setRowHeight(30);

            popustLabel = new JLabel("Popust: " + TextFormatter.getCurrency(iznosPopust), SwingConstants.RIGHT);
            JLabel totalLabel = new JLabel("Ukupno: " + TextFormatter.getCurrency(total), SwingConstants.RIGHT);
            totalLabel.setName("total");
            JPanel sums = new JPanel(new GridLayout(2, 1));
            sums.add(popustLabel);
            sums.add(totalLabel);

            setLayout(new BorderLayout(5, 5));
            add(new JScrollPane(table), BorderLayout.CENTER);
            add(sums, BorderLayout.SOUTH);
            getOkButton().setText("Naplati");
        }

        JPanel buttons() {
            return getButtonsPanel();
        }

        void cancelPayment() {
            cancel();
        }

        @Override
        protected boolean canCommit() {
            return true;
        }

        @Override
        protected boolean canCancel() {
            return true;
        }
    }
}
