package hr.taltalix.wellness_protrade;

import gatwriter.GatWriterServer;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;

import java.util.prefs.Preferences;

/**
 * Starts the GAT Writer stand-in once per JVM on a free port and points the plug-in's settings at
 * it. Call it before anything calls GatWriterConnectionProvider.getInstance(), which reads them once.
 */
public final class TestGatWriter {

    public static final String DEFAULT_CARD_FILE = "src/test/resources/cards.txt";

    private static GatWriterServer server;

    private TestGatWriter() {
    }

    public static GatWriterServer server() {
        return server(DEFAULT_CARD_FILE);
    }

    /**
     * The card file counts only on the first call in a JVM.
     */
    public static synchronized GatWriterServer server(String cardFile) {
        if (null == server) {
            try {
                GatWriterServer started = new GatWriterServer(0, cardFile);
                started.start();
                Preferences prefs = WellnessStorageListener.PREFS;
                prefs.put("proxy.host", "127.0.0.1");
                prefs.putInt("proxy.port", started.getPort());
                prefs.putBoolean("enabled", true);
                prefs.flush();
                server = started;
            } catch (Exception e) {
                throw new IllegalStateException("GAT Writer stand-in did not start", e);
            }
        }
        return server;
    }

    public static int port() {
        return server().getPort();
    }
}
