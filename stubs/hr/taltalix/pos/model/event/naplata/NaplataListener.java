// Stand-in for the POS program that loads this plug-in (not the POS's own code): the older kind of payment listener.
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.NaplataDataHolder;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;

import java.util.Collection;
import java.util.List;

/**
 * A payment listener: may the payment be added, handle it, handle the bill after all payments, and
 * show its details.
 */
public abstract class NaplataListener {

    /**
     * Whether this listener handles payments of the plug-in type tip; by default every type.
     */
    protected boolean isCorrectType(int tip) {
        return true;
    }

    public abstract boolean canAddNaplata(Racun racun, NaplataRacuna naplataRacuna);

    public abstract boolean consumeEvent(NaplataPluginEvent naplataPluginEvent);

    public abstract boolean consumePostNaplataEvent(Kasa kasa, Racun racun, List<NaplataDataHolder> naplate);

    public abstract Collection<DetaljNaplate> getHumanReadableDetalji(NaplataRacuna naplataRacuna);
}
