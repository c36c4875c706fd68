/*
 * Runs the "naplata" payment on open bill 13 (7.00) and answers the card prompt. With enough
 * balance the bill closes, gains a negative "Prepaid isplata" stavka for the total, records the
 * card details on its payment, and the band's balance goes down. Too low a balance, or no card,
 * leaves the bill open and the band unchanged.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;

import java.math.BigDecimal;

import org.junit.Test;

/** Job 4: the open bar bill 13 (7.00) paid from a wristband with the Narukvica payment button. */
public class NarukvicaNaplataFunkcijaTest extends PosTestBase {

    @Test
    public void paysTheBillFromTheBandBalance() throws Exception {
        // A balance of 20.00 is debt -2000 on the card.
        pos.balance("7321", "20.00");
        pos.answer(pos.yesWith("7321"));
        pos.run("racun=13").run("naplata");

        Racun racun = pos.racun(13);
        assertFalse(racun.isOtvoren());
        // The payout row is added after the bill's one original stavka.
        Stavka isplata = racun.getStavke().get(1);
        assertEquals("Prepaid isplata", isplata.getNaziv());
        assertEquals(new BigDecimal("-7.00"), isplata.getJedinicnaCijena());
        assertEquals("7321", racun.getPrepaidCard());
        NaplataRacuna naplata = racun.getNaplate().get(0);
        assertEquals("7321", naplata.getDetaljById("BROJ_KARTICE").getVrijednost());
        assertEquals("-7.00", naplata.getDetaljById("IZNOS").getVrijednost());
        assertEquals("true", naplata.getDetaljById("IS_PREPAID").getVrijednost());
        // 20.00 - 7.00 leaves 13.00 on the card.
        assertEquals("13.00", naplata.getDetaljById("PREOSTALI_IZNOS_NA_KARTICI").getVrijednost());
        // The remaining 13.00 is stored as debt -1300.
        assertEquals("-1300", pos.info("7321").get("debt"));
    }

    @Test
    public void refusesABalanceBelowTheTotal() throws Exception {
        pos.balance("7322", "5.00");
        pos.answer(pos.yesWith("7322"));
        pos.run("racun=13").run("naplata");

        assertTrue(pos.shown.toString(), pos.shown.contains("Iznos nije dovoljan"));
        assertTrue(pos.racun(13).isOtvoren());
        // 5.00 is below the 7.00 total, so the debt stays at -500.
        assertEquals("-500", pos.info("7322").get("debt"));
    }

    @Test
    public void noCardNoPayment() throws Exception {
        pos.answer(TestPos.no());
        pos.run("racun=13").run("naplata");

        assertTrue(pos.shown.contains("Naplata nije uspjela"));
        assertTrue(pos.racun(13).isOtvoren());
        // Still only the original stavka, with no payout row added.
        assertEquals(1, pos.racun(13).getStavke().size());
    }
}
