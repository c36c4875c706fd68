/*
 * A FunctionArguments type that carries no data; setKonobar accepts a RemoteKonobar and does
 * nothing with it.
 */
package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.remote.requesthandlers.konobar.RemoteKonobar;

public class NarukvicaInitializationFunctionArguments implements FunctionArguments {
    public void setKonobar(RemoteKonobar konobar) {

    }
}
