// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds the arguments of the wristband exit order function.
package hr.taltalix.pos.model.functionarguments.builders.impl;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.NarudzbaNarukvicaGatFunkcijaArguments;

public class NarudzbaNarukvicaGatFunkcijaArgumentsBuilder
        implements FunctionArgumentsBuilder<NarudzbaNarukvicaGatFunkcijaArguments, NarudzbaNarukvicaGatFunkcijaArgumentsBuilder> {

    private NarudzbaNarukvicaGatFunkcijaArgumentsBuilder() {
    }

    public static NarudzbaNarukvicaGatFunkcijaArgumentsBuilder getInstance() {
        return new NarudzbaNarukvicaGatFunkcijaArgumentsBuilder();
    }

    @Override
    public NarudzbaNarukvicaGatFunkcijaArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public NarudzbaNarukvicaGatFunkcijaArguments createArguments() {
        return new NarudzbaNarukvicaGatFunkcijaArguments();
    }
}
