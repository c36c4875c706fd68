// Stand-in for the POS program that loads this plug-in (not the POS's own code): a bill's payment as handed to payment listeners.
package hr.taltalix.pos.data;

public class NaplataDataHolder {
    private final NaplataRacuna naplataRacuna;

    public NaplataDataHolder(NaplataRacuna naplataRacuna) {
        this.naplataRacuna = naplataRacuna;
    }

    public NaplataRacuna getNaplataRacuna() {
        return naplataRacuna;
    }
}
