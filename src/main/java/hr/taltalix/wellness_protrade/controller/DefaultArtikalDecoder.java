/*
 * Turns item-quantity data into a map from item code to BigDecimal quantity. The text form is rows
 * ended by '#', each holding a code, '!' and a quantity; repeated codes are summed, and null text
 * gives an empty map. The list form takes each Excess's service id and quantity directly.
 */
package hr.taltalix.wellness_protrade.controller;

import hr.taltalix.pos.dto.Excess;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultArtikalDecoder implements ArtikalDecoder {

    private static final Log LOG = LogFactory.getLog(DefaultArtikalDecoder.class);

    @Override
    public Map<String, BigDecimal> parse(String data) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Parsing Excess List: \n" + data);
        }

        Map<String, BigDecimal> kolicine = new HashMap<String, BigDecimal>();

        if (null == data) {
            return kolicine;
        }

        // String.split takes a regular expression, so the line separator gets a backslash prefix
        // to be matched as a literal character.
        String[] redovi = data.split("\\" + GatDataStorageSeparators.LINE_SEPARATOR.getSeparator());

        BigDecimal kolicina;
        String[] stupci;

        for (String red : redovi) {

            stupci = red.split(GatDataStorageSeparators.VALUE_SEPARATOR.getSeparator());

            // Rows without a value separator are skipped. A quantity that is not a valid number
            // makes the BigDecimal constructor throw NumberFormatException.
            if (stupci.length > 1) {
                kolicina = new BigDecimal(stupci[1]);
                // Duplicate codes accumulate: "A!2#A!3#" gives A=5, which is how appended rows add
                // up to a total.
                if (kolicine.containsKey(stupci[0])) {
                    kolicina = kolicina.add(kolicine.get(stupci[0]));
                }
                kolicine.put(stupci[0], kolicina);
            }
        }

        return kolicine;
    }

    @Override
    public Map<String, BigDecimal> parse(List<Excess> excessList) {

        Map<String, BigDecimal> mapa = new HashMap<String, BigDecimal>();

        // Unlike the text parse, a repeated service id replaces the earlier quantity instead of
        // adding to it, and a null list throws NullPointerException.
        for (Excess excess : excessList) {
            mapa.put(excess.getServiceId(), excess.getQuantity());
        }

        return mapa;
    }

}
