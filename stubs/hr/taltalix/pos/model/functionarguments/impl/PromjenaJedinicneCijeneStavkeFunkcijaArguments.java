// Stand-in for the POS program that loads this plug-in (not the POS's own code): arguments of CIJENA_STAVKE (which item of which bill gets a new unit price).
package hr.taltalix.pos.model.functionarguments.impl;

import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;

public class PromjenaJedinicneCijeneStavkeFunkcijaArguments implements FunctionArguments {
    private final Boolean ignoreDozvolaPromjenaCijeneStavke;
    private final Racun narudzba;
    private final Stavka stavka;

    public PromjenaJedinicneCijeneStavkeFunkcijaArguments(Boolean ignoreDozvolaPromjenaCijeneStavke, Racun narudzba,
            Stavka stavka) {
        this.ignoreDozvolaPromjenaCijeneStavke = ignoreDozvolaPromjenaCijeneStavke;
        this.narudzba = narudzba;
        this.stavka = stavka;
    }

    public Boolean getIgnoreDozvolaPromjenaCijeneStavke() {
        return ignoreDozvolaPromjenaCijeneStavke;
    }

    public Racun getNarudzba() {
        return narudzba;
    }

    public Stavka getStavka() {
        return stavka;
    }
}
