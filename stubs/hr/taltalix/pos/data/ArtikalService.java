// Stand-in for the POS program that loads this plug-in (not the POS's own code): the articles, kept in memory.
package hr.taltalix.pos.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArtikalService {
    private final Map<String, Artikal> artikli = new LinkedHashMap<>();

    public void save(Artikal artikal) {
        artikli.put(artikal.getSifra(), artikal);
    }

    /**
     * The article with this code, or null.
     */
    public Artikal findBySifra(String sifra) {
        return artikli.get(sifra);
    }

    public Collection<Artikal> findAll() {
        return artikli.values();
    }
}
