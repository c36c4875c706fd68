// Stand-in for the POS program that loads this plug-in (not the POS's own code): the processor behind a plug-in's configuration step.
package hr.taltalix.pos.plugins.model;

import hr.taltalix.common.processor.Processor;
import hr.taltalix.pos.data.Kasa;

public interface PluginConfigurationProcessor extends Processor {

    /** The till being configured; set before the processor's values are read. */
    void setKasa(Kasa kasa);
}
