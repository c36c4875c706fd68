// Stand-in for the POS program that loads this plug-in (not the POS's own code): a record of a printout for a bill (what was printed, which copy).
package hr.taltalix.pos.data;

import java.util.Date;

public class LogPrint {
    private final Long kasaId;
    private final Long racunId;
    private final Integer redniBrojRacuna;
    private final LogType tip;
    private final Integer brPrimjeraka;
    private final String nazivKonobara;
    private final Date datumKase;
    private final Date datumIVrijemePrinta;
    private final Date datumVrijemeRacuna;
    private final String napomena;

    public LogPrint(Long kasaId, Long racunId, Integer redniBrojRacuna, LogType tip, Integer brPrimjeraka,
            String nazivKonobara, Date datumKase, Date datumIVrijemePrinta, Date datumVrijemeRacuna, String napomena) {
        this.kasaId = kasaId;
        this.racunId = racunId;
        this.redniBrojRacuna = redniBrojRacuna;
        this.tip = tip;
        this.brPrimjeraka = brPrimjeraka;
        this.nazivKonobara = nazivKonobara;
        this.datumKase = datumKase;
        this.datumIVrijemePrinta = datumIVrijemePrinta;
        this.datumVrijemeRacuna = datumVrijemeRacuna;
        this.napomena = napomena;
    }

    public Long getKasaId() {
        return kasaId;
    }

    public Long getRacunId() {
        return racunId;
    }

    public Integer getRedniBrojRacuna() {
        return redniBrojRacuna;
    }

    public LogType getTip() {
        return tip;
    }

    public Integer getBrPrimjeraka() {
        return brPrimjeraka;
    }

    public String getNazivKonobara() {
        return nazivKonobara;
    }

    public Date getDatumKase() {
        return datumKase;
    }

    public Date getDatumIVrijemePrinta() {
        return datumIVrijemePrinta;
    }

    public Date getDatumVrijemeRacuna() {
        return datumVrijemeRacuna;
    }

    public String getNapomena() {
        return napomena;
    }

    @Override
    public String toString() {
        return "LogPrint[" + tip + ", kasa " + kasaId + ", racun " + racunId + " (br. " + redniBrojRacuna + "), primjerak "
                + brPrimjeraka + ", konobar " + nazivKonobara + ", " + datumIVrijemePrinta + ", " + napomena + "]";
    }

    /**
     * Starts empty, or from a copy of an old print's values (setOldLogPrint); the other setters
     * then replace single values.
     */
    public static class LogPrintBuilder {
        private Long kasaId;
        private Long racunId;
        private Integer redniBrojRacuna;
        private LogType tip;
        private Integer brPrimjeraka;
        private String nazivKonobara;
        private Date datumKase;
        private Date datumIVrijemePrinta;
        private Date datumVrijemeRacuna;
        private String napomena;

        private LogPrintBuilder() {
        }

        public static LogPrintBuilder getInstance() {
            return new LogPrintBuilder();
        }

        public LogPrintBuilder setOldLogPrint(LogPrint old) {
            this.kasaId = old.getKasaId();
            this.racunId = old.getRacunId();
            this.redniBrojRacuna = old.getRedniBrojRacuna();
            this.tip = old.getTip();
            this.brPrimjeraka = old.getBrPrimjeraka();
            this.nazivKonobara = old.getNazivKonobara();
            this.datumKase = old.getDatumKase();
            this.datumIVrijemePrinta = old.getDatumIVrijemePrinta();
            this.datumVrijemeRacuna = old.getDatumVrijemeRacuna();
            this.napomena = old.getNapomena();
            return this;
        }

        public LogPrintBuilder setBrPrimjeraka(Integer brPrimjeraka) {
            this.brPrimjeraka = brPrimjeraka;
            return this;
        }

        public LogPrintBuilder setDatumIVrijemePrinta(Date datumIVrijemePrinta) {
            this.datumIVrijemePrinta = datumIVrijemePrinta;
            return this;
        }

        public LogPrintBuilder setDatumKase(Date datumKase) {
            this.datumKase = datumKase;
            return this;
        }

        public LogPrintBuilder setNazivKonobara(String nazivKonobara) {
            this.nazivKonobara = nazivKonobara;
            return this;
        }

        public LogPrint build() {
            return new LogPrint(kasaId, racunId, redniBrojRacuna, tip, brPrimjeraka, nazivKonobara, datumKase,
                    datumIVrijemePrinta, datumVrijemeRacuna, napomena);
        }
    }
}
