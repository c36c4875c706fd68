// Stand-in for the POS program that loads this plug-in (not the POS's own code): a function that opens the POS payment dialog for the current bill.
package hr.taltalix.pos.model;

import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.model.functionarguments.builders.FunctionArgumentsBuilder;

/**
 * Base of the payment functions: enabled for an open bill with items; subclasses show the payment
 * dialog with the application, the amount calculator and the item service set here.
 */
public abstract class NaplataFunkcija<A extends FunctionArguments, B extends FunctionArgumentsBuilder<A, B>> extends Funkcija<A, B> {
    protected KagApplication application;
    /**
     * What the payment dialog uses to work out the bill's amounts.
     */
    protected Object racunIznosCalculator;
    private StavkaService stavkaService;

    protected NaplataFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = controller.getRacun();
        return racun != null && racun.isOtvoren() && !controller.getStavke().isEmpty();
    }

    public void setApplication(KagApplication application) {
        this.application = application;
    }

    public void setRacunIznosCalculator(Object racunIznosCalculator) {
        this.racunIznosCalculator = racunIznosCalculator;
    }

    public StavkaService getStavkaService() {
        return stavkaService;
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }
}
