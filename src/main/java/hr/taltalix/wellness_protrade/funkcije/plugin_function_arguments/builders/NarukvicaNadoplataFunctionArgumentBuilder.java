/*
 * Stateless builder for NarukvicaNadoplataFunctionArguments: getInstance returns a new instance,
 * withMenuParameter ignores its argument and returns this, and createArguments returns null
 * instead of an arguments object, so callers get a null result.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaNadoplataFunctionArguments;

public class NarukvicaNadoplataFunctionArgumentBuilder implements FunctionArgumentsBuilder<NarukvicaNadoplataFunctionArguments, NarukvicaNadoplataFunctionArgumentBuilder> {

    public static NarukvicaNadoplataFunctionArgumentBuilder getInstance() {
        return new NarukvicaNadoplataFunctionArgumentBuilder();
    }

    @Override
    public NarukvicaNadoplataFunctionArgumentBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public NarukvicaNadoplataFunctionArguments createArguments() {
        return null;
    }
}
