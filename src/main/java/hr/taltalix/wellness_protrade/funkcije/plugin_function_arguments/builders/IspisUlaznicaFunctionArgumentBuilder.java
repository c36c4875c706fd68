/*
 * Builds the ticket print arguments: getInstance gives a fresh builder, withRacun sets the bill,
 * and createArguments wraps whatever bill was last set, passing null on when withRacun was never
 * called.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisUlaznicaFunctionArguments;

public final class IspisUlaznicaFunctionArgumentBuilder implements FunctionArgumentsBuilder<IspisUlaznicaFunctionArguments, IspisUlaznicaFunctionArgumentBuilder> {
    /**
     * Stays null until withRacun is called; a later withRacun call replaces the earlier bill.
     */
    private Racun racun;

    private IspisUlaznicaFunctionArgumentBuilder() {
    }

    public static IspisUlaznicaFunctionArgumentBuilder getInstance() {
        return new IspisUlaznicaFunctionArgumentBuilder();
    }

    public IspisUlaznicaFunctionArgumentBuilder withRacun(Racun racun) {
        this.racun = racun;
        return this;
    }

    @Override
    public IspisUlaznicaFunctionArgumentBuilder withMenuParameter(String s) {
        // Menu parameters are ignored, so from a menu the racun stays null unless withRacun is
        // also called.
        return this;
    }

    @Override
    public IspisUlaznicaFunctionArguments createArguments() {
        return new IspisUlaznicaFunctionArguments(racun);
    }
}
