/*
 * Runs the config command against the plug-in's Preferences node and answers its panel with a
 * callback that edits the fields before OK. Afterwards the tests check what was saved. The first
 * test seeds settings that cannot reach the test writer and corrects host and port in the panel.
 * It then puts a card on the server's reader to show that the client connects with the saved
 * values. The second test checks the port spinner's lower bound. Preferences persist beyond the
 * JVM, so restorePrefs resets the node once after the class.
 */
package hr.taltalix.wellness_protrade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hr.taltalix.pos.PosTestBase;
import hr.taltalix.pos.TestPos;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;

import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Test;

/** Job 1: the plug-in's configuration step, saved in its preferences and used for the GAT Writer. */
public class WellnessConfigurationPanelTest extends PosTestBase {
    /**
     * The node the plug-in itself reads, so writes here change the running plug-in's settings.
     */
    private static final Preferences PREFS = WellnessStorageListener.PREFS;

    @AfterClass
    public static void restorePrefs() throws Exception {
        // Back to barcode off, enabled, and the test writer's port.
        PREFS.putBoolean("naplataBarcode", false);
        PREFS.putInt("proxy.port", hr.taltalix.wellness_protrade.TestGatWriter.port());
        PREFS.putBoolean("enabled", true);
        // flush pushes the values to the backing store at once.
        PREFS.flush();
    }

    /** Settings pointing nowhere are corrected in the step; the GAT Writer is then reached. */
    @Test
    public void savesTheSettingsAndTheWriterIsReachedWithThem() throws Exception {
        // Seeds a host and port that do not reach the test server and disables the plug-in, so the
        // panel has to change all three.
        PREFS.put("proxy.host", "192.0.2.1");
        PREFS.putInt("proxy.port", 9);
        PREFS.putBoolean("enabled", false);
        int port = pos.server.getPort();
        // One-element array so the lambda can hand a value out; locals captured by a lambda must
        // be effectively final.
        String[] shownHost = new String[1];
        pos.answer(TestPos.ok(panel -> {
            JTextField host = TestPos.all(panel, JTextField.class).get(0);
            shownHost[0] = host.getText();
            List<JCheckBox> boxes = TestPos.all(panel, JCheckBox.class);
            // Ticking every box turns on both "enabled" and "naplataBarcode", which are checked
            // below.
            boxes.forEach(box -> box.setSelected(true));
            host.setText("127.0.0.1");
            TestPos.all(panel, JSpinner.class).get(0).setValue(port);
        }));
        pos.run("config");

        // The panel showed the seeded host, so it loads its fields from the preferences.
        assertEquals("192.0.2.1", shownHost[0]);
        assertEquals("127.0.0.1", PREFS.get("proxy.host", null));
        assertEquals(port, PREFS.getInt("proxy.port", 0));
        assertTrue(PREFS.getBoolean("enabled", false));
        assertTrue(PREFS.getBoolean("naplataBarcode", false));
        // Only a client using the saved host and port gets back the uid just put on the reader.
        pos.server.putCardOnReader("7301");
        assertEquals("7301", pos.client().getCardNumber());
    }

    @Test
    public void thePortStopsAtOne() throws Exception {
        Object[] afterDown = new Object[1];
        pos.answer(TestPos.ok(panel -> {
            JSpinner spinner = TestPos.all(panel, JSpinner.class).get(0);
            // Starts at 1 and presses the down arrow; the value must not drop to 0.
            spinner.setValue(1);
            ((AbstractButton) TestPos.named(spinner, "Spinner.previousButton")).doClick();
            afterDown[0] = spinner.getValue();
        }));
        pos.run("config");

        assertEquals(1, afterDown[0]);
        // The saved port is the bounded value 1.
        assertEquals(1, PREFS.getInt("proxy.port", 0));
    }
}
