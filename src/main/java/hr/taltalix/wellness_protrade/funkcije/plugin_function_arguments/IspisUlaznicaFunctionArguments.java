package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments;

import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;

/**
 * The paid racun whose tickets are printed; null means the controller's current racun.
 */
public class IspisUlaznicaFunctionArguments implements FunctionArguments {
    private final Racun racun;

    public IspisUlaznicaFunctionArguments(Racun racun) {
        this.racun = racun;
    }

    public Racun getRacun() {
        return racun;
    }
}
