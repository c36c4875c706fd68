package hr.taltalix.wellness_protrade.funkcije;

import static hr.taltalix.pos.TestPos.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.Racun;

import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

/** Job 2: a closed bill's unused items spread over wristbands in the selection panel. */
public class NarukvicaInitializationFunkcijaTest extends PosTestBase {
    /** Moves the left item to a new, second band and commits. */
    static final TestPos.Answer SECOND_BAND = (dialog, pane) -> {
        press(dialog, "newTarget");
        TestPos.all(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0);
        press(dialog, "desno");
        press(dialog, "commit");
    };

    /** Bill 10: two day tickets (101) and a 30.00 top-up; the second ticket goes on a second band. */
    @Test
    public void writesTheBandsSpreadInThePanel() throws Exception {
        pos.answer(SECOND_BAND, pos.yesWith("7301"), pos.yesWith("7302"));
        pos.run("racun=10").run("NARUKVICA_INICIJALIZACIJA");

        Map<String, String> band1 = pos.info("7301");
        assertEquals("1", band1.get("active"));
        assertEquals("101:1", band1.get("articles"));
        assertEquals("-3000", band1.get("debt"));
        assertEquals("101:1", pos.info("7302").get("articles"));
        assertEquals("0", pos.info("7302").get("debt"));
        Racun racun = pos.racun(10);
        assertEquals(Integer.valueOf(2), racun.getStavke().get(0).getIskoristenaKolicina());
        assertEquals(Integer.valueOf(1), racun.getStavke().get(1).getIskoristenaKolicina());
        assertTrue(pos.shown.contains("Narukvice su inicijalizirane."));
    }

    /** Saying no for the second band stops there: the first stays written, the message counts it. */
    @Test
    public void noForABandStopsTheWriting() throws Exception {
        pos.answer(SECOND_BAND, pos.yesWith("7303"), TestPos.no());
        pos.run("racun=10").run("NARUKVICA_INICIJALIZACIJA");

        assertEquals("101:1", pos.info("7303").get("articles"));
        assertEquals(Integer.valueOf(1), pos.racun(10).getStavke().get(0).getIskoristenaKolicina());
        assertTrue(pos.shown.toString(), pos.shown.contains("Zapisano narukvica: 1 od 2."));
    }
}
