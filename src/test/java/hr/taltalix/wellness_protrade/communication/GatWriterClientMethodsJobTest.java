package hr.taltalix.wellness_protrade.communication;

import static org.junit.Assert.assertTrue;

import hr.taltalix.wellness_protrade.TestGatWriter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job 14: the manual client driver runs its scenario against the GAT Writer stand-in.
 */
public class GatWriterClientMethodsJobTest {

    @Test
    public void runsItsScenarioOnTheCardOnTheReader() throws Exception {
        TestGatWriter.server().putCardOnReader("7001");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            GatWriterClientMethodsTest.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String printed = out.toString();
        // it read the card number, framed, and reached its end without an exception
        assertTrue(printed, printed.contains("-\n7001\n-".replace("\n", System.lineSeparator())));
        assertTrue(printed, printed.trim().endsWith("lala"));
        // the same one-item map written twice: the card holds 234 twice and is active
        String info = new GatWriterClient().getCardInfo("7001");
        assertTrue(info, info.contains("active=1") && info.contains("articles=234:2;"));
    }
}
