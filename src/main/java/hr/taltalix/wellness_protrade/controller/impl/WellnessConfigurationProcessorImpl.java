/*
 * Holds the wellness plugin settings (proxy host and port, the enabled flag and the naplataBarcode
 * flag) and persists them in a Preferences node. setKasa must be called first: it stores the Kasa
 * and loads each setting, falling back to the connection provider's default host and port and to
 * false for both flags. Every accessor runs the state check, which also requires a non-null Kasa.
 * doProcessorStuff writes the current field values back under the same keys.
 */
package hr.taltalix.wellness_protrade.controller.impl;

import hr.taltalix.common.processor.AbstractProcessor;
import hr.taltalix.common.processor.ProcessorException;
import hr.taltalix.common.processor.ProcessorState;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.wellness_protrade.communication.GatWriterConnectionProvider;
import hr.taltalix.wellness_protrade.controller.WellnessConfigurationProcessor;

import java.util.prefs.Preferences;

public class WellnessConfigurationProcessorImpl extends AbstractProcessor implements WellnessConfigurationProcessor {

    /**
     * The node is the one WellnessStorageListener.PREFS holds, so values saved here land where
     * that listener's node is read.
     */
    private static final Preferences preferences = WellnessStorageListener.PREFS;
    private Kasa kasa;
    protected boolean enabled;
    protected boolean naplataBarcode;
    protected String host;
    protected Integer port;
    private String stepLabel;

    @Override
    public void setKasa(Kasa kasa) {
        if (null == kasa) {
            throw new IllegalArgumentException("Kasa == null");
        }
        this.kasa = kasa;

        // Each setKasa call reloads all four settings, discarding field changes not yet saved by
        // doProcessorStuff.
        host = preferences.get("proxy.host", GatWriterConnectionProvider.DEFAULT_HOST);
        port = preferences.getInt("proxy.port", GatWriterConnectionProvider.DEFAULT_PORT);
        enabled = preferences.getBoolean("enabled", false);
        naplataBarcode = preferences.getBoolean("naplataBarcode", false);
    }

    public Kasa getKasa() throws ProcessorException {
        return kasa;
    }

    public void checkStateForFinish() throws ProcessorException {
    }

    public void setStepLabel(String stepLabel) {
        this.stepLabel = stepLabel;
    }

    @Override
    public String getHost() throws ProcessorException {
        checkProcessorState();

        return host;
    }

    @Override
    public void setHost(String host) throws ProcessorException {
        checkProcessorState();
        this.host = host;
    }

    @Override
    public Integer getPort() throws ProcessorException {
        checkProcessorState();

        return port;
    }

    @Override
    public void setPort(Integer port) throws ProcessorException {
        checkProcessorState();
        this.port = port;
    }

    @Override
    public boolean isEnabled() throws ProcessorException {
        checkProcessorState();

        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) throws ProcessorException {
        checkProcessorState();
        this.enabled = enabled;
    }

    @Override
    public void setNaplataBarcode(boolean naplataBarcode) {
        checkProcessorState();
        this.naplataBarcode = naplataBarcode;
    }

    @Override
    public boolean isNaplataBarcode() {
        checkProcessorState();
        return naplataBarcode;
    }

    /**
     * No state check runs here. putInt unboxes port, so a null port set through setPort throws
     * NullPointerException.
     */
    public void doProcessorStuff() throws ProcessorException {

        preferences.put("proxy.host", host);
        preferences.putInt("proxy.port", port);
        preferences.putBoolean("enabled", enabled);
        preferences.putBoolean("naplataBarcode", naplataBarcode);
    }

    /**
     * Turns the state check into a boolean: false when the inherited check fails or no Kasa is
     * set.
     */
    public boolean canFinish() {

        try {
            checkProcessorState();
            return true;
        } catch (ProcessorException e) {
            return false;
        }
    }

    /**
     * Only the inherited check runs, so cancelling does not need a Kasa to have been set.
     */
    public void cancel() throws ProcessorException {
        super.checkProcessorState();
        this.state = ProcessorState.CANCELLED;

    }

    @Override
    protected void checkProcessorState() throws ProcessorException {

        super.checkProcessorState();

        if (null == this.kasa) {
            throw new ProcessorException("null==kasa");
        }
    }
}
