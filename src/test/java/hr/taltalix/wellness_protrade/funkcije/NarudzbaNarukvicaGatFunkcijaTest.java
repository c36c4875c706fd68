/*
 * Runs NARUDZBA_NARUKVICA_GAT on test wristbands, whose content is set with pos.balance or the
 * test client, answering each dialog in turn. On success the band's balance becomes a negative
 * "Prepaid isplata" stavka and its excesses become stavke on a new open bill noted "Narukvica"
 * with the number. One exit is printed and the card is left inactive with no debt or excess. A
 * band with nothing on it is still let out, without a bill. A refused new bill or a locked locker
 * leaves the band and the current bill as they were and prints nothing.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 6: a wristband let out: its excesses and balance become a new bill, the exit is printed, the card cleared. */
public class NarudzbaNarukvicaGatFunkcijaTest extends PosTestBase {

    @Test
    public void turnsTheBandIntoABillPrintsTheExitAndClearsIt() throws Exception {
        // A balance of 20.00 is kept on the card as debt -2000, as the locked-locker case shows.
        pos.balance("7341", "20.00");
        long t0 = System.currentTimeMillis();
        // A single answered dialog chooses card 7341.
        pos.answer(pos.yesWith("7341"));
        pos.run("NARUDZBA_NARUKVICA_GAT");

        Racun racun = pos.app.getRacuniController().getRacun();
        assertTrue(racun.isOtvoren());
        assertEquals("Narukvica 7341", racun.getNapomena());
        List<String> stavke = new ArrayList<>();
        for (Stavka s : racun.getStavke()) {
            stavke.add(s.getNaziv() + " " + s.getKolicina().toPlainString() + " x " + s.getJedinicnaCijena());
        }
        // The stavke come in bill order: the 20.00 payout first, then the excess rows, including a
        // fractional quantity of 1.5.
        assertEquals(List.of("Prepaid isplata 1 x -20.00", "Sauna 2 x 12.00", "Sok 1.5 x 3.50"), stavke);
        // Exactly one print, the exit.
        assertEquals(1, TestPos.printedSince(t0).size());
        Map<String, String> card = pos.info("7341");
        assertEquals("0", card.get("active"));
        assertEquals("0", card.get("debt"));
        // After clearing, the card is inactive, with zero debt and an empty excess.
        assertEquals("", card.get("excess"));
    }

    /** A typed-in card with nothing to take over still gets its exit and is cleared, and no bill is made. */
    @Test
    public void aTypedBandWithNothingOnItIsLetOut() throws Exception {
        // Writing an article first makes 7343 an active card that holds no excess or balance.
        pos.client().writeArtikal("7343", "101", 1, GANTNER_MID_TYPES.MIF);
        long t0 = System.currentTimeMillis();
        // The first prompt is declined, so the card number is then typed in.
        pos.answer(TestPos.no(), TestPos.type("7343"));
        pos.run("NARUDZBA_NARUKVICA_GAT");

        assertTrue(pos.shown.toString(), pos.shown.contains("Na narukvici nema podataka za preuzimanje."));
        assertEquals(1, TestPos.printedSince(t0).size());
        assertEquals("0", pos.info("7343").get("active"));
        // No bill is opened when there is nothing to take over.
        assertNull(pos.app.getRacuniController().getRacun());
    }

    /** A new bill the waiter may not open stops the exit: the current bill stays as it was and the band keeps its data. */
    @Test
    public void aRefusedNewBillKeepsTheBandIn() throws Exception {
        long t0 = System.currentTimeMillis();
        pos.run("racun=13");
        // The ban on working with open bills is switched on inside the dialog answer, after bill
        // 13 is current and just before card 7344 is chosen.
        pos.answer((dialog, pane) -> {
            pos.app.getKasa().setZabranjenRadSOtvorenimRacunima(true);
            pos.yesWith("7344").answer(dialog, pane);
        });
        pos.run("NARUDZBA_NARUKVICA_GAT");

        assertTrue(pos.shown.toString(), pos.shown.contains("Konobar već ima otvoreni račun"));
        assertEquals(1, pos.racun(13).getStavke().size());
        assertNull(pos.racun(13).getNapomena());
        assertEquals(0, TestPos.printedSince(t0).size());
        // The band keeps its excess 103:1.
        assertEquals("103:1", pos.info("7344").get("excess"));
    }

    @Test
    public void aLockedLockerKeepsTheBandIn() throws Exception {
        pos.balance("7342", "20.00");
        long t0 = System.currentTimeMillis();
        pos.answer(pos.yesWith("7342"));
        pos.run("NARUDZBA_NARUKVICA_GAT");

        assertTrue(pos.shown.toString(), pos.shown.contains("Ormarić je zaključan (broj 5)."));
        // The debt stays at -2000 and the card stays active, so nothing was written.
        assertEquals("-2000", pos.info("7342").get("debt"));
        assertEquals("1", pos.info("7342").get("active"));
        assertNull(pos.app.getRacuniController().getRacun());
        assertEquals(0, TestPos.printedSince(t0).size());
    }
}
