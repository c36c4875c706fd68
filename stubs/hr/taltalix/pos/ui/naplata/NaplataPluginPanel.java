// Stand-in for the POS program that loads this plug-in (not the POS's own code): a plug-in's panel in the payment screen.
package hr.taltalix.pos.ui.naplata;

/**
 * Implemented by a Swing component that a payment plug-in listener offers (getNewPanel).
 */
public interface NaplataPluginPanel {

    /** What the user chose in the panel, for the listener; null when nothing. */
    Object getResult();

    /** The pre-payment listener class that this panel belongs to. */
    Class getPreNaplataListenerClass();
}
