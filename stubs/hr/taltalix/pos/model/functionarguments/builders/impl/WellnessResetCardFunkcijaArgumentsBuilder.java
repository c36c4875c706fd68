// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds the arguments of the wristband clear function.
package hr.taltalix.pos.model.functionarguments.builders.impl;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessResetCardFunkcijaArguments;

public class WellnessResetCardFunkcijaArgumentsBuilder
        implements FunctionArgumentsBuilder<WellnessResetCardFunkcijaArguments, WellnessResetCardFunkcijaArgumentsBuilder> {

    private WellnessResetCardFunkcijaArgumentsBuilder() {
    }

    public static WellnessResetCardFunkcijaArgumentsBuilder getInstance() {
        return new WellnessResetCardFunkcijaArgumentsBuilder();
    }

    @Override
    public WellnessResetCardFunkcijaArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public WellnessResetCardFunkcijaArguments createArguments() {
        return new WellnessResetCardFunkcijaArguments();
    }
}
