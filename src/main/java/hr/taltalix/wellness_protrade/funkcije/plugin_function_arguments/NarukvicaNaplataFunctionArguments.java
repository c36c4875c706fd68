/*
 * Bundles a card number, a Racun and a NaplataRacuna into one FunctionArguments value, filled only
 * by the constructor that NarukvicaNaplataFunctionArgumentsBuilder.createArguments calls and read
 * through getters; setKonobar ignores its argument.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments;

import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.remote.requesthandlers.konobar.RemoteKonobar;

public class NarukvicaNaplataFunctionArguments implements FunctionArguments {
    private String cardNumber;

    private Racun racun;

    private NaplataRacuna naplataRacuna;

    public String getCardNumber() {
        return cardNumber;
    }

    public Racun getRacun() {
        return racun;
    }

    public NaplataRacuna getNaplataRacuna() {
        return naplataRacuna;
    }

    public void setKonobar(RemoteKonobar konobar) {

    }

    /**
     * Stores the three references as given, with no null checks, so any builder value that was
     * never set arrives here as null.
     */
    public NarukvicaNaplataFunctionArguments(String cardNumber, Racun racun, NaplataRacuna naplataRacuna) {
        this.cardNumber = cardNumber;
        this.racun = racun;
        this.naplataRacuna = naplataRacuna;
    }
}
