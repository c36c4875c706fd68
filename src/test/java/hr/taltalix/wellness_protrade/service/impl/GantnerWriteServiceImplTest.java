package hr.taltalix.wellness_protrade.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules of the wristband service, on the POS's bills and the GAT Writer stand-in. */
public class GantnerWriteServiceImplTest extends PosTestBase {

    private GantnerWriteService service() {
        return pos.service();
    }

    /** Bill 11: 101, 104, 902, a fully used 103 and a 20.00 top-up (900). */
    private NarukvicaArtikli bill11(boolean init) {
        NarukvicaArtikli artikli = new NarukvicaArtikli(1, service().getStavkeToWrite(pos.racun(11)));
        artikli.setInitState(init);
        return artikli;
    }

    @Test
    public void initIsRefusedForAnActiveBandBeforeItsExcesses() throws Exception {
        assertEquals("Narukvica ima nepodmirena prekoračenja.",
                assertThrows(GatException.class, () -> service().checkCardForInit("7381")).getMessage());
        pos.balance("7381", "1.00");
        assertEquals("Narukvica je aktivna, potrebno ju je poništiti.",
                assertThrows(GatException.class, () -> service().checkCardForInit("7381")).getMessage());
    }

    /** The writer keeps lipa, below 0 for credit; the service reads credit as a positive balance. */
    @Test
    public void creditReadsAsAPositiveBalance() throws Exception {
        pos.client().setDebt("7382", new BigDecimal("-1250"));
        assertEquals(new BigDecimal("12.50"), service().getDebt("7382"));
        pos.client().setDebt("7382", new BigDecimal("1250"));
        assertEquals(new BigDecimal("-12.50"), service().getDebt("7382"));
    }

    /** A positive prepaid amount (top-up) raises the balance, a negative one (payment) lowers it. */
    @Test
    public void topUpRaisesAndChargeLowersTheBalance() throws Exception {
        pos.balance("7382", "10.00");
        service().naplataNarukvica(new BigDecimal("4.00"), "7382");
        assertEquals(new BigDecimal("14.00"), service().getDebt("7382"));
        service().naplataNarukvica(new BigDecimal("-3.50"), "7382");
        assertEquals(new BigDecimal("10.50"), service().getDebt("7382"));
    }

    @Test
    public void writesOnlyWristbandItemsEachAsItsType() {
        List<String> stavke = new ArrayList<>();
        for (NarukvicaArtikalStavka s : bill11(true).getStavke()) {
            stavke.add(s.getSifraArtikla() + " " + s.getTipStavke() + " " + s.getKolicina());
        }
        assertEquals(List.of("101 GANTNER_ARTIKL 1", "902 LOCKER 1", "900 PREPAID 1"), stavke);
    }

    /** Articles go on as articles, the locker allows one, the top-up sets the balance on init and adds to it later. */
    @Test
    public void writesArticlesLockerAndTopUp() throws Exception {
        WriteNarukvicaResult result = service().writeStavke(2, bill11(true), "7384");
        Map<String, String> card = pos.info("7384");
        assertEquals("101:1", card.get("articles"));
        assertEquals("1", card.get("allowlocker"));
        assertEquals("-2000", card.get("debt"));
        assertEquals("WELLNESS_NARUKVICA.2", result.getDetaljNaplate().getNaziv());
        assertEquals("7384", result.getDetaljNaplate().getVrijednost());
        assertEquals(3, result.getStavkaKolicinaMap().size());

        service().writeStavke(1, bill11(false), "7384");
        assertEquals("-4000", pos.info("7384").get("debt"));
    }

    /** Articles are written first; a locked locker then stops the write before the top-up. */
    @Test
    public void aLockedLockerStopsTheWrite() throws Exception {
        assertEquals("Ormarić je zaključan (broj 5).", assertThrows(CancelSnimanjeNarukviceException.class,
                () -> service().writeStavke(1, bill11(true), "7383")).getMessage());
        assertEquals("101:1", pos.info("7383").get("articles"));
        assertEquals("0", pos.info("7383").get("debt"));
    }

    /** Card 7385: 103 x2, an unknown 555 x3 and 104 x0. */
    @Test
    public void excessesArePricedAndZeroQuantitiesDropped() throws Exception {
        List<String> stavke = new ArrayList<>();
        for (WellnessCheckStavka s : service().generateStavke(service().getExcessList("7385"),
                pos.app.getKasaController().getDefaultCjenik(), 1L)) {
            stavke.add(s.getSifraArtikla() + " " + s.getNazivArtikla() + " " + s.getCijena());
        }
        assertEquals(List.of("103 Sauna 24.00", "555 Nepostojeći artikl 0.03"), stavke);
    }
}
