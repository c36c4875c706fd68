// Stand-in for the POS program that loads this plug-in (not the POS's own code): reads the items of the bills kept by RacunService.
package hr.taltalix.pos.data;

import java.util.ArrayList;
import java.util.List;

public class StavkaService {
    private RacunService racunService;

    public void setRacunService(RacunService racunService) {
        this.racunService = racunService;
    }

    /**
     * All items of the stored bill with the racun's id, cancelled ones too.
     */
    public List<Stavka> findByRacun(Racun racun) {
        return new ArrayList<>(racunService.findById(racun.getId()).getStavke());
    }

    /**
     * The items that are not cancelled.
     */
    public List<Stavka> findValidneStavke(Racun racun) {
        List<Stavka> result = new ArrayList<>();
        for (Stavka stavka : findByRacun(racun)) {
            if (!stavka.isStornirana()) {
                result.add(stavka);
            }
        }
        return result;
    }

    /**
     * The valid items with units left to write: raspodjela quantity above the used quantity.
     */
    public List<Stavka> findByRacunNeiskoristene(Racun racun) {
        List<Stavka> result = new ArrayList<>();
        for (Stavka stavka : findValidneStavke(racun)) {
            if (stavka.getRaspodjelaKolicina() - stavka.getIskoristenaKolicina() > 0) {
                result.add(stavka);
            }
        }
        return result;
    }

    /**
     * The bill's first valid item marked prepaid, or null.
     */
    public Stavka findPrepaidStavkaByRacunId(Long racunId) {
        for (Stavka stavka : findValidneStavke(racunService.findById(racunId))) {
            if (stavka.isPrepaidOznakaProizvoda()) {
                return stavka;
            }
        }
        return null;
    }
}
