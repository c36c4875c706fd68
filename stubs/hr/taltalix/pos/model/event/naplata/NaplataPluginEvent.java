// Stand-in for the POS program that loads this plug-in (not the POS's own code): a bill being paid, as handed to payment listeners.
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;

public class NaplataPluginEvent {
    private final Racun racun;
    private final NaplataRacuna naplataRacuna;

    public NaplataPluginEvent(Racun racun, NaplataRacuna naplataRacuna) {
        this.racun = racun;
        this.naplataRacuna = naplataRacuna;
    }

    public Racun getRacun() {
        return racun;
    }

    public NaplataRacuna getNaplataRacuna() {
        return naplataRacuna;
    }
}
