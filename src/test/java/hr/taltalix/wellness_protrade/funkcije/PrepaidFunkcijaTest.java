/*
 * Drives the GAT_NARUKVICA_PREPAID function against bill 13 through the test POS, then reads the
 * bill back to check the item it added. The price prompt is answered ahead of time with a typed
 * "25,00". The first test runs the function as a command. The second fetches its bean and calls
 * execute on the Swing event thread with null arguments. The third moves the bill to price list 2
 * before running. Each answer is queued before the run that needs it.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.ParametarKaseType;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;

import java.math.BigDecimal;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 5: a prepaid top-up added to the open bill 13 from the menu, its price asked through CIJENA_STAVKE. */
public class PrepaidFunkcijaTest extends PosTestBase {

    @Test
    public void addsATopUpAtTheTypedPrice() throws Exception {
        // Typed with a decimal comma; the amount below must come out as BigDecimal 25.00, where
        // BigDecimal.equals also compares the scale of two.
        pos.answer(TestPos.type("25,00"));
        // Selecting bill 13 first makes it the open bill that the function adds to.
        pos.run("racun=13").run("GAT_NARUKVICA_PREPAID");

        Racun racun = pos.racun(13);
        // Index 1, because the top-up follows the one item bill 13 already holds, as the size of 1
        // in the third test shows.
        Stavka uplata = racun.getStavke().get(1);
        assertEquals("Prepaid uplata", uplata.getNaziv());
        assertTrue(uplata.isPrepaidOznakaProizvoda());
        assertEquals(Stavka.PREPAID_UPLATA, uplata.getPrepaidTip());
        assertEquals(new BigDecimal("25.00"), uplata.getIznos());
        // Adding the top-up also marks the whole bill as belonging to the GANTNER external system.
        assertEquals(ParametarKaseType.GANTNER, racun.getVanjskiSustav());
    }

    /** Called with no arguments, the top-up takes the builder's defaults. */
    @Test
    public void withoutArgumentsTheDefaultTopUpIsAdded() throws Exception {
        pos.answer(TestPos.type("25,00"));
        pos.run("racun=13");
        // Fetching the bean lets the test clear its arguments before it calls execute directly.
        PrepaidFunkcija funkcija = pos.bean("GAT_NARUKVICA_PREPAID");
        funkcija.setFunctionArguments(null);
        // execute drives Swing dialogs, so it runs on the event thread; invokeAndWait blocks until
        // it ends, so the assertions see its result.
        SwingUtilities.invokeAndWait(() -> funkcija.execute(pos.app.getRacuniController()));

        Stavka uplata = pos.racun(13).getStavke().get(1);
        assertEquals(Stavka.PREPAID_UPLATA, uplata.getPrepaidTip());
        assertEquals(new BigDecimal("25.00"), uplata.getIznos());
    }

    @Test
    public void aPriceListWithoutTheTopUpArticleAddsNothing() throws Exception {
        // Price list 2 is set on the bill object itself before the run; the test expects that list
        // to lack the top-up article.
        pos.racun(13).setCjenikId(2L);
        pos.run("racun=13").run("GAT_NARUKVICA_PREPAID");

        // The shown messages are the failure text, so a miss prints what was displayed.
        assertTrue(pos.shown.toString(), pos.shown.contains("U cjeniku nema prepaid artikla."));
        // Only the item the bill started with remains.
        assertEquals(1, pos.racun(13).getStavke().size());
    }
}
