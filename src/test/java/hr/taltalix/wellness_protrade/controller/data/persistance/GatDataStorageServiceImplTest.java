/*
 * Runs GatDataStorageServiceImpl against the TestGatWriter device through one GatWriterClient,
 * created once for the class. A card has two stores, the article store and the trosak store, which
 * are saved and read separately. Repeated saves add up the quantities for each code. A card not
 * written beforehand (7202) makes every save and find throw PluginException and leaves both raw
 * stores empty.
 */
package hr.taltalix.wellness_protrade.controller.data.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;
import hr.taltalix.wellness_protrade.TestGatWriter;
import hr.taltalix.wellness_protrade.communication.GatWriterClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The card's two stores through GatDataStorageServiceImpl and the GAT Writer stand-in.
 */
public class GatDataStorageServiceImplTest {

    private static GatWriterClient client;
    private static GatDataStorageServiceImpl storage;

    @BeforeClass
    public static void startDevice() {
        // Static and shared, so both tests see the same device; each uses its own card number so
        // their data cannot mix.
        TestGatWriter.server();
        client = new GatWriterClient();
        storage = new GatDataStorageServiceImpl(client);
    }

    /**
     * Takes pairs of code and count; the article name is irrelevant to the stores.
     */
    private static Map<Artikal, Integer> artikli(Object... codeAndCount) {
        Map<Artikal, Integer> map = new HashMap<>();
        for (int i = 0; i < codeAndCount.length; i += 2) {
            map.put(new Artikal((String) codeAndCount[i], "x"), (Integer) codeAndCount[i + 1]);
        }
        return map;
    }

    private static Map<String, Integer> expected(Object... codeAndCount) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < codeAndCount.length; i += 2) {
            map.put((String) codeAndCount[i], (Integer) codeAndCount[i + 1]);
        }
        return map;
    }

    @Test
    public void articlesAndTrosakAddUp() throws Exception {
        // Card 7201 is written first so the service accepts it. The article written here does not
        // show up in the store that findArikliMap reads, which starts out empty.
        client.writeArtikal("7201", "300", 1, GANTNER_MID_TYPES.MIF);
        assertEquals("empty store", Collections.emptyMap(), storage.findArikliMap("7201"));
        storage.saveArtikli("7201", artikli("300", 2));
        // Traced: 300 gets 2 and then 3, totalling 5; 301 gets 1.
        storage.saveArtikli("7201", artikli("300", 3, "301", 1));
        storage.saveArtikliTrosak("7201", artikli("500", 1));
        storage.saveArtikliTrosak("7201", artikli("501", 2));
        // The trosak saves do not leak into the article store, and the article saves do not leak
        // into the trosak store.
        assertEquals(expected("300", 5, "301", 1), storage.findArikliMap("7201"));
        assertEquals(expected("500", 1, "501", 2), storage.findArikliMapTrosak("7201"));
    }

    @Test
    public void anInactiveCardIsNeitherWrittenNorRead() throws Exception {
        assertRejected(() -> storage.saveArtikli("7202", artikli("300", 1)));
        assertRejected(() -> storage.saveArtikliTrosak("7202", artikli("300", 1)));
        assertRejected(() -> storage.findArikliMap("7202"));
        assertRejected(() -> storage.findArikliMapTrosak("7202"));
        // Reading the raw stores through the client shows that the rejected saves wrote nothing.
        assertNull("nothing was written", client.getArtikliFromStorage("7202"));
        assertNull(client.getArtikliFromStorageTrosak("7202"));
    }

    /**
     * Unlike Runnable, Call lets the lambdas throw checked exceptions.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only on PluginException; any other exception escapes and errors the test.
     */
    private static void assertRejected(Call call) throws Exception {
        try {
            call.run();
            fail("inactive card accepted");
        } catch (PluginException expected) {
        }
    }
}
