// Stand-in for the POS program that loads this plug-in (not the POS's own code): the POS function CIJENA_STAVKE, asking a new unit price for a bill item.
package hr.taltalix.pos.model.funkcije;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.plaf.touchscreen.NumericKeyboard;
import hr.taltalix.plaf.touchscreen.event.KeyboardListener;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.functionarguments.builders.impl.PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder;
import hr.taltalix.pos.model.functionarguments.impl.PromjenaJedinicneCijeneStavkeFunkcijaArguments;
import hr.taltalix.pos.ui.KeyboardFactory;

import java.math.BigDecimal;

import javax.swing.JTextField;

/**
 * Asks the cashier for a new unit price of the arguments' item (the selected item when none) on a
 * number pad and sets it. Needs an open bill and the PROMJENA_CIJENE_STAVKE permission, unless the
 * arguments say to ignore it. Cancelling the pad leaves the price as it was.
 */
public class PromjenaJedinicneCijeneStavkeFunkcija extends Funkcija<PromjenaJedinicneCijeneStavkeFunkcijaArguments, PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder> {

    public PromjenaJedinicneCijeneStavkeFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = getRacun(controller);
        return racun != null && racun.isOtvoren() && getStavka(controller) != null
                && (Boolean.TRUE.equals(getFunctionArguments().getIgnoreDozvolaPromjenaCijeneStavke())
                || controller.findCanDo("PROMJENA_CIJENE_STAVKE"));
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        Stavka stavka = getStavka(controller);
        if (stavka == null) {
            throw new UserException("Nije odabrana stavka");
        }
        JTextField input = new JTextField(TextFormatter.getCurrency(stavka.getJedinicnaCijena(), 2), 12);
        NumericKeyboard keyboard = new NumericKeyboard(input) {
            @Override
            public boolean validateCommit() {
                try {
                    TextFormatter.currency2BigDecimal(getTextArea().getText());
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        };
        BigDecimal[] cijena = new BigDecimal[1];
        keyboard.addKeyboardListener(new KeyboardListener() {
            @Override
            public void onCommit(CommitEvent e) {
                cijena[0] = TextFormatter.currency2BigDecimal(keyboard.getTextArea().getText());
            }

            @Override
            public void onCancel(CancelEvent e) {
            }
        });
        KeyboardFactory.show(ErrorManager.getParentWindow(), keyboard);
        if (cijena[0] != null) {
            stavka.setJedinicnaCijena(cijena[0]);
            controller.updateStavka(stavka);
        }
    }

    private Racun getRacun(RacuniController controller) {
        Racun narudzba = getFunctionArguments().getNarudzba();
        return narudzba != null ? narudzba : controller.getRacun();
    }

    private Stavka getStavka(RacuniController controller) {
        Stavka stavka = getFunctionArguments().getStavka();
        return stavka != null ? stavka : controller.getStavka();
    }

    @Override
    protected PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder createBuilderInstance() {
        return PromjenaJedinicneCijeneStavkeFunkcijaArgumentsBuilder.getInstance();
    }
}
