// Stand-in for the POS program that loads this plug-in (not the POS's own code): a bill (open while items are added, closed once paid).
package hr.taltalix.pos.data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Racun {
    private Long id;
    private Integer redniBrojRacuna;
    private Long kasaId;
    private Long cjenikId;
    private Long konobarId;
    private Date datumVrijeme;
    private boolean otvoren = true;
    private boolean storniran;
    private boolean narudzba;
    private String napomena;
    private ParametarKaseType vanjskiSustav;
    private String prepaidCard;
    private Integer brojGostiju;
    private BigDecimal stopaPopust = BigDecimal.ZERO;
    private final List<Stavka> stavke = new ArrayList<>();
    private final List<NaplataRacuna> naplate = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRedniBrojRacuna() {
        return redniBrojRacuna;
    }

    public void setRedniBrojRacuna(Integer redniBrojRacuna) {
        this.redniBrojRacuna = redniBrojRacuna;
    }

    public Long getKasaId() {
        return kasaId;
    }

    public void setKasaId(Long kasaId) {
        this.kasaId = kasaId;
    }

    public Long getCjenikId() {
        return cjenikId;
    }

    public void setCjenikId(Long cjenikId) {
        this.cjenikId = cjenikId;
    }

    public Long getKonobarId() {
        return konobarId;
    }

    public void setKonobarId(Long konobarId) {
        this.konobarId = konobarId;
    }

    public Date getDatumVrijeme() {
        return datumVrijeme;
    }

    public void setDatumVrijeme(Date datumVrijeme) {
        this.datumVrijeme = datumVrijeme;
    }

    public boolean isOtvoren() {
        return otvoren;
    }

    public void setOtvoren(boolean otvoren) {
        this.otvoren = otvoren;
    }

    public boolean isStorniran() {
        return storniran;
    }

    public void setStorniran(boolean storniran) {
        this.storniran = storniran;
    }

    /**
     * An order (narudzba) rather than a fiscal bill.
     */
    public boolean isNarudzba() {
        return narudzba;
    }

    public void setNarudzba(boolean narudzba) {
        this.narudzba = narudzba;
    }

    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    /**
     * The external system the bill belongs to, e.g. GANTNER for a wristband bill; null otherwise.
     */
    public ParametarKaseType getVanjskiSustav() {
        return vanjskiSustav;
    }

    public void setVanjskiSustav(ParametarKaseType vanjskiSustav) {
        this.vanjskiSustav = vanjskiSustav;
    }

    /**
     * The wristband card whose balance the bill's prepaid item moves.
     */
    public String getPrepaidCard() {
        return prepaidCard;
    }

    public void setPrepaidCard(String prepaidCard) {
        this.prepaidCard = prepaidCard;
    }

    /**
     * A bill is prepaid once a prepaid card is on it.
     */
    public boolean isPrepaid() {
        return prepaidCard != null && !prepaidCard.isEmpty();
    }

    public Integer getBrojGostiju() {
        return brojGostiju;
    }

    public void setBrojGostiju(Integer brojGostiju) {
        this.brojGostiju = brojGostiju;
    }

    /**
     * Discount rate in percent.
     */
    public BigDecimal getStopaPopust() {
        return stopaPopust;
    }

    public void setStopaPopust(BigDecimal stopaPopust) {
        this.stopaPopust = stopaPopust;
    }

    /**
     * The live list of items, in the order they were added.
     */
    public List<Stavka> getStavke() {
        return stavke;
    }

    /**
     * Adds the item at the end, numbering it after the last one.
     */
    public void addStavka(Stavka stavka) {
        stavka.setRacunId(id);
        stavka.setRedniBroj(stavke.size() + 1);
        stavke.add(stavka);
    }

    public List<NaplataRacuna> getNaplate() {
        return naplate;
    }

    public void addNaplata(NaplataRacuna naplataRacuna) {
        naplate.add(naplataRacuna);
    }

    /**
     * Sum of the items that are not cancelled, before the discount.
     */
    public BigDecimal getIznosBezPopusta() {
        BigDecimal iznos = BigDecimal.ZERO.setScale(2);
        for (Stavka stavka : stavke) {
            if (!stavka.isStornirana()) {
                iznos = iznos.add(stavka.getIznos());
            }
        }
        return iznos;
    }

    public BigDecimal getIznosPopust() {
        return getIznosBezPopusta().multiply(stopaPopust).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /**
     * The amount to pay: the items less the discount.
     */
    public BigDecimal getTotal() {
        return getIznosBezPopusta().subtract(getIznosPopust());
    }
}
