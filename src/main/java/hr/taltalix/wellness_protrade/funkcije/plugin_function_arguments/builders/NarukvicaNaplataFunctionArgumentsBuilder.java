/*
 * Gathers a card number, a Racun and a NaplataRacuna and passes them, in that order, to the
 * NarukvicaNaplataFunctionArguments constructor in createArguments. Each with-method stores its
 * value and returns this, so calls chain and may come in any order, with a value that is never set
 * staying null. withMenuParameter ignores its argument.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.NarukvicaNaplataFunctionArguments;

public class NarukvicaNaplataFunctionArgumentsBuilder implements FunctionArgumentsBuilder<NarukvicaNaplataFunctionArguments, NarukvicaNaplataFunctionArgumentsBuilder> {
    private String cardNumber;

    private Racun racun;

    private NaplataRacuna naplataRacuna;

    public NarukvicaNaplataFunctionArgumentsBuilder withCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public NarukvicaNaplataFunctionArgumentsBuilder withRacun(Racun racun) {
        this.racun = racun;
        return this;
    }

    public NarukvicaNaplataFunctionArgumentsBuilder withNaplataRacuna(NaplataRacuna naplataRacuna) {
        this.naplataRacuna = naplataRacuna;
        return this;
    }

    public static NarukvicaNaplataFunctionArgumentsBuilder getInstance() {
        return new NarukvicaNaplataFunctionArgumentsBuilder();
    }

    @Override
    public NarukvicaNaplataFunctionArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public NarukvicaNaplataFunctionArguments createArguments() {
        return new NarukvicaNaplataFunctionArguments(cardNumber, racun, naplataRacuna);
    }
}
