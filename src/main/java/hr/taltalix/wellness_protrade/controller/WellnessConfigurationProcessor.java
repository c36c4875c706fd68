/*
 * Extends the plugin configuration contract with proxy host and port, an enabled flag and a
 * naplataBarcode flag. The host, port and enabled accessors declare ProcessorException, while the
 * naplataBarcode pair declares none.
 */
package hr.taltalix.wellness_protrade.controller;

import hr.taltalix.common.processor.ProcessorException;
import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;

public interface WellnessConfigurationProcessor extends PluginConfigurationProcessor {

    String getHost() throws ProcessorException;

    void setHost(String host) throws ProcessorException;

    Integer getPort() throws ProcessorException;

    void setPort(Integer port) throws ProcessorException;

    boolean isEnabled() throws ProcessorException;

    void setEnabled(boolean enabled) throws ProcessorException;

    void setNaplataBarcode(boolean naplataBarcode);

    boolean isNaplataBarcode();
}
