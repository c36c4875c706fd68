// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds the arguments of ADD_STAVKA_RACUNA.
package hr.taltalix.pos.model.functionarguments.builders.impl;

import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.model.data.PayCard;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.AddStavkaRacunaFunkcijaArguments;

import java.math.BigDecimal;

public class AddStavkaRacunaFunkcijaArgumentsBuilder
        implements FunctionArgumentsBuilder<AddStavkaRacunaFunkcijaArguments, AddStavkaRacunaFunkcijaArgumentsBuilder> {
    private ArtikalCjenika artikalCjenika;
    private BigDecimal kolicina = BigDecimal.ONE;
    private Boolean mishPrepaid = Boolean.FALSE;
    private PayCard payCard;
    private Boolean isPovratSredstava = Boolean.FALSE;

    private AddStavkaRacunaFunkcijaArgumentsBuilder() {
    }

    public static AddStavkaRacunaFunkcijaArgumentsBuilder getInstance() {
        return new AddStavkaRacunaFunkcijaArgumentsBuilder();
    }

    public AddStavkaRacunaFunkcijaArgumentsBuilder withArtikalCjenika(ArtikalCjenika artikalCjenika) {
        this.artikalCjenika = artikalCjenika;
        return this;
    }

    public AddStavkaRacunaFunkcijaArgumentsBuilder withKolicina(BigDecimal kolicina) {
        this.kolicina = kolicina;
        return this;
    }

    public AddStavkaRacunaFunkcijaArgumentsBuilder withMishPrepaid(Boolean mishPrepaid) {
        this.mishPrepaid = mishPrepaid;
        return this;
    }

    public AddStavkaRacunaFunkcijaArgumentsBuilder withPayCard(PayCard payCard) {
        this.payCard = payCard;
        return this;
    }

    public AddStavkaRacunaFunkcijaArgumentsBuilder withIsPovratSredstava(Boolean isPovratSredstava) {
        this.isPovratSredstava = isPovratSredstava;
        return this;
    }

    @Override
    public AddStavkaRacunaFunkcijaArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public AddStavkaRacunaFunkcijaArguments createArguments() {
        return new AddStavkaRacunaFunkcijaArguments(artikalCjenika, kolicina, mishPrepaid, payCard, isPovratSredstava);
    }
}
