/*
 * Stateless builder for NarukvicaInitializationFunctionArguments whose private constructor leaves
 * getInstance, which returns a fresh instance each time, as the only way to obtain one.
 * withMenuParameter ignores its argument and returns this builder, and createArguments returns
 * null rather than an arguments object.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaInitializationFunctionArguments;

public final class NarukvicaInitializationFunctionArgumentsBuilder implements FunctionArgumentsBuilder<NarukvicaInitializationFunctionArguments, NarukvicaInitializationFunctionArgumentsBuilder> {

    private NarukvicaInitializationFunctionArgumentsBuilder() {
    }

    public static NarukvicaInitializationFunctionArgumentsBuilder getInstance() {
        return new NarukvicaInitializationFunctionArgumentsBuilder();
    }

    @Override
    public NarukvicaInitializationFunctionArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public NarukvicaInitializationFunctionArguments createArguments() {
        return null;
    }
}
