package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.print.RacunPrinter;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 7: the exit confirmation: an EAN-8 code from the time and the till, written as a BR8 exit and printed. */
public class IspisPotvrdeIzlazaFunkcijaTest extends PosTestBase {

    /** The EAN-8 check digit of seven digits (weights 3, 1, 3, ...). */
    static char ean8(String seven) {
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += (seven.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        }
        return (char) ('0' + (10 - sum % 10) % 10);
    }

    @Test
    public void printsAnExitCodeAndWritesItAsBr8() throws Exception {
        int hour = LocalTime.now().getHour();
        long t0 = System.currentTimeMillis();
        pos.run("GAT_POTVRDA_IZLAZA");

        List<String> printed = TestPos.printedSince(t0);
        assertEquals(1, printed.size());
        String code = printed.get(0);
        assertTrue(code, code.matches("\\d{8}"));
        int codeHour = 99 - Integer.parseInt(code.substring(0, 2));
        assertTrue(code, codeHour == hour || codeHour == LocalTime.now().getHour());
        assertEquals("the till K1", '1', code.charAt(2));
        assertEquals(ean8(code), code.charAt(7));
        Map<String, String> exit = pos.br8(code);
        assertEquals("999:1", exit.get("articles"));
        assertEquals("1", exit.get("active"));
    }

    /** Without a default bill printer the exit is neither written nor printed. */
    @Test
    public void withoutADefaultPrinterNoExitIsWritten() throws Exception {
        pos.<RacunPrinter>bean("racunPrinter").setDefaultPrinter(false);
        long t0 = System.currentTimeMillis();
        pos.run("GAT_POTVRDA_IZLAZA");

        assertTrue(pos.shown.toString(), pos.shown.contains("Nije postavljen zadani pisač računa!"));
        assertEquals(List.of(), TestPos.printedSince(t0));
    }
}
