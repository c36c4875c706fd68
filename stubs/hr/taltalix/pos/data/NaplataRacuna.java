// Stand-in for the POS program that loads this plug-in (not the POS's own code): one payment of a bill with its details.
package hr.taltalix.pos.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NaplataRacuna {
    private VrstaNaplate vrstaNaplate;
    private BigDecimal iznos;
    private final List<DetaljNaplate> detalji = new ArrayList<>();

    public NaplataRacuna(VrstaNaplate vrstaNaplate, BigDecimal iznos) {
        this.vrstaNaplate = vrstaNaplate;
        this.iznos = iznos;
    }

    public VrstaNaplate getVrstaNaplate() {
        return vrstaNaplate;
    }

    public void setVrstaNaplate(VrstaNaplate vrstaNaplate) {
        this.vrstaNaplate = vrstaNaplate;
    }

    public BigDecimal getIznos() {
        return iznos;
    }

    public void setIznos(BigDecimal iznos) {
        this.iznos = iznos;
    }

    public void addDetalj(DetaljNaplate detalj) {
        detalji.add(detalj);
    }

    public List<DetaljNaplate> getDetalji() {
        return detalji;
    }

    /**
     * The first detail with this name, or null.
     */
    public DetaljNaplate getDetaljById(String naziv) {
        for (DetaljNaplate detalj : detalji) {
            if (naziv.equals(detalj.getNaziv())) {
                return detalj;
            }
        }
        return null;
    }
}
