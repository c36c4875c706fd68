/*
 * Runs WELLNESS_RESET_CARD after answering the card prompt with a band number, then reads the
 * band's state back through pos.info. Band 7351 gets a balance and an article first, and must end
 * inactive with zero debt and no articles. Band 7352 must keep both its debt and locker 5. Band
 * 7343 only has to produce the refusal message.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;

import java.util.Map;

import org.junit.Test;

/** Job 8: a wristband cleared; an inactive band or a locked locker stops it before anything is cleared. */
public class WellnessResetCardFunkcijaTest extends PosTestBase {

    @Test
    public void clearsTheBand() throws Exception {
        // Gives the reset both a debt and an article 101 to clear.
        pos.balance("7351", "15.00");
        pos.client().writeArtikal("7351", "101", 1, GANTNER_MID_TYPES.MIF);
        pos.answer(pos.yesWith("7351"));
        pos.run("WELLNESS_RESET_CARD");

        Map<String, String> card = pos.info("7351");
        assertEquals("0", card.get("active"));
        assertEquals("0", card.get("debt"));
        // An empty articles entry means no article is left on the band.
        assertEquals("", card.get("articles"));
    }

    @Test
    public void aLockedLockerStopsTheClearing() throws Exception {
        pos.balance("7352", "15.00");
        pos.answer(pos.yesWith("7352"));
        pos.run("WELLNESS_RESET_CARD");

        assertTrue(pos.shown.toString(), pos.shown.contains("Ormarić je zaključan (broj 5)."));
        // A balance of 15.00 is stored as -1500 (credit is negative, in hundredths), and it is
        // unchanged because the reset stopped.
        assertEquals("-1500", pos.info("7352").get("debt"));
        assertEquals("5", pos.info("7352").get("locker"));
    }

    @Test
    public void anInactiveBandIsRefused() throws Exception {
        pos.answer(pos.yesWith("7343"));
        pos.run("WELLNESS_RESET_CARD");

        assertTrue(pos.shown.toString(), pos.shown.contains("Narukvica nije aktivna."));
    }
}
