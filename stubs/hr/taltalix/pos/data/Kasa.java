// Stand-in for the POS program that loads this plug-in (not the POS's own code): the till this POS runs on.
package hr.taltalix.pos.data;

import java.util.Date;

public class Kasa {
    private final Long id;
    private final String sifra;
    private final String naziv;
    private boolean dozvoljenUnos;
    private boolean zabranjenRadSOtvorenimRacunima;
    private PrintParametri printParametri;
    private Date datum;
    private VrstaNaplate defaultVrstaNaplate;
    private Long defaultCjenikId;

    public Kasa(Long id, String sifra, String naziv) {
        this.id = id;
        this.sifra = sifra;
        this.naziv = naziv;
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

    /**
     * Whether bills may be entered on this till.
     */
    public boolean isDozvoljenUnos() {
        return dozvoljenUnos;
    }

    public void setDozvoljenUnos(boolean dozvoljenUnos) {
        this.dozvoljenUnos = dozvoljenUnos;
    }

    /**
     * When set, a waiter may start a bill only while he has no open bills.
     */
    public boolean isZabranjenRadSOtvorenimRacunima() {
        return zabranjenRadSOtvorenimRacunima;
    }

    public void setZabranjenRadSOtvorenimRacunima(boolean zabranjenRadSOtvorenimRacunima) {
        this.zabranjenRadSOtvorenimRacunima = zabranjenRadSOtvorenimRacunima;
    }

    public PrintParametri getPrintParametri() {
        return printParametri;
    }

    public void setPrintParametri(PrintParametri printParametri) {
        this.printParametri = printParametri;
    }

    /**
     * The till's business date.
     */
    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public VrstaNaplate getDefaultVrstaNaplate() {
        return defaultVrstaNaplate;
    }

    public void setDefaultVrstaNaplate(VrstaNaplate defaultVrstaNaplate) {
        this.defaultVrstaNaplate = defaultVrstaNaplate;
    }

    public Long getDefaultCjenikId() {
        return defaultCjenikId;
    }

    public void setDefaultCjenikId(Long defaultCjenikId) {
        this.defaultCjenikId = defaultCjenikId;
    }
}
