/*
 * Carries a card number, fixed at construction and read through getCardNumber, as a
 * FunctionArguments value; setKonobar keeps the given RemoteKonobar in a separate, reassignable
 * field.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.remote.requesthandlers.konobar.RemoteKonobar;

public class IspisPotvrdeIzlazaFunctionArguments implements FunctionArguments {
    private final String cardNumber;
    private RemoteKonobar remoteKonobar;

    public IspisPotvrdeIzlazaFunctionArguments(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setKonobar(RemoteKonobar konobar) {
        this.remoteKonobar = konobar;
    }

    public String getCardNumber() {
        return cardNumber;
    }

}
