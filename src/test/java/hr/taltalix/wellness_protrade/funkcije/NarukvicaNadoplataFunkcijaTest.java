/*
 * Runs NARUKVICA_NADOPLATA on closed bill 12. The selection panel is committed as it is and the
 * card prompt is answered. An active band receives the sauna article and a higher balance, and
 * both stavke are booked as used. A band that is not active is refused, stays unchanged, and the
 * bill books nothing.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static hr.taltalix.pos.TestPos.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.Racun;

import org.junit.Test;

/** Job 3: an active wristband topped up with a closed bill's unused items (bill 12: sauna, top-up 20.00). */
public class NarukvicaNadoplataFunkcijaTest extends PosTestBase {
    /**
     * Commits without moving anything, so all of the bill's unused items go to one band.
     */
    private static final TestPos.Answer COMMIT = (dialog, pane) -> press(dialog, "commit");

    @Test
    public void topsUpAnActiveBand() throws Exception {
        // A starting balance of 10.00 is stored as debt -1000.
        pos.balance("7311", "10.00");
        pos.answer(COMMIT, pos.yesWith("7311"));
        pos.run("racun=12").run("NARUKVICA_NADOPLATA");

        assertEquals("103:1", pos.info("7311").get("articles"));
        // The 10.00 balance plus the 20.00 top-up gives debt -3000.
        assertEquals("-3000", pos.info("7311").get("debt"));
        Racun racun = pos.racun(12);
        assertEquals(Integer.valueOf(1), racun.getStavke().get(0).getIskoristenaKolicina());
        assertEquals(Integer.valueOf(1), racun.getStavke().get(1).getIskoristenaKolicina());
        assertTrue(pos.shown.contains("Narukvice su nadoplaćene."));
    }

    @Test
    public void refusesABandThatWasNotInitialised() throws Exception {
        // Card 7312 has no balance set and nothing written, so it is not active.
        pos.answer(COMMIT, pos.yesWith("7312"));
        pos.run("racun=12").run("NARUKVICA_NADOPLATA");

        assertTrue(pos.shown.toString(), pos.shown.contains("Narukvica nije aktivna, potrebna je inicijalizacija."));
        assertEquals("0", pos.info("7312").get("active"));
        assertEquals("", pos.info("7312").get("articles"));
        // The sauna stavke stays unused because the refusal comes before any booking.
        assertEquals(Integer.valueOf(0), pos.racun(12).getStavke().get(0).getIskoristenaKolicina());
    }
}
