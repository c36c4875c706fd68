/*
 * Runs POS functions by name on test bills. Bill 20 is first printed with ISPIS_ULAZNICA_GAT,
 * which logs its codes. ISPIS_DUPLIKATA_ULAZNICA_GAT then reads the GANTNER print log of the bill,
 * prints the same codes again and adds a second log entry. A bill with no logged codes, or a
 * missing default printer, ends with a message and no reprint.
 */
package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.LogType;
import hr.taltalix.pos.data.persistence.PosLogPrintService;
import hr.taltalix.pos.print.RacunPrinter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12: a bill's QR tickets printed again from the print log. */
public class IspisDuplikataUlaznicaFunkcijaTest extends PosTestBase {

    @Test
    public void reprintsTheLoggedCodes() throws Exception {
        pos.run("racun=20").run("ISPIS_ULAZNICA_GAT");
        // The pause puts t0 after every timestamp of the first print, so printedSince sees only
        // the reprint.
        Thread.sleep(20);
        long t0 = System.currentTimeMillis();
        pos.run("ISPIS_DUPLIKATA_ULAZNICA_GAT");

        assertEquals(List.of("00001304", "00001311", "00001427"), TestPos.printedSince(t0));
        List<Integer> primjerci = new ArrayList<>();
        for (LogPrint log : pos.<PosLogPrintService>bean("posLogPrintService").findAllByRacunAndType(20L, LogType.GANTNER)) {
            primjerci.add(log.getBrPrimjeraka());
            assertEquals("00001304|00001311|00001427", log.getNapomena());
        }
        // The log entries come back with copy counts 1 and then 2, and both carry the same joined
        // codes.
        assertEquals(List.of(1, 2), primjerci);
    }

    @Test
    public void aBillWithoutPrintedCodesIsRefused() throws Exception {
        // Bill 22 was never printed, so no log entry exists for it.
        pos.run("racun=22").run("ISPIS_DUPLIKATA_ULAZNICA_GAT");

        assertTrue(pos.shown.toString(),
                pos.shown.contains("Nisu pronađeni ispisani kodovi za račun " + pos.racun(22).getRedniBrojRacuna()));
    }

    @Test
    public void withoutADefaultPrinterNothingIsReprinted() throws Exception {
        pos.run("racun=20").run("ISPIS_ULAZNICA_GAT");
        pos.<RacunPrinter>bean("racunPrinter").setDefaultPrinter(false);
        pos.run("ISPIS_DUPLIKATA_ULAZNICA_GAT");

        assertTrue(pos.shown.toString(), pos.shown.contains("Nije postavljen zadani pisač računa!"));
        // Only the original entry is there; the refused reprint logged nothing.
        assertEquals(1, pos.<PosLogPrintService>bean("posLogPrintService").findAllByRacunAndType(20L, LogType.GANTNER).size());
    }
}
