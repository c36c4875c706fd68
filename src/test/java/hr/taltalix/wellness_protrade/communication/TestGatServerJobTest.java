/*
 * Checks TestGatServer's replies in two ways. The first goes over a real socket:
 * SocketClientTest.main, a raw XmlCommunicationClient.sendData call, and
 * GatWriterClient.getCardNumber aimed at the server through WellnessStorageListener.PREFS. The
 * second calls the RequestProcessor chain in-process, with no socket. In both,
 * GatWriterClient.parse checks each reply's id and errorcode and extracts values. The chain
 * answers each known id with a fixed reply, answers an unknown or missing id with a fixed error
 * element, and throws CommunicationException for broken XML.
 */
package hr.taltalix.wellness_protrade.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hr.taltalix.littleserver.net.XmlCommunicationClient;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job 13: the test GAT server answers each request with the processor for its id.
 */
public class TestGatServerJobTest {

    /**
     * Shared by both tests; it is used for parsing replies and for the getCardNumber calls.
     */
    private static final GatWriterClient CLIENT = new GatWriterClient();

    /**
     * Runs TestGatServer.main (port 33061, the chain of its main) on a daemon thread, as SocketClientTest expects.
     */
    private static void startServer() throws Exception {
        // System.out is redirected before the thread starts so the server's startup line
        // mentioning 33061 lands in this buffer for the polling loop to find.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(log, true));
        Thread server = new Thread(() -> {
            try {
                TestGatServer.main(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "test-gat-server");
        // A daemon thread, so the server's blocking main does not keep the JVM alive after the
        // tests end.
        server.setDaemon(true);
        try {
            server.start();
            // Polls at most 100 times at 50 ms, about 5 s. It stops early when the log mentions
            // the port or when the thread has died, for example because the port is taken.
            for (int i = 0; i < 100 && server.isAlive() && !log.toString().contains("33061"); i++) {
                Thread.sleep(50);
            }
        } finally {
            // System.out is process-wide, so anything the server prints after this point goes to
            // the real console.
            System.setOut(console);
        }
        // Fails when the server thread has ended or never reported the port.
        assertTrue("TestGatServer did not listen on 33061 (port taken?)", server.isAlive() && log.toString().contains("33061"));
    }

    @Test
    public void socketClientAndGetCardNumberAreAnsweredOverTheSocket() throws Exception {
        // Only this test starts the socket server; the other test calls the processors directly.
        startServer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            SocketClientTest.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String printed = out.toString();
        // The printed output doubles as the failure message; it must hold a writecard response
        // with errorcode 0.
        assertTrue(printed, printed.contains("<response id=\"writecard\">") && printed.contains("<errorcode>0</errorcode>"));

        // A bare getcardnumber request with an empty body; the canned reply carries uid 1234567.
        String reply = XmlCommunicationClient.sendData("127.0.0.1", 33061,
                "<gatwriter><request id=\"getcardnumber\"></request></gatwriter>", "gatwriter");
        assertEquals("1234567", CLIENT.parse(reply, "getcardnumber", "uid"));

        // The server closes each connection after its reply, so the plug-in's next request opens a new one.
        WellnessStorageListener.PREFS.put("proxy.host", "127.0.0.1");
        // Two calls in a row must both return the uid, since each one needs a connection of its
        // own.
        WellnessStorageListener.PREFS.putInt("proxy.port", 33061);
        assertEquals("1234567", CLIENT.getCardNumber());
        assertEquals("1234567", CLIENT.getCardNumber());
    }

    @Test
    public void eachIdReachesItsOwnProcessorAndOthersTheDefault() throws Exception {
        // Each processor is built around the next one, with DefaultRequestProcessor innermost, so
        // an id that none of the six claims gets the default reply.
        RequestProcessor chain = new GetCardNumberRequestProcessor(new ClearCardRequestProcessor(
                new WriteCardRequestProcessor(new ClearExcessListRequestProcessor(new GetExcessListRequestProcessor(
                        new IsStationaryRequestProcessor(new DefaultRequestProcessor()))))));
        // With a null child name, parse only validates the envelope, id and errorcode, and returns
        // null.
        for (String id : new String[] {"getcardnumber", "clearcard", "writecard", "clearexcesslist", "getexcesslist", "isstationary"}) {
            // parse checks that the reply's response id is the request's id, with errorcode 0
            CLIENT.parse(chain.processRequest(request(id)), id, null);
        }
        // The canned values are uid 1234567 for getcardnumber, 0 for isstationary, and an excess
        // row in the getexcesslist reply.
        assertEquals("1234567", CLIENT.parse(chain.processRequest(request("getcardnumber")), "getcardnumber", "uid"));
        assertEquals("0", CLIENT.parse(chain.processRequest(request("isstationary")), "isstationary", "isstationary"));
        assertTrue(chain.processRequest(request("getexcesslist")).contains("EXC#32142#1#900#$"));
        // a request still in its unfinished Transmission wrapper, as the plug-in sends it
        CLIENT.parse(chain.processRequest("<Transmission seq=\"1\">" + request("clearcard")), "clearcard", null);

        // An unknown id and a request with no id attribute both get the same fixed error element
        // rather than an exception.
        for (String other : new String[] {request("getdebt"), "<gatwriter><request></request></gatwriter>"}) {
            String reply = chain.processRequest(other);
            assertEquals("<gatwriter><error>\n</error></gatwriter>", reply);
        }
        try {
            // The request element is never closed, so the XML cannot be parsed.
            chain.processRequest("<gatwriter><request id=\"writecard\"></gatwriter>");
            fail("a malformed request must be a CommunicationException");
        } catch (CommunicationException expected) {
        }
    }

    /**
     * Every request carries a uid child of 1; the processors answer with their own values
     * regardless.
     */
    private static String request(String id) {
        return "<gatwriter><request id=\"" + id + "\"><uid>1</uid></request></gatwriter>";
    }
}
