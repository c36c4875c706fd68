// Stand-in for the POS program that loads this plug-in (not the POS's own code): the bills, kept in memory.
package hr.taltalix.pos.data;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class RacunService {
    private final Map<Long, Racun> racuni = new LinkedHashMap<>();
    private long zadnjiId;
    private long zadnjaStavkaId;

    /**
     * Stores the bill; a new bill gets the next id, a bill without an ordinal number the next one
     * of its till, and items without an id get ids too.
     */
    public void save(Racun racun) {
        if (racun.getId() == null) {
            racun.setId(++zadnjiId);
            for (Stavka stavka : racun.getStavke()) {
                stavka.setRacunId(racun.getId());
            }
        }
        if (racun.getRedniBrojRacuna() == null) {
            int redniBroj = 0;
            for (Racun r : racuni.values()) {
                if (Objects.equals(r.getKasaId(), racun.getKasaId()) && r.getRedniBrojRacuna() != null) {
                    redniBroj = Math.max(redniBroj, r.getRedniBrojRacuna());
                }
            }
            racun.setRedniBrojRacuna(redniBroj + 1);
        }
        zadnjiId = Math.max(zadnjiId, racun.getId());
        for (Stavka stavka : racun.getStavke()) {
            if (stavka.getId() == null) {
                stavka.setId(++zadnjaStavkaId);
            }
            zadnjaStavkaId = Math.max(zadnjaStavkaId, stavka.getId());
        }
        racuni.put(racun.getId(), racun);
    }

    public Racun findById(Long id) {
        return racuni.get(id);
    }

    /**
     * How many bills of this waiter are still open.
     */
    public int countOtvoreniRacuni(Konobar konobar) {
        int count = 0;
        for (Racun racun : racuni.values()) {
            if (racun.isOtvoren() && Objects.equals(racun.getKonobarId(), konobar.getId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The newest closed, not cancelled bill of the till that was paid with this card: its prepaid
     * card is the card, or one of its payments names the card (BROJ_KARTICE or a
     * WELLNESS_NARUKVICA detail). Null when there is none.
     */
    public Racun findNajnovijiValjaniZaDetaljNaplate(Kasa kasa, String brojKartice) {
        Racun najnoviji = null;
        for (Racun racun : racuni.values()) {
            if (racun.isOtvoren() || racun.isStorniran() || !Objects.equals(racun.getKasaId(), kasa.getId())
                    || !isPlacenKarticom(racun, brojKartice)) {
                continue;
            }
            if (najnoviji == null || !datum(racun).before(datum(najnoviji))) {
                najnoviji = racun;
            }
        }
        return najnoviji;
    }

    private static Date datum(Racun racun) {
        return racun.getDatumVrijeme() == null ? new Date(0) : racun.getDatumVrijeme();
    }

    private static boolean isPlacenKarticom(Racun racun, String brojKartice) {
        if (brojKartice.equals(racun.getPrepaidCard())) {
            return true;
        }
        for (NaplataRacuna naplata : racun.getNaplate()) {
            for (DetaljNaplate detalj : naplata.getDetalji()) {
                boolean karticaDetalj = DetaljiNaplateEnum.BROJ_KARTICE.getName().equals(detalj.getNaziv())
                        || detalj.getNaziv().startsWith(DetaljiNaplateEnum.WELLNESS_NARUKVICA.getName());
                if (karticaDetalj && brojKartice.equals(detalj.getVrijednost())) {
                    return true;
                }
            }
        }
        return false;
    }
}
