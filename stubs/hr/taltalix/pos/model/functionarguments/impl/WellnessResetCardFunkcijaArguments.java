// Stand-in for the POS program that loads this plug-in (not the POS's own code): arguments of the wristband clear function (only the menu parameter).
package hr.taltalix.pos.model.functionarguments.impl;

import hr.taltalix.pos.model.functionarguments.FunctionArguments;

public class WellnessResetCardFunkcijaArguments implements FunctionArguments {
    private final String menuParameter;

    public WellnessResetCardFunkcijaArguments(String menuParameter) {
        this.menuParameter = menuParameter;
    }

    public String getMenuParameter() {
        return menuParameter;
    }
}
