/*
 * Runs WELLNESS_EXCESS_CHECK for card 7361 after setting its balance to 12.50. From inside the
 * answer callback it copies every cell of the dialog's first table and all of its labels. It then
 * closes the dialog with a window-closing event so the run can return, and the copies are checked
 * afterwards.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/** Job 9: the check panel shows a wristband's excesses, priced from the price list, and its balance. */
public class WellnessExcessCheckFunkcijaTest extends PosTestBase {

    @Test
    public void showsTheExcessesAndTheBalance() throws Exception {
        // The balance is given in currency units; the label below shows it with a decimal comma.
        pos.balance("7361", "12.50");
        List<String> rows = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        pos.answer(pos.yesWith("7361"), (dialog, pane) -> {
            JTable table = TestPos.all(dialog, JTable.class).get(0);
            for (int r = 0; r < table.getRowCount(); r++) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < table.getColumnCount(); c++) {
                    // Cells are joined with " | ", with no separator before the first column.
                    row.append(c > 0 ? " | " : "").append(table.getValueAt(r, c));
                }
                rows.add(row.toString());
            }
            TestPos.all(dialog, JLabel.class).forEach(l -> labels.add(l.getText()));
            // Closing the window, rather than pressing a button, is what ends this dialog here.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        pos.run("WELLNESS_EXCESS_CHECK");

        // The price is quantity times unit price: 2 x 12,00 = 24,00 for Sauna, 1,5 x 3,50 = 5,25
        // for Sok.
        assertEquals(List.of("103 | Sauna | 2,000 | 24,00", "104 | Sok | 1,500 | 5,25"), rows);
        // Exactly one label must carry the balance; the full label list is the failure text.
        assertEquals(labels.toString(), 1, labels.stream().filter("Saldo: 12,50"::equals).count());
        assertEquals(0, pos.answersLeft());
    }
}
