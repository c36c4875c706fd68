/*
 * Wraps a Stavka, optionally tied to an Artikal, as an entry whose quantity and amount are derived
 * from that Stavka when it is built. Every factory ends in the Stavka-only constructor, so the
 * amount and the remaining quantity are computed before any article fields are filled in. The
 * amount is kept in the form Stavka gives, and getIznos scales it by 100. getStavkaWithKolicina
 * splits part of the quantity off into a copy, and ordering defers entirely to the wrapped Stavka.
 */
package hr.taltalix.pos.data;

import java.math.BigDecimal;

public class NarukvicaArtikalStavka implements Comparable<NarukvicaArtikalStavka> {


    private Artikal artikal;
    private Integer kolicina;
    private BigDecimal iznos;
    private String sifraArtikla;
    private Stavka stavka;
    private NARUKVICA_ARTIKL_TIP tipStavke;
    /**
     * Defaults to false, and only the copying constructor carries it over to a new instance.
     */
    private boolean canBeSetOnQRCode;


    /* ****************  begin static **************** */
    public static NarukvicaArtikalStavka create(final Stavka stavka, final Artikal artikal) {
        return new NarukvicaArtikalStavka(artikal, stavka);
    }

    public static NarukvicaArtikalStavka create(final Stavka stavka) {
        return new NarukvicaArtikalStavka(stavka);
    }

    public static NarukvicaArtikalStavka create(final NarukvicaArtikalStavka narukvicaArtikalStavka) {
        return new NarukvicaArtikalStavka(narukvicaArtikalStavka);
    }

    /* ****************   end static  **************** */

    /* ****************   ctor's      **************** */
    private NarukvicaArtikalStavka(final Stavka stavka) {
        this.stavka = stavka;
        this.iznos = getIznosZaGartnerNulaKuna();
        this.kolicina = getKolicinaArtikla();
    }

    private NarukvicaArtikalStavka(final Artikal artikal, final Stavka stavka) {
        this(stavka);
        this.artikal = artikal;
        // The artikal must not be null here, because its code is read straight away.
        this.sifraArtikla = artikal.getSifra();
    }

    private NarukvicaArtikalStavka(final NarukvicaArtikalStavka narukvicaArtikalStavka) {
        // The copy re-derives quantity from the Stavka rather than taking the source's current
        // kolicina, so getStavkaWithKolicina overrides it afterwards.
        this(narukvicaArtikalStavka.getStavka());
        this.artikal = narukvicaArtikalStavka.getArtikal();
        this.sifraArtikla = narukvicaArtikalStavka.getSifraArtikla();
        this.tipStavke = narukvicaArtikalStavka.getTipStavke();
        this.canBeSetOnQRCode = narukvicaArtikalStavka.canBeSetOnQRCode;
    }
    /* ****************  end ctor's **************** */

    private Integer getKolicinaArtikla() {
        final Integer kolicina = stavka.getRaspodjelaKolicina();
        // Remaining quantity is allocated minus already used, for example 5 allocated and 2 used
        // gives 3.
        return kolicina - stavka.getIskoristenaKolicina();

    }

    /**
     * Gartner GH ne prija koliko 0.00 kn artikal, ali je potrebno
     * ilustrirati uzimanje takvog artikla na KIOSK-u.
     * Za takve artikle podejsavamo vrijednost na 0.01 kn.
     */
    private BigDecimal getIznosZaGartnerNulaKuna() {

        final BigDecimal iznos = stavka.getIznos();

        // compareTo ignores scale, so 0, 0.0 and 0.00 all match and become 0.01, while 0.001 is
        // left unchanged.
        if(BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(iznos) == 0) {

            System.out.println("Stavka sa 0 kn povecenaje za 1 lipu, stavka: " + stavka.getNaziv());
            return iznos.add(BigDecimal.valueOf(0.01).setScale(2, BigDecimal.ROUND_HALF_UP));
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
        // Scales by 100 on every call without changing the field, for example 12.50 gives 1250.00
        // and the raised 0.01 gives 1.00.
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

    public boolean isCanBeSetOnQRCode() {
        return canBeSetOnQRCode;
    }

    public void setCanBeSetOnQRCode(boolean canBeSetOnQRCode) {
        this.canBeSetOnQRCode = canBeSetOnQRCode;
    }

    @Override
    public int compareTo(NarukvicaArtikalStavka o) {
        return getStavka().compareTo(o.getStavka());
    }

    public NARUKVICA_ARTIKL_TIP getTipStavke() {
        return tipStavke;
    }

    public int getTipStavkeOrdinalNumber() {
        // Throws NullPointerException if tipStavke was never set.
        return tipStavke.getRbr();
    }

    public void setTipStavke(NARUKVICA_ARTIKL_TIP tipStavke) {
        this.tipStavke = tipStavke;
    }

    /**
     * Odvaja zadanu kolicinu u novu stavku i umanjuje kolicinu ove stavke.
     */
    public NarukvicaArtikalStavka getStavkaWithKolicina(final Integer kolicina) {
        final NarukvicaArtikalStavka narukvicaArtikalStavka = create(this);
        // For example, current 5 and requested 2 leave this entry at 3 and the returned copy at 2.
        this.kolicina = this.kolicina - kolicina;
        narukvicaArtikalStavka.setKolicina(kolicina);
        return narukvicaArtikalStavka;
    }

    public String getGroupByClassifier() {
        // Entries created without an Artikal group under a null key.
        return sifraArtikla;
    }
}
