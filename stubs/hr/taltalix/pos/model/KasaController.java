// Stand-in for the POS program that loads this plug-in (not the POS's own code): the till with its price lists and default payment type.
package hr.taltalix.pos.model;

import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.VrstaNaplate;

import java.util.Collection;

public class KasaController {
    private Kasa kasa;
    private ArtikalCjenikaService artikalCjenikaService;

    public void setKasa(Kasa kasa) {
        this.kasa = kasa;
    }

    public void setArtikalCjenikaService(ArtikalCjenikaService artikalCjenikaService) {
        this.artikalCjenikaService = artikalCjenikaService;
    }

    public Kasa getKasa() {
        return kasa;
    }

    /**
     * The till's default payment type, read afresh: each call gives a new copy, so changing it
     * does not change the till.
     */
    public VrstaNaplate getDefaultVrstaNaplate() {
        return new VrstaNaplate(kasa.getDefaultVrstaNaplate());
    }

    public Cjenik getDefaultCjenik() {
        return artikalCjenikaService.findCjenikById(kasa.getDefaultCjenikId());
    }

    /**
     * The till's price lists.
     */
    public Collection<Cjenik> getAktivniCjenici() {
        return artikalCjenikaService.findCjeniciByKasa(kasa.getId());
    }

    /**
     * The article with this code in the price list, or null.
     */
    public ArtikalCjenika getArtikalCjenikaBySifra(Cjenik cjenik, String sifra) {
        return artikalCjenikaService.findByCjenikAndSifra(cjenik, sifra);
    }
}
