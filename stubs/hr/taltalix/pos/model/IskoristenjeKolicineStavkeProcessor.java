// Stand-in for the POS program that loads this plug-in (not the POS's own code): books how many units of bill items went onto wristbands or tickets.
package hr.taltalix.pos.model;

import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.Stavka;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Set the quantities, kasa, konobar and racun, then finish(): each quantity is added to the used
 * quantity of the bill's item, and the bill is saved. The processor is then empty for the next
 * use.
 */
public class IskoristenjeKolicineStavkeProcessor {
    private static final Log LOG = LogFactory.getLog(IskoristenjeKolicineStavkeProcessor.class);

    private RacunService racunService;
    private Map<Stavka, BigDecimal> stavkaKolicinaMap;
    private Kasa kasa;
    private Konobar konobar;
    private Racun racun;

    public void setRacunService(RacunService racunService) {
        this.racunService = racunService;
    }

    public void setStavkaKolicinaMap(Map<Stavka, BigDecimal> stavkaKolicinaMap) {
        this.stavkaKolicinaMap = stavkaKolicinaMap;
    }

    public void setKasa(Kasa kasa) {
        this.kasa = kasa;
    }

    public void setKonobar(Konobar konobar) {
        this.konobar = konobar;
    }

    public void setRacun(Racun racun) {
        this.racun = racun;
    }

    public void finish() {
        Racun spremljeni = racunService.findById(racun.getId());
        for (Map.Entry<Stavka, BigDecimal> entry : stavkaKolicinaMap.entrySet()) {
            for (Stavka stavka : spremljeni.getStavke()) {
                if (stavka.equals(entry.getKey())) {
                    stavka.setIskoristenaKolicina(stavka.getIskoristenaKolicina() + entry.getValue().intValue());
                    LOG.info("Kasa " + kasa.getSifra() + ", konobar " + konobar.getKonobarPodaci() + ", racun "
                            + spremljeni.getId() + ": stavka " + stavka.getId() + " (" + stavka.getNaziv()
                            + ") iskoristeno " + stavka.getIskoristenaKolicina() + " od " + stavka.getRaspodjelaKolicina());
                }
            }
        }
        racunService.save(spremljeni);
        stavkaKolicinaMap = null;
        kasa = null;
        konobar = null;
        racun = null;
    }
}
