/*
 * Carries the inputs of a prepaid action: an action-type code, an amount, a refund flag and a card
 * number. All four are set by the constructor that PrepaidFunctionArgumentsBuilder.createArguments
 * calls and are stored as given.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.remote.requesthandlers.konobar.RemoteKonobar;

import java.math.BigDecimal;

public class PrepaidFunctionArguments implements FunctionArguments {
    private Integer prepaidActionType;
    private BigDecimal iznos;
    private Boolean povratSredstava;
    private String cardNumber;

    public PrepaidFunctionArguments(Integer prepaidActionType, BigDecimal iznos, Boolean povratSredstava, String cardNumber) {
        this.prepaidActionType = prepaidActionType;
        this.iznos = iznos;
        this.povratSredstava = povratSredstava;
        this.cardNumber = cardNumber;
    }

    public Integer getPrepaidActionType() {
        return prepaidActionType;
    }

    public BigDecimal getIznos() {
        return iznos;
    }

    public void setKonobar(RemoteKonobar konobar) {

    }

    public Boolean getPovratSredstava() {
        return povratSredstava;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Returns the same boxed field as getPovratSredstava, so unboxing it throws
     * NullPointerException if null was passed in.
     */
    public Boolean isPovratSredstava() {
        return povratSredstava;
    }
}
