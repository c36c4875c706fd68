// Stand-in for the POS program that loads this plug-in (not the POS's own code): a plug-in's payment button on the POS payment screen.
package hr.taltalix.pos.model;

import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.VrstaNaplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A payment button of a plug-in. The POS sets the controllers and the payment screen
 * (naplataRacunaContainer) before the button is pressed and listens for the button's
 * fireActionPerformed(), on which it pays the screen's bill with getVrstaNaplate().
 */
public abstract class NaplataPluginAction extends AbstractAction {

    /**
     * The POS payment screen: the bill being paid, its payment, and its item list.
     */
    public interface NaplataRacunaContainer {
        Racun getRacun();

        NaplataRacuna getNaplataRacuna();

        /**
         * Shows the bill's items again, e.g. after a plug-in changed them.
         */
        void updateStavke(List<Stavka> stavke);
    }

    protected KasaController kasaController;
    protected RacuniController racuniController;
    protected NaplataRacunaContainer naplataRacunaContainer;
    private final List<ActionListener> naplataListeners = new ArrayList<>();

    protected NaplataPluginAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * The payment type this button pays with.
     */
    public abstract VrstaNaplate getVrstaNaplate();

    public void setKasaController(KasaController kasaController) {
        this.kasaController = kasaController;
    }

    public void setRacuniController(RacuniController racuniController) {
        this.racuniController = racuniController;
    }

    public void setNaplataRacunaContainer(NaplataRacunaContainer naplataRacunaContainer) {
        this.naplataRacunaContainer = naplataRacunaContainer;
    }

    /**
     * The POS listens here for the button's payment.
     */
    public void addNaplataListener(ActionListener listener) {
        naplataListeners.add(listener);
    }

    /**
     * Tells the POS to pay the bill with this button's payment type.
     */
    protected void fireActionPerformed() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(getValue(NAME)));
        for (ActionListener listener : new ArrayList<>(naplataListeners)) {
            listener.actionPerformed(event);
        }
    }
}
