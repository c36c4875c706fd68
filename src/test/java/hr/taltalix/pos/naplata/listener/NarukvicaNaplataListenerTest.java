/*
 * Drives RacunController.naplati on the live test POS with the default payment type relabelled as
 * the wristband plugin, after setting card 7331's balance, and checks the refusal message along
 * with the fact that neither the bill, the payment details nor the card's stored debt changed.
 */
package hr.taltalix.pos.naplata.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.VrstaNaplate;

import org.junit.Test;

/** The POS pays wristband bill 15 (7.00 from card 7331); the listener refuses what the card cannot cover. */
public class NarukvicaNaplataListenerTest extends PosTestBase {

    /**
     * Shared by all three tests: it expects the listener's exception to escape naplati, asserts
     * the bill is still open and the payment got no detail lines, and hands back the message for
     * comparison.
     */
    private String refusal() {
        Racun racun = pos.racun(15);
        VrstaNaplate vrsta = pos.app.getKasaController().getDefaultVrstaNaplate();
        vrsta.setPluginTip(NarukvicaNaplataListener.TIP); // the type the Narukvica payment button gives
        NaplataRacuna naplata = new NaplataRacuna(vrsta, racun.getTotal());
        String message = assertThrows(CancelSnimanjeNarukviceException.class,
                () -> pos.app.getRacuniController().naplati(racun, naplata, vrsta)).getMessage();
        assertTrue(racun.isOtvoren());
        assertTrue(naplata.getDetalji().isEmpty());
        return message;
    }

    @Test
    public void refusesACardWithoutFunds() throws Exception {
        pos.balance("7331", "0.00");
        assertEquals("Na narukvici nema sredstava.", refusal());
        assertEquals("0", pos.info("7331").get("debt"));
    }

    @Test
    public void refusesACardThatCannotCoverTheAmount() throws Exception {
        pos.balance("7331", "5.00");
        assertEquals("Iznos na narukvici nije dovoljan.", refusal());
        // Balance is kept as negative debt in lipa, so 5.00 reads back as -500; the unchanged
        // value shows the refusal wrote nothing to the card.
        assertEquals("-500", pos.info("7331").get("debt"));
    }

    @Test
    public void refusesAStornoBill() throws Exception {
        pos.balance("7331", "20.00");
        // The bill is marked storno on the loaded object; the storno message wins even with 20.00
        // on the card, more than the 7.00 total.
        pos.racun(15).setStorniran(true);
        assertEquals("Storno računa plaćenog narukvicom nije dozvoljen.", refusal());
        assertEquals("-2000", pos.info("7331").get("debt"));
    }
}
