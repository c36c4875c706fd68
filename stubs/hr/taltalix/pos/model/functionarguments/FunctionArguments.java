// Stand-in for the POS program that loads this plug-in (not the POS's own code): marker for the arguments a function runs with.
package hr.taltalix.pos.model.functionarguments;

public interface FunctionArguments {
}
