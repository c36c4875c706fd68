// Stand-in for the POS program that loads this plug-in (not the POS's own code): makes new bill items.
package hr.taltalix.pos.model;

import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.Stavka;

import java.math.BigDecimal;

public class StavkaFactory {

    /**
     * A new, unsaved item like the given one (same article, quantity, price and marks).
     */
    public Stavka create(Stavka stavka) {
        return new Stavka(stavka);
    }

    /**
     * A new, unsaved item of the price-list article at its price.
     */
    public Stavka create(ArtikalCjenika artikalCjenika, BigDecimal kolicina) {
        Stavka stavka = new Stavka();
        stavka.setArtikalCjenikaId(artikalCjenika.getId());
        stavka.setNaziv(artikalCjenika.getArtikal().getNaziv());
        stavka.setKolicina(kolicina);
        stavka.setJedinicnaCijena(artikalCjenika.getCijena());
        return stavka;
    }
}
