package hr.taltalix.wellness_protrade.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;
import hr.taltalix.wellness_protrade.TestGatWriter;
import hr.taltalix.wellness_protrade.controller.ExcessListArtikalDecoder;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GartWriterClient calls against the GAT Writer stand-in; each test has its own cards of
 * src/test/resources/cards.txt.
 */
public class GatWriterClientDeviceTest {

    /**
     * Declared as GartWriterClient; info casts back to GatWriterClient to reach getCardInfo.
     */
    private static GartWriterClient client;

    @BeforeClass
    public static void startDevice() {
        TestGatWriter.server();
        client = new GatWriterClient();
    }

    private static String info(String card) throws Exception {
        return ((GatWriterClient) client).getCardInfo(card);
    }

    @Test
    public void writesArticlesAndKeepsTheTwoStoresApart() throws Exception {
        Map<Artikal, Integer> artikli = new LinkedHashMap<>();
        artikli.put(new Artikal("300", "Sauna"), 2);
        artikli.put(new Artikal("301", "Bazen"), 1);
        client.writeArtikliMap("7101", artikli);
        client.writeArtikal("7101", "300", 3, GANTNER_MID_TYPES.MIF);
        // writeArtikliMap and writeArtikal add to the same counts: 2 from the map plus 3 written
        // for article 300 give 300:5.
        assertTrue(info("7101"), info("7101").contains("articles=300:5,301:1;"));
        assertTrue(client.isCardActive("7101"));

        // The storage and the trosak storage are separate values: clearing either one leaves the
        // other's string intact, in both orders tried below.
        client.writeArtikliToStorage("7101", "300!2#");
        client.writeArtikliToStorageTrosak("7101", "500!1#");
        assertEquals("300!2#", client.getArtikliFromStorage("7101"));
        assertEquals("500!1#", client.getArtikliFromStorageTrosak("7101"));
        client.clearArtikliFromStorageTrosak("7101");
        assertNull(client.getArtikliFromStorageTrosak("7101"));
        assertEquals("300!2#", client.getArtikliFromStorage("7101"));
        client.writeArtikliToStorageTrosak("7101", "501!1#");
        client.clearArtikliFromStorage("7101");
        assertNull(client.getArtikliFromStorage("7101"));
        assertEquals("501!1#", client.getArtikliFromStorageTrosak("7101"));
    }

    @Test
    public void debtGoesUpDownIsSetAndClearedInLipa() throws Exception {
        // Amounts are in lipa: 1250 up and 250 down leave 1000, and a further 1500 down takes it
        // to -500.
        client.increaseDebt("7102", new BigDecimal("1250.00"));
        client.decreaseDebt("7102", new BigDecimal("250"));
        assertEquals(Long.valueOf(1000), client.getDebt("7102"));
        client.decreaseDebt("7102", new BigDecimal("1500"));
        assertEquals("below 0 is credit", Long.valueOf(-500), client.getDebt("7102"));
        // setDebt replaces the value rather than adding to it; 99.5 comes back as 100.
        client.setDebt("7102", new BigDecimal("99.5"));
        assertEquals("rounded to whole lipa", Long.valueOf(100), client.getDebt("7102"));
        // a closed connection is opened again by the next request
        client.closeConnection();
        client.clearDebt("7102");
        assertEquals(Long.valueOf(0), client.getDebt("7102"));
    }

    @Test
    public void excessListIsReadDecodedAndCleared() throws Exception {
        // Card 7103 comes with two excess entries from cards.txt; the decoder maps each service id
        // to its amount, 103 to 2 and 104 to 1.5.
        List<Excess> excess = client.getExcessList("7103");
        assertEquals(2, excess.size());
        assertEquals("103", excess.get(0).getServiceId());
        Map<String, BigDecimal> decoded = new ExcessListArtikalDecoder().parse(excess);
        assertEquals(0, new BigDecimal("2").compareTo(decoded.get("103")));
        assertEquals(0, new BigDecimal("1.5").compareTo(decoded.get("104")));
        client.clearExcessList("7103");
        assertTrue(client.getExcessList("7103").isEmpty());
    }

    @Test
    public void lockerAndStationary() throws Exception {
        // Card 7104 holds locker 12 in cards.txt; clearing it with 1 sets the locker to 0 and
        // allowlocker to 1.
        assertEquals("12", client.getLockerNumber("7104"));
        assertTrue(client.isStationary("7104"));
        assertFalse(client.isStationary("7105"));
        client.clearLockerNumber("7104", 1);
        assertEquals("0", client.getLockerNumber("7104"));
        assertTrue(info("7104"), info("7104").contains("allowlocker=1;"));
    }

    @Test
    public void clearCardMakesItInactiveAndWipesIt() throws Exception {
        client.writeArtikal("7105", "300", 1, GANTNER_MID_TYPES.MIF);
        client.writeArtikliToStorage("7105", "300!1#");
        client.increaseDebt("7105", new BigDecimal("700"));
        assertTrue(client.isCardActive("7105"));
        // One clearCard call resets the active flag, the storage, the debt and the article list
        // together.
        client.clearCard("7105");
        assertFalse(client.isCardActive("7105"));
        assertNull(client.getArtikliFromStorage("7105"));
        assertEquals(Long.valueOf(0), client.getDebt("7105"));
        assertTrue(info("7105"), info("7105").contains("articles=;"));
    }

    @Test
    public void deviceErrorsComeAsGatExceptionCodes() throws Exception {
        TestGatWriter.server().putCardOnReader("7105");
        assertEquals("7105", client.getCardNumber());
        TestGatWriter.server().putCardOnReader(null);
        try {
            assertGatCode(102, () -> client.getCardNumber());
        } finally {
            TestGatWriter.server().putCardOnReader("7001");
        }
        assertGatCode(105, () -> client.getDebt("9999"));
        // a QR ticket code is a BR8 medium, not a MIF card
        assertGatCode(105, () -> client.clearCard("QR-1"));
        // With the BR8 medium the same code that failed as a MIF card is accepted for writing and
        // clearing.
        client.writeArtikal("QR-1", "300", 1, GANTNER_MID_TYPES.BR8);
        client.clearCard("QR-1", GANTNER_MID_TYPES.BR8);
        client.beepOk();
        client.beepError();
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Fails when the call returns normally; a GatException with another code fails the equals
     * check, and any other exception propagates to the test.
     */
    private static void assertGatCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("expected GatException " + code);
        } catch (GatException e) {
            assertEquals(code, e.getCode());
        }
    }
}
