// Stand-in for the POS program that loads this plug-in (not the POS's own code): the price lists and their articles, kept in memory.
package hr.taltalix.pos.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ArtikalCjenikaService {
    private final Map<Long, Cjenik> cjenici = new LinkedHashMap<>();
    private final Map<Long, ArtikalCjenika> artikliCjenika = new LinkedHashMap<>();

    public void save(Cjenik cjenik) {
        cjenici.put(cjenik.getId(), cjenik);
    }

    public void save(ArtikalCjenika artikalCjenika) {
        artikliCjenika.put(artikalCjenika.getId(), artikalCjenika);
    }

    public Cjenik findCjenikById(Long id) {
        return cjenici.get(id);
    }

    /**
     * The till's price lists, in the order they were loaded.
     */
    public List<Cjenik> findCjeniciByKasa(Long kasaId) {
        List<Cjenik> result = new ArrayList<>();
        for (Cjenik cjenik : cjenici.values()) {
            if (Objects.equals(kasaId, cjenik.getKasaId())) {
                result.add(cjenik);
            }
        }
        return result;
    }

    public ArtikalCjenika findById(Long id) {
        return artikliCjenika.get(id);
    }

    public Artikal findArtikalByArtikalCjenikaId(Long artikalCjenikaId) {
        ArtikalCjenika artikalCjenika = artikliCjenika.get(artikalCjenikaId);
        return artikalCjenika == null ? null : artikalCjenika.getArtikal();
    }

    /**
     * The article with this code in the price list, or null.
     */
    public ArtikalCjenika findByCjenikAndSifra(Cjenik cjenik, String sifraArtikla) {
        for (ArtikalCjenika artikalCjenika : artikliCjenika.values()) {
            if (artikalCjenika.getCjenik().getId().equals(cjenik.getId())
                    && artikalCjenika.getArtikal().getSifra().equals(sifraArtikla)) {
                return artikalCjenika;
            }
        }
        return null;
    }

    /**
     * The article with this code in the till's price list with this code (cjenik sifra), or null.
     */
    public ArtikalCjenika findByKasaCjenikAndArtikal(Long kasaId, String sifraCjenika, String sifraArtikla) {
        for (Cjenik cjenik : findCjeniciByKasa(kasaId)) {
            if (cjenik.getSifra().equals(sifraCjenika)) {
                return findByCjenikAndSifra(cjenik, sifraArtikla);
            }
        }
        return null;
    }

    /**
     * The first prepaid article of the given prepaid type with this code in the till's price list,
     * or null.
     */
    public ArtikalCjenika findFirstPrepaidInCjenikBySifra(Long kasaId, Long cjenikId, Integer prepaidTip, String sifraArtikla) {
        for (ArtikalCjenika artikalCjenika : artikliCjenika.values()) {
            Cjenik cjenik = artikalCjenika.getCjenik();
            if (Objects.equals(kasaId, cjenik.getKasaId()) && cjenik.getId().equals(cjenikId)
                    && Objects.equals(prepaidTip, artikalCjenika.getPrepaidTip())
                    && artikalCjenika.getArtikal().getSifra().equals(sifraArtikla)) {
                return artikalCjenika;
            }
        }
        return null;
    }
}
