/*
 * Captures System.out while StringInputStreamTest.main runs and checks that the only output is
 * "lala" followed by the platform line separator.
 */
package hr.taltalix.wellness_protrade.communication;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job 15: the stream reader prints the text it read.
 */
public class StringInputStreamJobTest {

    @Test
    public void printsTheTextItRead() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush is on so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            StringInputStreamTest.main(new String[0]);
        } finally {
            // Restored in finally, so a failing main does not leave later tests printing into the
            // buffer.
            System.setOut(console);
        }
        assertEquals("lala" + System.lineSeparator(), out.toString());
    }
}
