// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds the arguments of the wristband compare function.
package hr.taltalix.pos.model.functionarguments.builders.impl;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.WellnessComparatorFunkcijaArguments;

public class WellnessComparatorFunkcijaArgumentsBuilder
        implements FunctionArgumentsBuilder<WellnessComparatorFunkcijaArguments, WellnessComparatorFunkcijaArgumentsBuilder> {

    private WellnessComparatorFunkcijaArgumentsBuilder() {
    }

    public static WellnessComparatorFunkcijaArgumentsBuilder getInstance() {
        return new WellnessComparatorFunkcijaArgumentsBuilder();
    }

    @Override
    public WellnessComparatorFunkcijaArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public WellnessComparatorFunkcijaArguments createArguments() {
        return new WellnessComparatorFunkcijaArguments();
    }
}
