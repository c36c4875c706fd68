/*
 * Builds the empty argument object for the ticket reprint function: getInstance gives a fresh
 * builder each time, any menu parameter is ignored, and every createArguments call returns a new,
 * field-less instance.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisDuplikataUlaznicaFunctionArguments;

public final class IspisDuplikataUlaznicaFunctionArgumentBuilder implements FunctionArgumentsBuilder<IspisDuplikataUlaznicaFunctionArguments, IspisDuplikataUlaznicaFunctionArgumentBuilder> {

    private IspisDuplikataUlaznicaFunctionArgumentBuilder() {
    }

    public static IspisDuplikataUlaznicaFunctionArgumentBuilder getInstance() {
        return new IspisDuplikataUlaznicaFunctionArgumentBuilder();
    }

    @Override
    public IspisDuplikataUlaznicaFunctionArgumentBuilder withMenuParameter(String s) {
        // The menu parameter is accepted but not stored, as the built arguments have nothing to
        // hold it.
        return this;
    }

    @Override
    public IspisDuplikataUlaznicaFunctionArguments createArguments() {
        return new IspisDuplikataUlaznicaFunctionArguments();
    }
}
