// Stand-in for the POS program that loads this plug-in (not the POS's own code): one cash-register log entry (what a waiter did at a till).
package hr.taltalix.pos.data;

import java.util.Date;

public class KasaLog {
    private final Long kasaId;
    private final String opis;
    private final String konobar;
    private final String napomena;
    private final LogType tip;
    private final Date datumVrijeme;

    public KasaLog(Long kasaId, String opis, String konobar, String napomena, LogType tip) {
        this.kasaId = kasaId;
        this.opis = opis;
        this.konobar = konobar;
        this.napomena = napomena;
        this.tip = tip;
        this.datumVrijeme = new Date();
    }

    public Long getKasaId() {
        return kasaId;
    }

    public String getOpis() {
        return opis;
    }

    public String getKonobar() {
        return konobar;
    }

    public String getNapomena() {
        return napomena;
    }

    public LogType getTip() {
        return tip;
    }

    public Date getDatumVrijeme() {
        return datumVrijeme;
    }

    @Override
    public String toString() {
        return "KasaLog[" + tip + ", kasa " + kasaId + ", " + opis + ", konobar " + konobar + ", " + napomena + ", "
                + datumVrijeme + "]";
    }
}
