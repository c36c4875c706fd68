package hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;

/**
 * The reprint works on the controller's current racun and takes no arguments.
 */
public class IspisDuplikataUlaznicaFunctionArguments implements FunctionArguments {
}
