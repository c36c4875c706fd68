// Stand-in for the POS program that loads this plug-in (not the POS's own code): the POS configuration that a plug-in's configuration step reads.
package hr.taltalix.pos.model;

import hr.taltalix.pos.data.Kasa;

public class PosKonfiguracijaProcessor {
    private final Kasa kasa;

    public PosKonfiguracijaProcessor(Kasa kasa) {
        this.kasa = kasa;
    }

    /**
     * The till being configured.
     */
    public Kasa getKasa() {
        return kasa;
    }
}
