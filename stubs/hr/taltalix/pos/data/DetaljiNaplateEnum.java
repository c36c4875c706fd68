// Stand-in for the POS program that loads this plug-in (not the POS's own code): the names of payment details.
package hr.taltalix.pos.data;

public enum DetaljiNaplateEnum {
    BROJ_KARTICE, IZNOS, IS_PREPAID, PREOSTALI_IZNOS_NA_KARTICI, WELLNESS_NARUKVICA, WELLNESS_BARCODE, WELLNESS_INTERNA;

    /**
     * The name under which the detail is stored, e.g. "BROJ_KARTICE".
     */
    public String getName() {
        return name();
    }
}
