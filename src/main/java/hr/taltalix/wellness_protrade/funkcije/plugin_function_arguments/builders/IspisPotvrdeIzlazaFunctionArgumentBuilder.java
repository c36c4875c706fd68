/*
 * Collects a card number and turns it into an IspisPotvrdeIzlazaFunctionArguments. getInstance
 * returns a new builder on every call, so separate uses share no state. createArguments passes the
 * current card number, which is null if withCardNumber was never called.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisPotvrdeIzlazaFunctionArguments;

public class IspisPotvrdeIzlazaFunctionArgumentBuilder implements FunctionArgumentsBuilder<IspisPotvrdeIzlazaFunctionArguments, IspisPotvrdeIzlazaFunctionArgumentBuilder> {
    private String cardNumber;

    public static IspisPotvrdeIzlazaFunctionArgumentBuilder getInstance() {
        return new IspisPotvrdeIzlazaFunctionArgumentBuilder();
    }

    /**
     * Returns this so calls can chain; a later call replaces the earlier number.
     */
    public IspisPotvrdeIzlazaFunctionArgumentBuilder withCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    @Override
    public IspisPotvrdeIzlazaFunctionArgumentBuilder withMenuParameter(String s) {
        return null;
    }

    @Override
    public IspisPotvrdeIzlazaFunctionArguments createArguments() {
        return new IspisPotvrdeIzlazaFunctionArguments(cardNumber);
    }
}
