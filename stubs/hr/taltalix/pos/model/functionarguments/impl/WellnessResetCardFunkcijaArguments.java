// Stand-in for the POS program that loads this plug-in (not the POS's own code): arguments of the wristband clear function (it carries nothing).
package hr.taltalix.pos.model.functionarguments.impl;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;

public class WellnessResetCardFunkcijaArguments implements FunctionArguments {
}
