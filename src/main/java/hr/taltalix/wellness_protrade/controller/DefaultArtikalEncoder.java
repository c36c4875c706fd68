/*
 * Writes item counts as text rows of the form code '!' count '#', appended after any text already
 * given.
 */
package hr.taltalix.wellness_protrade.controller;

import hr.taltalix.pos.data.Artikal;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultArtikalEncoder implements ArtikalEncoder {

    private static final Log LOG = LogFactory.getLog(DefaultArtikalEncoder.class);

    @Override
    public String encode(Map<Artikal, Integer> artikli) {
        // Starting from empty text, the result holds only the new rows.
        return encode(new String(), artikli);
    }

    @Override
    public String encode(String originalData, Map<Artikal, Integer> artikli) {

        // Null starting text is treated as empty, with a warning logged.
        if (null == originalData) {
            originalData = new String();
            LOG.warn("Data to encode is null!");
        }

        StringBuilder data = new StringBuilder(originalData);

        // Each entry appends one row. Code 00009 with count 2 adds "00009!2#", and rows follow the
        // map's key iteration order.
        for (Artikal artikal : artikli.keySet()) {
            data.append(artikal.getSifra().toString());
            data.append(GatDataStorageSeparators.VALUE_SEPARATOR.getSeparator());
            data.append(artikli.get(artikal));
            data.append(GatDataStorageSeparators.LINE_SEPARATOR.getSeparator());
        }

        return data.toString();
    }
}
