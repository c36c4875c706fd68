// Stand-in for the POS program that loads this plug-in (not the POS's own code): an article that can be sold.
package hr.taltalix.pos.data;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Two articles are equal when their sifra is equal, so they can key maps of quantities.
 */
public class Artikal {
    private Long id;
    private String sifra;
    private String naziv;
    private String kratkiNaziv;
    private PoreznaGrupa poreznaGrupa;
    private boolean usluga;
    private Long grupaId;
    private String barkod;
    private BigDecimal povratnaNaknada;
    private int redniBroj;

    public Artikal(String sifra, String naziv) {
        this(null, sifra, naziv, naziv, new PoreznaGrupa(), false, null, null, BigDecimal.ZERO, -1);
    }

    public Artikal(Long id, String sifra, String naziv, String kratkiNaziv, PoreznaGrupa poreznaGrupa, boolean usluga,
            Long grupaId, String barkod, BigDecimal povratnaNaknada, int redniBroj) {
        this.id = id;
        this.sifra = sifra;
        this.naziv = naziv;
        this.kratkiNaziv = kratkiNaziv;
        this.poreznaGrupa = poreznaGrupa;
        this.usluga = usluga;
        this.grupaId = grupaId;
        this.barkod = barkod;
        this.povratnaNaknada = povratnaNaknada;
        this.redniBroj = redniBroj;
    }

    public Long getId() {
        return id;
    }

    public String getSifra() {
        return sifra;
    }

    public String getNaziv() {
        return naziv;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Artikal && Objects.equals(sifra, ((Artikal) o).sifra);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sifra);
    }

    @Override
    public String toString() {
        return sifra + " " + naziv;
    }
}
