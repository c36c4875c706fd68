package hr.taltalix.pos.data;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Klasa koja sadrzi detalje zapisanih narukvica
 */

public class WriteNarukvicaResult {
    //podatak o zapisanoj narukvici
    private String cardNumber;
    //detalj naplate u cijem je sklopu nastala narukvica
    private DetaljNaplate detaljNaplate;
    //zbrojene kolicine po stavkama
    private Map<Stavka, BigDecimal> stavkaKolicinaMap;

    public WriteNarukvicaResult(String cardNumber, DetaljNaplate detaljNaplate) {
        this.cardNumber = cardNumber;
        this.detaljNaplate = detaljNaplate;
        // Keys match by Stavka equals and hashCode, so equal Stavke share one total.
        this.stavkaKolicinaMap = new HashMap<>();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public DetaljNaplate getDetaljNaplate() {
        return detaljNaplate;
    }

    /**
     * Adds to any earlier amount for the same Stavka, e.g. 2 then 3 gives 5. A null kolicina
     * throws NullPointerException.
     */
    public void addStavkaToMap(Stavka stavka, BigDecimal kolicina) {
        BigDecimal kolicinaStavke = stavkaKolicinaMap.getOrDefault(stavka, BigDecimal.ZERO).add(kolicina);
        stavkaKolicinaMap.put(stavka, kolicinaStavke);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Stavka, BigDecimal> getStavkaKolicinaMap() {
        return stavkaKolicinaMap;
    }
}
