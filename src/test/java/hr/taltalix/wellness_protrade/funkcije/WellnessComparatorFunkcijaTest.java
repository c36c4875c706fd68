/*
 * Runs WELLNESS_COMPARATOR for card 7371. The first prompt is answered with yesWith, and the
 * comparator dialog with a callback that reads its labels and first table, lowers cost items by
 * pressing buttons, and then commits or cancels. After the run the tests read the card's cost
 * store back through the client and DataStorageStavkaDecoder, and its debt through pos.info. Both
 * are compared with values taken before the run. Card 7372 reaches the message shown when no bill
 * exists.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.wellness_protrade.controller.DataStorageStavkaDecoder;

import java.awt.Container;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Job 10: the comparator shows card 7371 beside its newest valid bill (bill 30) and its cost items
 * (store 2: 103 x2, 104 x1); a lowered item is written back and its price taken off the debt.
 */
public class WellnessComparatorFunkcijaTest extends PosTestBase {

    @Test
    public void lowersACostItemAndTakesItsPriceOffTheDebt() throws Exception {
        // Read before the run so the expected debt can be worked out relative to it.
        long debt = Long.parseLong(pos.info("7371").get("debt"));
        List<String> labels = new ArrayList<>();
        List<String> billRows = new ArrayList<>();
        // The callback fills these lists because the dialog can only be inspected while it is
        // open; they are checked after run returns.
        pos.answer(pos.yesWith("7371"), (dialog, pane) -> {
            TestPos.all(dialog, JLabel.class).forEach(l -> labels.add(l.getText()));
            // Table 0 holds the bill, table 1 the cost items, which lower uses.
            JTable bill = TestPos.all(dialog, JTable.class).get(0);
            for (int r = 0; r < bill.getRowCount(); r++) {
                billRows.add(bill.getValueAt(r, 0) + " | " + bill.getValueAt(r, 1) + " | " + bill.getValueAt(r, 2));
            }
            // 103 starts at 2, so one press leaves 1; 104 is left at its 1.
            lower(dialog, "103");
            TestPos.press(dialog, "commit");
        });
        pos.run("WELLNESS_COMPARATOR");

        assertEquals(List.of("Broj narukvice: 7371", "Račun br. 9, 02.05.2024. 11:30"), labels);
        assertEquals(List.of("101 | Dnevna ulaznica | 1,000"), billRows);
        assertEquals(new BigDecimal("1"), costStore().get("103"));
        assertEquals(new BigDecimal("1"), costStore().get("104"));
        // Debt is kept in hundredths: 1200 is 12.00, one unit of 103, matching the 2 x 12,00 =
        // 24,00 for Sauna in the excess check test.
        assertEquals(debt - 1200, Long.parseLong(pos.info("7371").get("debt")));
        // Both queued answers must have been used, which proves the dialog really opened.
        assertEquals(0, pos.answersLeft());
    }

    @Test
    public void aQuantityAtZeroIsRefusedAndCancelWritesNothing() throws Exception {
        Map<String, BigDecimal> store = costStore();
        String debt = pos.info("7371").get("debt");
        pos.answer(pos.yesWith("7371"), (dialog, pane) -> {
            // 104 starts at 1: the first press lowers it to 0, and the second is refused with the
            // message checked below.
            lower(dialog, "104");
            lower(dialog, "104");
            TestPos.press(dialog, "cancel");
        });
        pos.run("WELLNESS_COMPARATOR");

        // The first message is the prompt that yesWith answers; the leading newline is part of the
        // refusal text as shown.
        assertEquals(List.of("Stavite narukvicu na čitač i potvrdite.", "\nMorate odabrati artikl s količinom većom od 0."), pos.shown);
        // Equal to the snapshot from before the run, so cancel wrote nothing back, not even the
        // 104 lowered to 0 in the dialog.
        assertEquals(store, costStore());
        assertEquals(debt, pos.info("7371").get("debt"));
    }

    @Test
    public void aBandWithoutABillGetsTheControllersMessage() throws Exception {
        pos.answer(pos.yesWith("7372"));
        pos.run("WELLNESS_COMPARATOR");

        assertEquals(List.of("Stavite narukvicu na čitač i potvrdite.", "Ne postoji račun za karticu '7372'!"), pos.shown);
    }

    /** Selects the cost item with the code and presses the button that lowers it by one. */
    private static void lower(Container dialog, String sifra) {
        // Column 0 of the cost table holds the item code.
        JTable costs = TestPos.all(dialog, JTable.class).get(1);
        for (int r = 0; r < costs.getRowCount(); r++) {
            if (sifra.equals(costs.getValueAt(r, 0))) {
                // Selects the matching row, so the button acts on that item; a code with no row
                // sets no selection here.
                costs.setRowSelectionInterval(r, r);
            }
        }
        TestPos.press(dialog, "smanji");
    }

    private Map<String, BigDecimal> costStore() throws Exception {
        // Fetches the card's stored cost text from the writer and decodes it into a map from item
        // code to quantity.
        return new DataStorageStavkaDecoder().parse(pos.client().getArtikliFromStorageTrosak("7371"));
    }
}
