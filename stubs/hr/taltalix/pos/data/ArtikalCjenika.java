// Stand-in for the POS program that loads this plug-in (not the POS's own code): an article with its price in one price list.
package hr.taltalix.pos.data;

import java.math.BigDecimal;

public class ArtikalCjenika {
    private static final BigDecimal JEDNA_LIPA = new BigDecimal("0.01");

    private final Long id;
    private final Cjenik cjenik;
    private final Artikal artikal;
    private final BigDecimal cijena;
    /**
     * Null for an ordinary article; 3 (Stavka.PREPAID_UPLATA) or 4 (Stavka.PREPAID_ISPLATA) for
     * the prepaid articles.
     */
    private final Integer prepaidTip;

    public ArtikalCjenika(Long id, Cjenik cjenik, Artikal artikal, BigDecimal cijena, Integer prepaidTip) {
        this.id = id;
        this.cjenik = cjenik;
        this.artikal = artikal;
        this.cijena = cijena;
        this.prepaidTip = prepaidTip;
    }

    public Long getId() {
        return id;
    }

    public Cjenik getCjenik() {
        return cjenik;
    }

    public Artikal getArtikal() {
        return artikal;
    }

    public BigDecimal getCijena() {
        return cijena;
    }

    /**
     * The price as the wristband system takes it: it cannot take 0.00, so a free article costs
     * 0.01 there.
     */
    public BigDecimal getCijenaGartnerNulaKuna() {
        return cijena.signum() == 0 ? JEDNA_LIPA : cijena;
    }

    public Integer getPrepaidTip() {
        return prepaidTip;
    }
}
