/*
 * Declares encoding of item-to-count maps into text, either fresh or appended to existing data.
 */
package hr.taltalix.wellness_protrade.controller;

import hr.taltalix.pos.data.Artikal;

import java.util.Map;

public interface ArtikalEncoder {

    String encode(Map<Artikal, Integer> artikli);

    String encode(String originalData, Map<Artikal, Integer> artikli);
}
