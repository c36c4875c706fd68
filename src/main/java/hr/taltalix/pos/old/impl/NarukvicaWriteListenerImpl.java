/*
 * Writes a bill's wellness items to a wristband or card after the operator confirms a prompt that
 * shows the ordinal number. On confirmation it reads the card number from the writer client and
 * writes the item list. For a positive amount it also raises the card's debt, printing each step
 * to standard output. Any other answer throws CancelSnimanjeNarukviceException, so nothing is
 * written. The result pairs the card number with a payment detail keyed by the WELLNESS_NARUKVICA
 * name plus the ordinal, and the writer client must be set through its setter before writeStavke
 * runs.
 */
package hr.taltalix.pos.old.impl;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.pos.old.WellnessWriteListener;
import hr.taltalix.wellness_protrade.communication.GartWriterClient;
import hr.taltalix.wellness_protrade.communication.GatException;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

public class NarukvicaWriteListenerImpl implements WellnessWriteListener {

    static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    private GartWriterClient gartWriterClient;

    @Override
    public WriteNarukvicaResult writeStavke(Integer rbr, List<NarukvicaArtikalStavka> artikalStavkaList, BigDecimal totalDebtIncreaseIznos) throws CommunicationException, GatException {

        // greska stays empty, so the prompt's second line {1} is blank; at rbr 2 the message is
        // the insert label, " 2.", the card label, a newline and nothing after it.
        String greska = "";
        String cardNum = "";

        String poruka = MessageFormat.format(BUNDLE.getString("label.ubacite")
                + " {0}." + BUNDLE.getString("label.karticuNarukvicu") + "\n{1}", rbr, greska);
        int result = TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
        // Only the value 1 counts as confirmation; any other value goes to the else branch and
        // throws.
        if (result == 1) {

            cardNum = gartWriterClient.getCardNumber();

            System.out.println("Snimam narukvicu "+cardNum);
            System.out.println("Snimam artikle");
            gartWriterClient.writeArtikliList(cardNum, artikalStavkaList);
            // The debt call runs only for amounts above zero, so zero or negative amounts skip it,
            // and a null amount throws NullPointerException at compareTo.
            if (totalDebtIncreaseIznos.compareTo(BigDecimal.ZERO) > 0) {
                gartWriterClient.increaseDebt(cardNum, totalDebtIncreaseIznos);
                System.out.println("Povecanje ukupnog duga za: " + totalDebtIncreaseIznos.toString());
            }

        } else {
            throw new CancelSnimanjeNarukviceException();
        }

        // With rbr 2 the detail key is the WELLNESS_NARUKVICA name followed by ".2", and its value
        // is the card number just written.
        DetaljNaplate detaljNaplate = new DetaljNaplate(DetaljiNaplateEnum.WELLNESS_NARUKVICA.getName() + "." + rbr, cardNum);
        return new WriteNarukvicaResult(cardNum, detaljNaplate);
    }

    public void setGartWriterClient(GartWriterClient gartWriterClient) {
        this.gartWriterClient = gartWriterClient;
    }
}
