// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds a function's arguments.
package hr.taltalix.pos.model.functionarguments.builders;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;

public interface FunctionArgumentsBuilder<A extends FunctionArguments, B extends FunctionArgumentsBuilder<A, B>> {

    B withMenuParameter(String s);

    A createArguments();
}
