// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds the arguments of the wristband excess check function.
package hr.taltalix.pos.model.functionarguments.builders.impl;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessExcessCheckFunkcijaArguments;

public class WellnessExcessCheckFunkcijaArgumentsBuilder
        implements FunctionArgumentsBuilder<WellnessExcessCheckFunkcijaArguments, WellnessExcessCheckFunkcijaArgumentsBuilder> {

    private WellnessExcessCheckFunkcijaArgumentsBuilder() {
    }

    public static WellnessExcessCheckFunkcijaArgumentsBuilder getInstance() {
        return new WellnessExcessCheckFunkcijaArgumentsBuilder();
    }

    @Override
    public WellnessExcessCheckFunkcijaArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public WellnessExcessCheckFunkcijaArguments createArguments() {
        return new WellnessExcessCheckFunkcijaArguments();
    }
}
