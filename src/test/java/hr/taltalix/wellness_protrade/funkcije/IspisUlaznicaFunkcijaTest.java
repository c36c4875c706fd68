/*
 * Runs ISPIS_ULAZNICA_GAT, and a direct RacuniController.naplati payment, on test bills. The tests
 * check the printed codes, the BR8 entry written for each code, the used quantity booked on each
 * stavka and the print log. A wristband item or a missing default printer stops the function
 * before any ticket is written, booked or printed.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.print.RacunPrinter;
import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.VrstaNaplate;
import hr.taltalix.pos.data.persistence.PosLogPrintService;

import java.util.List;

import org.junit.Test;

/**
 * Job 11: one QR ticket per unused unit of a paid bill: code = stavka id (6 digits) + ticket number
 * + EAN-8 check digit. Bill 20 holds stavka 13 (101 x2) and 14 (102 x1), bill 21 stavka 15 (102).
 */
public class IspisUlaznicaFunkcijaTest extends PosTestBase {

    @Test
    public void printsATicketPerUnusedUnit() throws Exception {
        long t0 = System.currentTimeMillis();
        pos.run("racun=20").run("ISPIS_ULAZNICA_GAT");

        // Traced for stavka 13, ticket 0: digits 0000130 weigh 3·1 + 1·3 = 6, so the check digit
        // is 4, giving 00001304. Ticket 1 gives 00001311, and stavka 14 with ticket 2 gives
        // 00001427.
        assertEquals(List.of("00001304", "00001311", "00001427"), TestPos.printedSince(t0));
        // Each code's BR8 entry holds its article at quantity 1 along with 999:1.
        assertEquals("101:1,999:1", pos.br8("00001311").get("articles"));
        assertEquals("102:1,999:1", pos.br8("00001427").get("articles"));
        Racun racun = pos.racun(20);
        // Every unit is now booked as used: 2 of 101 and 1 of 102.
        assertEquals(Integer.valueOf(2), racun.getStavke().get(0).getIskoristenaKolicina());
        assertEquals(Integer.valueOf(1), racun.getStavke().get(1).getIskoristenaKolicina());
        // The first log entry joins the bill's codes with "|".
        List<LogPrint> logs = pos.<PosLogPrintService>bean("posLogPrintService").getLogPrints();
        assertEquals("00001304|00001311|00001427", logs.get(0).getNapomena());
    }

    @Test
    public void printsTheTicketsAfterPayment() throws Exception {
        Racun racun = pos.racun(21);
        VrstaNaplate vrsta = pos.app.getKasaController().getDefaultVrstaNaplate();
        long t0 = System.currentTimeMillis();
        pos.app.getRacuniController().naplati(racun, new NaplataRacuna(vrsta, racun.getTotal()), vrsta);

        // Ticket numbers start again at 0 for bill 21: 000015 + 0 gives check digit 2.
        assertEquals(List.of("00001502"), TestPos.printedSince(t0));
        assertEquals(Integer.valueOf(1), racun.getStavke().get(0).getIskoristenaKolicina());
    }

    /** Bill 22 holds a sauna (103), which must go on a wristband: no ticket at all. */
    @Test
    public void aWristbandItemStopsTheTickets() throws Exception {
        long t0 = System.currentTimeMillis();
        pos.run("racun=22").run("ISPIS_ULAZNICA_GAT");

        assertTrue(pos.shown.toString(), pos.shown.contains("Stavke sadrže artikle koji se moraju zapisati na narukvicu."));
        assertEquals(List.of(), TestPos.printedSince(t0));
        // Nothing is booked: the stavka's used quantity stays 0.
        assertEquals(Integer.valueOf(0), pos.racun(22).getStavke().get(0).getIskoristenaKolicina());
    }

    /** Without a default bill printer no ticket is written, booked or printed. */
    @Test
    public void withoutADefaultPrinterNoTicketIsWritten() throws Exception {
        pos.<RacunPrinter>bean("racunPrinter").setDefaultPrinter(false);
        long t0 = System.currentTimeMillis();
        pos.run("racun=20").run("ISPIS_ULAZNICA_GAT");

        assertTrue(pos.shown.toString(), pos.shown.contains("Nije postavljen zadani pisač računa!"));
        assertEquals(List.of(), TestPos.printedSince(t0));
        // The used quantity stays 0 because the printer check comes before any booking.
        assertEquals(Integer.valueOf(0), pos.racun(20).getStavke().get(0).getIskoristenaKolicina());
    }
}
