package hr.taltalix.wellness_protrade.ui;

import static hr.taltalix.pos.TestPos.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The band selection panel on the items of bill 10 (101 x2, top-up 900) and bill 20 (101 x2, 102). */
public class NarukvicaStavkaSelectPanelTest extends PosTestBase {

    private static List<String> names(Iterable<NarukvicaArtikalStavka> stavke) {
        List<String> names = new ArrayList<>();
        stavke.forEach(s -> names.add(s.getSifraArtikla() + " x" + s.getKolicina()));
        return names;
    }

    /** Each item puts one unit on the first band and its other units, one by one, on the left. */
    @Test
    public void putsOneUnitOfEachItemOnTheFirstBand() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NarukvicaStavkaSelectPanel panel = new NarukvicaStavkaSelectPanel();
            panel.setStavke(pos.service().getStavkeToWrite(pos.racun(10)));

            List<NarukvicaArtikli> bands = panel.getResult();
            assertEquals(1, bands.size());
            assertEquals(List.of("101 x1", "900 x1"), names(bands.get(0).getStavke()));
            assertEquals(List.of("101 x1"), names(panel.letfRight.getLeftObjects()));
            assertFalse("units left to place", panel.letfRight.getOkButton().isEnabled());
        });
    }

    /** Two services on one band are written only when the cashier agrees; no keeps the panel open. */
    @Test
    public void asksBeforeTwoServicesGoOnOneBand() throws Exception {
        pos.answer((dialog, pane) -> {
            TestPos.all(dialog, JTable.class).get(0).setRowSelectionInterval(0, 0);
            press(dialog, "desno");
            press(dialog, "commit");
            press(dialog, "cancel");
        }, TestPos.no());
        pos.run("racun=20").run("NARUKVICA_INICIJALIZACIJA");

        assertTrue(pos.shown.toString(), pos.shown.contains("Više od jedne usluge na narukvici 1"));
        assertEquals(Integer.valueOf(0), pos.racun(20).getStavke().get(0).getIskoristenaKolicina());
        assertEquals(0, pos.answersLeft());
    }
}
