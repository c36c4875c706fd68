// Stand-in for the POS program that loads this plug-in (not the POS's own code): a payment plug-in that runs after the bill is paid.
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;

/**
 * After a bill is paid the POS calls handle(controller, event) on every such bean; an enabled
 * listener then gets the event in consumeEvent.
 */
public abstract class PostNaplataListener {
    /**
     * The controller of the paid bill, set before the listener runs.
     */
    protected RacuniController controller;

    protected abstract void consumeEvent(PostNaplataVanjskiSustavEvent e) throws PluginException;

    public abstract NaplataPluginPanel getNewPanel() throws PluginException;

    public abstract boolean isEnabled() throws PluginException;

    public void handle(RacuniController racuniController, PostNaplataVanjskiSustavEvent event) throws PluginException {
        if (!isEnabled()) {
            return;
        }
        this.controller = racuniController;
        consumeEvent(event);
    }
}
