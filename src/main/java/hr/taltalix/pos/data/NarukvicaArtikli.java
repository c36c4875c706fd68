/*
 * Holds an rbr number with its list of NarukvicaArtikalStavka items and an init-state flag, which
 * starts false and changes only through setInitState.
 */
package hr.taltalix.pos.data;

import java.util.List;

public class NarukvicaArtikli {
    private int rbr;
    private List<NarukvicaArtikalStavka> stavke;
    private boolean isInitState;

    public NarukvicaArtikli(int rbr, List<NarukvicaArtikalStavka> stavke) {
        this.rbr = rbr;
        this.stavke = stavke;
    }

    public int getRbr() {
        return rbr;
    }

    /**
     * Returns the same list reference as getStavke; the constructor stores the caller's list as
     * is, without copying it.
     */
    public List<NarukvicaArtikalStavka> getNarukvicaArtikliStavke() {
        return stavke;
    }

    public List<NarukvicaArtikalStavka> getStavke() {
        return stavke;
    }

    public void setInitState(boolean initState) {
        isInitState = initState;
    }

    public boolean isInitState() {
        return isInitState;
    }
}
