/*
 * JUnit 3 tests that feed hand-written XML strings to GatWriterClient.parse(response, method,
 * parameter) and pin down its contract. An incomplete or mismatched reply must throw
 * CommunicationException. Errorcode 1 must throw GatException carrying the code and the message.
 * Errorcode -1 and 0 must return normally. The returned value is the text of the child element
 * named by parameter, or null when that element is absent.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

import javax.swing.JOptionPane;

import junit.framework.TestCase;

public class GatWriterClientTest extends TestCase {

    private GatWriterClient gatWriterClient = new GatWriterClient();

    /**
     * Passes only when parse throws CommunicationException. A normal return hits fail, and a
     * GatException also fails the test, reporting its message.
     */
    private void mustFail(String response, String method, String parameter) {
        try {
            gatWriterClient.parse(response, method, parameter);
            fail("Nedozvoljena situacija!");
        } catch (GatException e) {
            fail(e.getMessage());
        } catch (CommunicationException e) {
        }
    }

    /**
     * All three arguments null must still be reported as a communication problem, not as a
     * GatException or a null result.
     */
    public void testNull() {
        mustFail(null, null, null);
    }

    /**
     * Each step breaks the reply in a different way: null text, empty text, no response element, a
     * request instead of a response, no id, an id other than the method, an empty matching
     * response, and a matching response lacking errormessage or errorcode. All of them must be
     * rejected, so both elements are required even when errorcode is 0.
     */
    public void testNoError() {
        String response = null;
        mustFail(response, "GWGetCardNumber", null);

        response = "";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter></gatwriter>";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter>\n"
                + "<request id=\"GWGetCardNumber\"></request>\n"
                + "</gatwriter>";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter>\n"
                + "<response></response>\n"
                + "</gatwriter>";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter>\n"
                + "<response id=\"Mujo\"></response>\n"
                + "</gatwriter>";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter>\n"
                + "<response id=\"GWGetCardNumber\"></response>\n"
                + "</gatwriter>";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter>\n"
                + "<response id=\"GWGetCardNumber\">\n"
                + "<errorcode>0</errorcode>\n"
                + "</response>\n"
                + "</gatwriter>";
        mustFail(response, "GWGetCardNumber", null);

        response = "<gatwriter>\n"
                + "<response id=\"GWGetCardNumber\">\n"
                + "<errormessage>OK.</errormessage>\n"
                + "</response>\n"
                + "</gatwriter>";
        mustFail(response, "GWGetCardNumber", null);
    }

    /**
     * Splits by errorcode. A value of -1 is expected to return normally with null for the absent
     * uid, while 1 must surface as a GatException whose getCode is 1 and whose message is the
     * errormessage text.
     */
    public void testError() {
        try {
            String response = "<gatwriter>\n" +
                    "   <response id=\"GWGetCardNumber\">\n" +
                    "       <errorcode>-1</errorcode>\n" +
                    "       <errormessage>NEKI WARNING</errormessage>\n" +
                    "   </response>\n" +
                    "</gatwriter>";
            String uid = gatWriterClient.parse(response, "GWGetCardNumber", "uid");
            assertNull(uid);
        } catch (GatException e) {
            e.printStackTrace();
            fail(e.getMessage());
        } catch (CommunicationException e) {
            e.printStackTrace();
            fail(e.getMessage());
        }

        try {
            String response = "<gatwriter>\n" +
                    "   <response id=\"GWGetCardNumber\">\n" +
                    "       <errorcode>1</errorcode>\n" +
                    "       <errormessage>ERROR</errormessage>\n" +
                    "   </response>\n" +
                    "</gatwriter>";
            String uid = gatWriterClient.parse(response, "GWGetCardNumber", "uid");
            // Reached only if parse returned instead of throwing for the positive errorcode.
            fail("Nedozvoljena situacija!");
        } catch (GatException e) {
            assertEquals(1, e.getCode());
            assertEquals("ERROR", e.getMessage());
        } catch (CommunicationException e) {
            e.printStackTrace();
            fail(e.getMessage());
        }
    }

    /**
     * Covers value extraction once errorcode is 0. A reply without uid gives null. Asking for ujd
     * gives null even though uid is present, because lookup goes by the exact element name. Asking
     * for uid gives its text, and the duplicated errorcode element must not cause rejection.
     */
    public void testGWGetCardNumber() {
        try {
            String response = "<gatwriter>\n" +
                    "   <response id=\"GWGetCardNumber\">\n" +
                    "       <errorcode>0</errorcode>\n" +
                    "       <errormessage>OK.</errormessage>\n" +
                    "   </response>\n" +
                    "</gatwriter>";
            String uid = gatWriterClient.parse(response, "GWGetCardNumber", "uid");
            assertNull(uid);

            response = "<gatwriter>\n" +
                    "<response id=\"GWGetCardNumber\">\n" +
                    "<uid>1486958475</uid>\n" +
                    "<errorcode>0</errorcode>\n" +
                    "<errorcode>0</errorcode>\n" +
                    "<errormessage>OK.</errormessage>\n" +
                    "</response>\n" +
                    "</gatwriter>";
            uid = gatWriterClient.parse(response, "GWGetCardNumber", "ujd");
            assertNull(uid);

            response = "<gatwriter>\n" +
                    "<response id=\"GWGetCardNumber\">\n" +
                    "<uid>1486958475</uid>\n" +
                    "<errorcode>0</errorcode>\n" +
                    "<errorcode>0</errorcode>\n" +
                    "<errormessage>OK.</errormessage>\n" +
                    "</response>\n" +
                    "</gatwriter>";
            uid = gatWriterClient.parse(response, "GWGetCardNumber", "uid");
            assertEquals("1486958475", uid);
        } catch (GatException e) {
            e.printStackTrace();
            fail(e.getMessage());
        } catch (CommunicationException e) {
            e.printStackTrace();
            fail(e.getMessage());
        }

    }

    /**
     * Interactive: the modal dialog blocks until someone dismisses it after restarting the server,
     * so this test needs a display and cannot run unattended.
     */
    public void testNewConnection() {
        testGWGetCardNumber();
        JOptionPane.showMessageDialog(null, "Please restart server!");
        testGWGetCardNumber();
    }
}
