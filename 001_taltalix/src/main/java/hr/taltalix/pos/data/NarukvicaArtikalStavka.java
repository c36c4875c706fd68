package hr.taltalix.pos.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds how much of one Stavka is still left to use. Order and equality for sorting come only from
 * the Stavka.
 */
public class NarukvicaArtikalStavka implements Comparable<NarukvicaArtikalStavka> {
    private Artikal artikal;

    private Integer kolicina;

    private BigDecimal iznos;

    private String sifraArtikla;

    private Stavka stavka;

    private NARUKVICA_ARTIKL_TIP tipStavke;

    public static NarukvicaArtikalStavka create(Stavka stavka, Artikal artikal) {
        return new NarukvicaArtikalStavka(artikal, stavka);
    }

    public static NarukvicaArtikalStavka create(Stavka stavka) {
        return new NarukvicaArtikalStavka(stavka);
    }

    public static NarukvicaArtikalStavka create(NarukvicaArtikalStavka narukvicaArtikalStavka) {
        return new NarukvicaArtikalStavka(narukvicaArtikalStavka);
    }

    /**
     * stavka must be assigned first, because both derived values below read it.
     */
    private NarukvicaArtikalStavka(Stavka stavka) {
        this.stavka = stavka;
        this.iznos = getIznosZaGartnerNulaKuna();
        this.kolicina = getKolicinaArtikla();
    }

    private NarukvicaArtikalStavka(Artikal artikal, Stavka stavka) {
        this(stavka);
        this.artikal = artikal;
        this.sifraArtikla = artikal.getSifra();
    }

    /**
     * iznos and kolicina are recomputed from the Stavka, not copied, so a kolicina changed through
     * setKolicina on the source is not carried over.
     */
    private NarukvicaArtikalStavka(NarukvicaArtikalStavka narukvicaArtikalStavka) {
        this(narukvicaArtikalStavka.getStavka());
        this.artikal = narukvicaArtikalStavka.getArtikal();
        this.sifraArtikla = narukvicaArtikalStavka.getSifraArtikla();
        this.tipStavke = narukvicaArtikalStavka.getTipStavke();
    }

    private Integer getKolicinaArtikla() {
        // Unboxing throws NullPointerException if either quantity on the Stavka is null.
        Integer kolicina = stavka.getRaspodjelaKolicina();
        // Remaining amount, e.g. 10 allocated minus 4 used gives 6.
        return kolicina - stavka.getIskoristenaKolicina();
    }


    /**
     * Ako je iznos stavke 0 kn, iznos se povecava na 1 lipu
     *
     * @return Iznos
     */
    private BigDecimal getIznosZaGartnerNulaKuna() {
        BigDecimal iznos = stavka.getIznos();
        // compareTo ignores scale, so 0 and 0.00 both match. A null iznos throws
        // NullPointerException here.
        if (BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP).compareTo(iznos) == 0) {
            System.out.println("Stavka sa 0 kn povecenaje za 1 lipu, stavka: " + stavka.getNaziv());
            // 0.00 becomes 0.01, which getIznos then reports as 1.00.
            return iznos.add(BigDecimal.valueOf(0.01).setScale(2, RoundingMode.HALF_UP));
        }
        return iznos;
    }

    public Artikal getArtikal() {
        return artikal;
    }

    public Integer getKolicina() {
        return kolicina;
    }

    public BigDecimal getIznos() {
        //iznos u lipama (1kn = 100 lipa)
        return BigDecimal.valueOf(100).multiply(iznos);
    }

    public String getSifraArtikla() {
        return sifraArtikla;
    }

    public Stavka getStavka() {
        return stavka;
    }

    public void setArtikal(Artikal artikal) {
        this.artikal = artikal;
        this.sifraArtikla = artikal.getSifra();
    }

    public void setKolicina(Integer kolicina) {
        this.kolicina = kolicina;
    }

    @Override
    public int compareTo(NarukvicaArtikalStavka o) {
        return this.getStavka().compareTo(o.getStavka());
    }

    public NARUKVICA_ARTIKL_TIP getTipStavke() {
        return tipStavke;
    }

    /**
     * tipStavke stays null unless set or copied, and then this throws NullPointerException.
     */
    public int getTipStavkeOrdinalNumber() {
        return tipStavke.getRbr();
    }

    public void setTipStavke(NARUKVICA_ARTIKL_TIP tipStavke) {
        this.tipStavke = tipStavke;
    }

    /**
     * Splits off kolicina units: the copy gets them and this entry keeps the rest, e.g. 5 split by
     * 2 leaves 3 here and 2 in the copy.
     */
    public NarukvicaArtikalStavka getStavkaWithKolicina(Integer kolicina) {
        NarukvicaArtikalStavka narukvicaArtikalStavka = NarukvicaArtikalStavka.create(this);
        this.kolicina = this.kolicina - kolicina;
        narukvicaArtikalStavka.setKolicina(kolicina);
        return narukvicaArtikalStavka;
    }

    /**
     * Null for entries created without an Artikal.
     */
    public String getGroupByClassifier() {
        return sifraArtikla;
    }
}
