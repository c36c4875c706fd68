/*
 * Declares two ways to build a map from item code to quantity: from stored text or from a list of
 * Excess entries.
 */
package hr.taltalix.wellness_protrade.controller;

import hr.taltalix.pos.dto.Excess;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface ArtikalDecoder {

    Map<String, BigDecimal> parse(String data);

    Map<String, BigDecimal> parse(List<Excess> excessList);

}
