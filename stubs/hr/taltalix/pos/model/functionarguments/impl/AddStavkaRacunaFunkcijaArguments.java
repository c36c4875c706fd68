// Stand-in for the POS program that loads this plug-in (not the POS's own code): arguments of ADD_STAVKA_RACUNA (the article to add).
package hr.taltalix.pos.model.functionarguments.impl;

import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.model.data.PayCard;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;

import java.math.BigDecimal;

public class AddStavkaRacunaFunkcijaArguments implements FunctionArguments {
    private final ArtikalCjenika artikalCjenika;
    private final BigDecimal kolicina;
    private final Boolean mishPrepaid;
    private final PayCard payCard;
    private final Boolean isPovratSredstava;

    public AddStavkaRacunaFunkcijaArguments(ArtikalCjenika artikalCjenika, BigDecimal kolicina, Boolean mishPrepaid,
            PayCard payCard, Boolean isPovratSredstava) {
        this.artikalCjenika = artikalCjenika;
        this.kolicina = kolicina;
        this.mishPrepaid = mishPrepaid;
        this.payCard = payCard;
        this.isPovratSredstava = isPovratSredstava;
    }

    public ArtikalCjenika getArtikalCjenika() {
        return artikalCjenika;
    }

    public BigDecimal getKolicina() {
        return kolicina;
    }

    public Boolean getMishPrepaid() {
        return mishPrepaid;
    }

    public PayCard getPayCard() {
        return payCard;
    }

    public Boolean getIsPovratSredstava() {
        return isPovratSredstava;
    }
}
