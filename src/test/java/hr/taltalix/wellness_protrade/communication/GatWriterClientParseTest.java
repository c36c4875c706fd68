/*
 * Tests how GatWriterClient.parse turns a GAT writer reply into a value. A reply without the
 * gatwriter and response envelope, without a matching response id, or without an integer errorcode
 * and an errormessage raises CommunicationException. A positive errorcode raises GatException
 * carrying the code and message, and a negative one is let through. Otherwise parse returns the
 * trimmed text of the named child, matched without regard to case, or null. The reply helper
 * builds a well-formed envelope, so each case changes only the id or the children.
 */
package hr.taltalix.wellness_protrade.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import hr.taltalix.pos.communication.CommunicationException;

import org.junit.Test;

/**
 * GatWriterClient.parse, as GatWriterClientTest of the first commit specifies it.
 */
public class GatWriterClientParseTest {

    private final GatWriterClient client = new GatWriterClient();

    /**
     * Puts newlines between the tags, so every case is also parsed across whitespace between
     * elements.
     */
    private static String reply(String id, String children) {
        return "<gatwriter>\n<response id=\"" + id + "\">\n" + children + "</response>\n</gatwriter>";
    }

    @Test
    public void incompleteRepliesAreCommunicationErrors() throws GatException {
        String ok = "<errorcode>0</errorcode><errormessage>OK.</errormessage>";
        // Each reply lacks exactly one required piece: no text, not XML, no response, a request in
        // place of a response, no id, the wrong id, no errormessage, no errorcode, or an errorcode
        // that is not a number.
        String[] replies = {null, "", "not xml",
                "<gatwriter></gatwriter>",
                "<gatwriter><request id=\"getcardnumber\">" + ok + "</request></gatwriter>",
                "<gatwriter><response>" + ok + "</response></gatwriter>",
                reply("Mujo", ok),
                reply("getcardnumber", "<errorcode>0</errorcode>"),
                reply("getcardnumber", "<errormessage>OK.</errormessage>"),
                reply("getcardnumber", "<errorcode>x</errorcode><errormessage>OK.</errormessage>")};
        for (String response : replies) {
            try {
                // Only CommunicationException is caught, so a GatException thrown for one of these
                // replies would fail the test.
                client.parse(response, "getcardnumber", "uid");
                fail("accepted: " + response);
            } catch (CommunicationException expected) {
            }
        }
    }

    @Test
    public void errorCodeAboveZeroIsGatExceptionBelowZeroPasses() throws Exception {
        try {
            // The errorcode wins even though a uid is present.
            client.parse(reply("getcardnumber", "<errorcode>102</errorcode><errormessage>No Card</errormessage><uid>1</uid>"),
                    "getcardnumber", "uid");
            fail("errorcode 102 must be a GatException");
        } catch (GatException e) {
            assertEquals(102, e.getCode());
            assertEquals("No Card", e.getMessage());
        }
        // Errorcode -1 counts as a warning, so the uid comes back and the message is ignored.
        assertEquals("1", client.parse(reply("getcardnumber",
                "<errorcode>-1</errorcode><errormessage>NEKI WARNING</errormessage><uid>1</uid>"), "getcardnumber", "uid"));
    }

    @Test
    public void returnsTheNamedChildsTextOrNull() throws Exception {
        // The padded uid comes before errorcode, and errorcode appears twice; neither the order
        // nor the duplicate makes the reply invalid.
        String response = reply("getcardnumber", "<uid> 1486958475 </uid>\n<errorcode>0</errorcode>\n<errorcode>0</errorcode>\n"
                + "<errormessage>OK.</errormessage>\n");
        assertEquals("1486958475", client.parse(response, "getcardnumber", "uid"));
        assertEquals("1486958475", client.parse(response, "getcardnumber", "UID"));
        assertNull(client.parse(response, "getcardnumber", "ujd"));
        // A null child name gives null, not an exception.
        assertNull(client.parse(response, "getcardnumber", null));
    }
}
