// Stand-in for the POS program that loads this plug-in (not the POS's own code): a function the cashier can run by name.
package hr.taltalix.pos.data;

import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;

import java.util.ResourceBundle;

/**
 * A function of the till, called by its naziv through RacuniController.executeFunkcija. The
 * arguments are set before isEnabled and execute run.
 */
public abstract class Funkcija<A extends FunctionArguments, B extends FunctionArgumentsBuilder<A, B>> {
    /**
     * The plug-in's bundles/Plugin, which functions use for their own texts.
     */
    public static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    private final String naziv;
    private A functionArguments;

    protected Funkcija(String naziv) {
        this.naziv = naziv;
    }

    public String getNaziv() {
        return naziv;
    }

    public abstract boolean isEnabled(RacuniController controller);

    public abstract void execute(RacuniController controller) throws UserException;

    protected abstract B createBuilderInstance();

    /**
     * The arguments a call from the menu gets: those of a fresh builder.
     */
    public A createDefaultArguments() {
        return createBuilderInstance().createArguments();
    }

    public A getFunctionArguments() {
        return functionArguments;
    }

    public void setFunctionArguments(A functionArguments) {
        this.functionArguments = functionArguments;
    }
}
