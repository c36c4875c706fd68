/*
 * Builds PrepaidFunctionArguments from defaults, so createArguments works even when no setter was
 * called. The action type starts as Stavka.PREPAID_UPLATA, the amount as zero and the refund flag
 * as false, while the card number starts null. The private constructor leaves getInstance as the
 * only source of instances. Setters return this and may be called in any order, and the last value
 * set wins.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders;

import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.PrepaidFunctionArguments;

import java.math.BigDecimal;

public final class PrepaidFunctionArgumentsBuilder implements FunctionArgumentsBuilder<PrepaidFunctionArguments, PrepaidFunctionArgumentsBuilder> {
    private Integer prepaidActionType = Stavka.PREPAID_UPLATA;
    private BigDecimal iznos = BigDecimal.ZERO;
    private Boolean povratSredstava = false;
    private String cardNumber;

    private PrepaidFunctionArgumentsBuilder() {
    }

    public static PrepaidFunctionArgumentsBuilder getInstance() {
        return new PrepaidFunctionArgumentsBuilder();
    }

    public PrepaidFunctionArgumentsBuilder setPrepaidActionType(Integer prepaidActionType) {
        this.prepaidActionType = prepaidActionType;
        return this;
    }

    /**
     * No check is made here, so a null or negative amount passes straight into the arguments.
     */
    public PrepaidFunctionArgumentsBuilder setIznos(BigDecimal iznos) {
        this.iznos = iznos;
        return this;
    }

    public PrepaidFunctionArgumentsBuilder setPovratSredstava(Boolean povratSredstava) {
        this.povratSredstava = povratSredstava;
        return this;
    }

    @Override
    public PrepaidFunctionArgumentsBuilder withMenuParameter(String s) {
        return this;
    }

    @Override
    public PrepaidFunctionArguments createArguments() {
        // Arguments follow the constructor's order: action type, amount, refund flag, card number.
        return new PrepaidFunctionArguments(prepaidActionType, iznos,povratSredstava, cardNumber);
    }

    public PrepaidFunctionArgumentsBuilder withCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }
}
