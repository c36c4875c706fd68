// Stand-in for the POS program that loads this plug-in (not the POS's own code): the waiter logged in at the till.
package hr.taltalix.pos.data;

public class Konobar {
    private final Long id;
    private final Long kasaId;
    private final String sifra;
    private final String ime;
    private final String prezime;

    public Konobar(Long id, Long kasaId, String sifra, String ime, String prezime) {
        this.id = id;
        this.kasaId = kasaId;
        this.sifra = sifra;
        this.ime = ime;
        this.prezime = prezime;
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

    public String getIme() {
        return ime;
    }

    public String getPrezime() {
        return prezime;
    }

    /**
     * The waiter as printed on logs: code, first and last name, e.g. "K1 Ana Horvat".
     */
    public String getKonobarPodaci() {
        return sifra + " " + ime + " " + prezime;
    }
}
