// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds the arguments of CIJENA_STAVKE.
package hr.taltalix.pos.model.functionarguments.builders.impl;

import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.PromjenaJedinicneCijeneStavkeFunkcijaArguments;

public class PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder implements
        FunctionArgumentsBuilder<PromjenaJedinicneCijeneStavkeFunkcijaArguments, PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder> {
    private Boolean ignoreDozvolaPromjenaCijeneStavke = Boolean.FALSE;
    private Racun narudzba;
    private Stavka stavka;

    private PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder() {
    }

    public static PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder getInstance() {
        return new PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder();
    }

    public PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder withIgnoreDozvolaPromjenaCijeneStavke(
            Boolean ignoreDozvolaPromjenaCijeneStavke) {
        this.ignoreDozvolaPromjenaCijeneStavke = ignoreDozvolaPromjenaCijeneStavke;
        return this;
    }

    public PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder withNarudzba(Racun narudzba) {
        this.narudzba = narudzba;
        return this;
    }

    public PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder withStavka(Stavka stavka) {
        this.stavka = stavka;
        return this;
    }

    @Override
    public PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public PromjenaJedinicneCijeneStavkeFunkcijaArguments createArguments() {
        return new PromjenaJedinicneCijeneStavkeFunkcijaArguments(ignoreDozvolaPromjenaCijeneStavke, narudzba, stavka);
    }
}
