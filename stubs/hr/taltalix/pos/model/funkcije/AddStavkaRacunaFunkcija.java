// Stand-in for the POS program that loads this plug-in (not the POS's own code): the POS function ADD_STAVKA_RACUNA, adding an item to the open bill.
package hr.taltalix.pos.model.funkcije;

import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.ParametarKaseType;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.model.data.PayCard;
import hr.taltalix.pos.model.functionarguments.builders.impl.AddStavkaRacunaFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.AddStavkaRacunaFunkcijaArguments;

import java.math.BigDecimal;

/**
 * Adds the arguments' price-list article in the given quantity (1 when none) to the current open
 * bill. With a PayCard the item is a prepaid one: it is marked prepaid with the article's prepaid
 * type, the card's number goes on the bill and the bill becomes a GANTNER one. A payment from the
 * card (prepaid type 4) is a negative line of the card amount; a top-up takes the card amount as
 * its price when one is given.
 */
public class AddStavkaRacunaFunkcija extends Funkcija<AddStavkaRacunaFunkcijaArguments, AddStavkaRacunaFunkcijaArgumentsBuilder> {
    private StavkaFactory stavkaFactory;

    public AddStavkaRacunaFunkcija(String naziv) {
        super(naziv);
    }

    public void setStavkaFactory(StavkaFactory stavkaFactory) {
        this.stavkaFactory = stavkaFactory;
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = controller.getRacun();
        Kasa kasa = controller.getKasa();
        return racun != null && racun.isOtvoren() && kasa.isDozvoljenUnos() && controller.findCanDo("IZRADA_RACUNA");
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        AddStavkaRacunaFunkcijaArguments arguments = getFunctionArguments();
        Racun racun = controller.getRacun();
        if (racun == null || !racun.isOtvoren()) {
            throw new UserException("Nema otvorenog računa za dodavanje stavke");
        }
        ArtikalCjenika artikalCjenika = arguments.getArtikalCjenika();
        if (artikalCjenika == null) {
            throw new UserException("Nije odabran artikal");
        }
        BigDecimal kolicina = arguments.getKolicina() == null ? BigDecimal.ONE : arguments.getKolicina();
        Stavka stavka = stavkaFactory.create(artikalCjenika, kolicina);

        PayCard payCard = arguments.getPayCard();
        if (payCard != null) {
            stavka.setPrepaidOznakaProizvoda(true);
            stavka.setPrepaidTip(artikalCjenika.getPrepaidTip());
            BigDecimal iznosNaKartici = payCard.getIznosNaKartici();
            if (Stavka.PREPAID_ISPLATA.equals(artikalCjenika.getPrepaidTip())) {
                stavka.setJedinicnaCijena(iznosNaKartici.negate());
            } else if (iznosNaKartici != null) {
                stavka.setJedinicnaCijena(iznosNaKartici);
            }
            if (!UtilitiesText.isNullOrEmpty(payCard.getBrojKartice())) {
                racun.setPrepaidCard(payCard.getBrojKartice());
            }
            racun.setVanjskiSustav(ParametarKaseType.GANTNER);
        }
        controller.addStavka(stavka);
    }

    @Override
    protected AddStavkaRacunaFunkcijaArgumentsBuilder createBuilderInstance() {
        return AddStavkaRacunaFunkcijaArgumentsBuilder.getInstance();
    }
}
