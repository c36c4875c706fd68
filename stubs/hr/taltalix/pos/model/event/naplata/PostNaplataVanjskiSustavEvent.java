// Stand-in for the POS program that loads this plug-in (not the POS's own code): a payment just made, for listeners of external systems.
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;

public class PostNaplataVanjskiSustavEvent extends NaplataPluginEvent {

    public PostNaplataVanjskiSustavEvent(Racun racun, NaplataRacuna naplataRacuna) {
        super(racun, naplataRacuna);
    }
}
