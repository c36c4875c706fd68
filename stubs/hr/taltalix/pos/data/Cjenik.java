// Stand-in for the POS program that loads this plug-in (not the POS's own code): a price list of a till.
package hr.taltalix.pos.data;

public class Cjenik {
    private final Long id;
    private final Long kasaId;
    private final String sifra;
    private final String naziv;

    public Cjenik(Long id, Long kasaId, String sifra, String naziv) {
        this.id = id;
        this.kasaId = kasaId;
        this.sifra = sifra;
        this.naziv = naziv;
    }

    public Long getId() {
        return id;
    }

    public Long getKasaId() {
        return kasaId;
    }

    public String getSifra() {
        return sifra;
    }

    public String getNaziv() {
        return naziv;
    }
}
