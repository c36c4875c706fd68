// Stand-in for the POS program that loads this plug-in (not the POS's own code): which till actions each waiter may do.
package hr.taltalix.persistence;

import hr.taltalix.pos.data.Konobar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AkcijaKonobaraService {
    private final Map<Long, Set<String>> akcijeKonobara = new HashMap<>();

    public void addAkcija(Long konobarId, String akcija) {
        akcijeKonobara.computeIfAbsent(konobarId, id -> new HashSet<>()).add(akcija);
    }

    /**
     * Whether the waiter may do the action (e.g. IZRADA_RACUNA).
     */
    public boolean canDo(Konobar konobar, String akcija) {
        return konobar != null && akcijeKonobara.getOrDefault(konobar.getId(), Set.of()).contains(akcija);
    }
}
