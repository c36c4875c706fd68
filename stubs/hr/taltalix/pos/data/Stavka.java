// Stand-in for the POS program that loads this plug-in (not the POS's own code): one item of a bill.
package hr.taltalix.pos.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An item of a bill: an article from the price list with a quantity and unit price. Its
 * raspodjela quantity (whole units) can be written to wristbands; iskoristenaKolicina counts the
 * units already written, so raspodjela minus iskoristena is what is left. Items with an id are
 * equal when their ids are; an item without an id (a copy not yet saved) equals only itself.
 */
public class Stavka implements Comparable<Stavka> {
    /**
     * Prepaid type of a top-up of a wristband's balance.
     */
    public static final Integer PREPAID_UPLATA = 3;
    /**
     * Prepaid type of a payment from a wristband's balance (a negative line).
     */
    public static final Integer PREPAID_ISPLATA = 4;

    private Long id;
    private Long racunId;
    private int redniBroj;
    private Long artikalCjenikaId;
    private String naziv;
    private BigDecimal kolicina = BigDecimal.ONE;
    private BigDecimal jedinicnaCijena = BigDecimal.ZERO;
    private Integer iskoristenaKolicina = 0;
    private boolean stornirana;
    private boolean prepaidOznakaProizvoda;
    private Integer prepaidTip;

    public Stavka() {
    }

    /**
     * A new, unsaved item with the same article, quantity, price and marks (no id).
     */
    public Stavka(Stavka other) {
        this.racunId = other.racunId;
        this.redniBroj = other.redniBroj;
        this.artikalCjenikaId = other.artikalCjenikaId;
        this.naziv = other.naziv;
        this.kolicina = other.kolicina;
        this.jedinicnaCijena = other.jedinicnaCijena;
        this.iskoristenaKolicina = other.iskoristenaKolicina;
        this.stornirana = other.stornirana;
        this.prepaidOznakaProizvoda = other.prepaidOznakaProizvoda;
        this.prepaidTip = other.prepaidTip;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRacunId() {
        return racunId;
    }

    public void setRacunId(Long racunId) {
        this.racunId = racunId;
    }

    public int getRedniBroj() {
        return redniBroj;
    }

    public void setRedniBroj(int redniBroj) {
        this.redniBroj = redniBroj;
    }

    public Long getArtikalCjenikaId() {
        return artikalCjenikaId;
    }

    public void setArtikalCjenikaId(Long artikalCjenikaId) {
        this.artikalCjenikaId = artikalCjenikaId;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public BigDecimal getKolicina() {
        return kolicina;
    }

    public void setKolicina(BigDecimal kolicina) {
        this.kolicina = kolicina;
    }

    public boolean isKolicinaInteger() {
        return kolicina.stripTrailingZeros().scale() <= 0;
    }

    public BigDecimal getJedinicnaCijena() {
        return jedinicnaCijena;
    }

    public void setJedinicnaCijena(BigDecimal jedinicnaCijena) {
        this.jedinicnaCijena = jedinicnaCijena;
    }

    /**
     * The unit price as the wristband system takes it: 0.00 becomes 0.01.
     */
    public BigDecimal getJedinicnaCijenaGartner() {
        return jedinicnaCijena.signum() == 0 ? new BigDecimal("0.01") : jedinicnaCijena;
    }

    /**
     * Quantity times unit price, to two decimals.
     */
    public BigDecimal getIznos() {
        return kolicina.multiply(jedinicnaCijena).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The whole units of this item that can be spread over wristbands or tickets.
     */
    public Integer getRaspodjelaKolicina() {
        return kolicina.intValue();
    }

    public Integer getIskoristenaKolicina() {
        return iskoristenaKolicina;
    }

    public void setIskoristenaKolicina(Integer iskoristenaKolicina) {
        this.iskoristenaKolicina = iskoristenaKolicina;
    }

    public boolean isStornirana() {
        return stornirana;
    }

    public void setStornirana(boolean stornirana) {
        this.stornirana = stornirana;
    }

    public boolean isPrepaidOznakaProizvoda() {
        return prepaidOznakaProizvoda;
    }

    public void setPrepaidOznakaProizvoda(boolean prepaidOznakaProizvoda) {
        this.prepaidOznakaProizvoda = prepaidOznakaProizvoda;
    }

    public Integer getPrepaidTip() {
        return prepaidTip;
    }

    public void setPrepaidTip(Integer prepaidTip) {
        this.prepaidTip = prepaidTip;
    }

    /**
     * Orders by redni broj, then by id.
     */
    @Override
    public int compareTo(Stavka o) {
        int result = Integer.compare(redniBroj, o.redniBroj);
        if (result == 0 && id != null && o.id != null) {
            result = id.compareTo(o.id);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return id != null && o instanceof Stavka && id.equals(((Stavka) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "Stavka " + id + " " + naziv;
    }
}
