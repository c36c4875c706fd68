// Stand-in for the POS program that loads this plug-in (not the POS's own code): a payment about to be made, with its payment type and arguments.
package hr.taltalix.pos.model.event.naplata;

import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.VrstaNaplate;

import java.util.Map;

/**
 * A listener may replace the payment type; the POS pays with the one the event holds after the
 * listeners ran. The argument map holds the payment's objects keyed by their class.
 */
public class PreNaplataPluginEvent extends NaplataPluginEvent {
    private VrstaNaplate vrstaNaplate;
    private final Map<Class, Object> argumentMap;

    public PreNaplataPluginEvent(Racun racun, NaplataRacuna naplataRacuna, VrstaNaplate vrstaNaplate, Map<Class, Object> argumentMap) {
        super(racun, naplataRacuna);
        this.vrstaNaplate = vrstaNaplate;
        this.argumentMap = argumentMap;
    }

    public VrstaNaplate getVrstaNaplate() {
        return vrstaNaplate;
    }

    public void setVrstaNaplate(VrstaNaplate vrstaNaplate) {
        this.vrstaNaplate = vrstaNaplate;
    }

    public Map<Class, Object> getArgumentMap() {
        return argumentMap;
    }
}
