/*
 * Checks the text codec for a card's stores, made of rows of the form "code!quantity#".
 * DataStorageStavkaEncoder appends one row per Artikal entry to an optional existing string.
 * DataStorageStavkaDecoder adds up the quantities for each code into a BigDecimal map.
 * ExcessListArtikalDecoder builds the same kind of code-to-quantity map from Excess objects, but a
 * repeated service id replaces the earlier quantity instead of adding to it.
 */
package hr.taltalix.wellness_protrade.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.dto.Excess;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXB;

import org.junit.Test;

/**
 * The card store format "code!quantity#" as the data storage service encodes and decodes it.
 */
public class ArtikalCodecTest {

    @Test
    public void encoderAppendsOneRowPerArticle() {
        // A LinkedHashMap keeps insertion order, so the rows come out as 300 and then 301.
        Map<Artikal, Integer> artikli = new LinkedHashMap<>();
        artikli.put(new Artikal("300", "Sauna"), 2);
        artikli.put(new Artikal("301", "Bazen"), 1);
        ArtikalEncoder encoder = new DataStorageStavkaEncoder();
        assertEquals("300!2#301!1#", encoder.encode(artikli));
        // The existing text is kept in front and not merged: 300 ends up with two separate rows.
        assertEquals("300!1#300!2#301!1#", encoder.encode("300!1#", artikli));
        assertEquals("null base is empty", "300!2#301!1#", encoder.encode(null, artikli));
        // An empty map gives back the existing text unchanged.
        assertEquals("300!1#", encoder.encode("300!1#", Collections.<Artikal, Integer>emptyMap()));
    }

    @Test
    public void decoderSumsRepeatedCodesAndSkipsRowsWithoutQuantity() {
        ArtikalDecoder decoder = new DataStorageStavkaDecoder();
        // Traced: 300 gets 2 + 3 = 5 and 301 gets 1.5, while "302#" (no quantity) and "!#" (no
        // code or quantity) are dropped, leaving two entries.
        Map<String, BigDecimal> map = decoder.parse("300!2#301!1.5#300!3#302#!#");
        assertEquals(2, map.size());
        assertEquals(new BigDecimal("5"), map.get("300"));
        assertEquals(new BigDecimal("1.5"), map.get("301"));
        // The cast selects the String overload of parse; null and empty text both give an empty
        // map.
        assertTrue(decoder.parse((String) null).isEmpty());
        assertTrue(decoder.parse("").isEmpty());
        try {
            // A bad quantity is not skipped like a missing one; the NumberFormatException reaches
            // the caller.
            decoder.parse("300!x#");
            fail("a quantity that is not a number");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void excessDecoderKeepsTheLastQuantityOfARepeatedService() {
        // Service 103 appears with quantity 2 and then 4; the result is 4, not 6.
        Map<String, BigDecimal> map = new ExcessListArtikalDecoder().parse(Arrays.asList(
                excess("103", "2"), excess("104", "1"), excess("103", "4")));
        assertEquals(2, map.size());
        assertEquals(new BigDecimal("4"), map.get("103"));
        assertTrue(new ExcessListArtikalDecoder().parse(Collections.<Excess>emptyList()).isEmpty());
    }

    private static Excess excess(String serviceId, String quantity) {
        // Excess objects are built by JAXB from a small excess element with serviceid and quantity
        // children.
        return JAXB.unmarshal(new StringReader("<excess><serviceid>" + serviceId + "</serviceid><quantity>" + quantity
                + "</quantity></excess>"), Excess.class);
    }
}
