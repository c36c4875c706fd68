// Stand-in for the POS program that loads this plug-in (not the POS's own code): the till's parameters, kept in memory.
package hr.taltalix.pos.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParametarService {
    private final Map<String, String> parametri = new LinkedHashMap<>();

    /**
     * The parameter's value, or null when it is not set.
     */
    public String getString(String key) {
        return parametri.get(key);
    }

    public String getString(String key, String defaultValue) {
        return parametri.getOrDefault(key, defaultValue);
    }

    public void setString(String key, String value) {
        parametri.put(key, value);
    }
}
