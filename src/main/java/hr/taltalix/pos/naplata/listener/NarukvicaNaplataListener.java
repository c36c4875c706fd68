/*
 * Pre-payment plugin listener for bills linked to the GANTNER external system that carry a prepaid
 * card. For a bill with a prepaid item, it reads the card's current debt and rejects the payment
 * when the debt is zero or too small. Otherwise it writes the item amount to the wristband and
 * records card number, amount, a prepaid flag and the remaining balance as payment details.
 * Cancelled (storno) bills either skip the wristband step or abort with
 * CancelSnimanjeNarukviceException. The Gantner connection is closed after every payment attempt.
 */
package hr.taltalix.pos.naplata.listener;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.ParametarKaseType;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.VrstaNaplate;
import hr.taltalix.pos.model.event.naplata.PreNaplataListener;
import hr.taltalix.pos.model.event.naplata.PreNaplataPluginEvent;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.service.impl.GantnerWriteServiceImpl;

import java.math.BigDecimal;
import java.util.Map;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class NarukvicaNaplataListener extends PreNaplataListener implements
        ApplicationContextAware {

    private static final ResourceBundle BUNDLE = UtilitiesText
            .getResourceBundleForName("Plugin");
    public static final int TIP = 123;

    private GantnerWriteService gantnerWriteService;
    private StavkaService stavkaService;

    /**
     * Returns false when the event has no argument map, no bill, a non-GANTNER system or an empty
     * card number. It returns true without touching the card when there is no prepaid item or the
     * bill is a cancelled order. Otherwise it returns the result of naplata.
     */
    @Override
    protected boolean consumeEvent(PreNaplataPluginEvent e)
            throws PluginException {
        Map<Class, Object> map = e.getArgumentMap();
        // da li je u igri ovaj mehanizam
        if (null == map) {
            return false;
        }

        Racun racun = e.getRacun();

        if (null == racun) {
            return false;
        }

        // da li je tip ispravan
        if (!ParametarKaseType.GANTNER.equals(racun.getVanjskiSustav())) {
            return false;
        }

        if (UtilitiesText.isNullOrEmpty(racun.getPrepaidCard())) {
            return false;
        }

        VrstaNaplate vrstaNaplate = e.getVrstaNaplate();

        // Replaces the payment type's plugin tip with its real plugin tip. This runs for every
        // qualifying bill, including ones later skipped for having no prepaid item.
        vrstaNaplate.setPluginTip(vrstaNaplate.getRealPluginTip());
        e.setVrstaNaplate(vrstaNaplate);

        // check da li u racunu ima prepaid stavka
        Stavka prepaidStavka = stavkaService
                .findPrepaidStavkaByRacunId(racun.getId());

        if (null == prepaidStavka) {
            return true;
        }

        /**
         * Provjeri ako je narudzba koja je storno, ne dozvoli snimac
         */
        if (racun.isNarudzba() && racun.isStorniran()) {
            return true;
        }

        String brojKartice = racun.getPrepaidCard();

        // Reached only by cancelled bills that are not orders, since cancelled orders returned
        // above.
        if (racun.isStorniran()) {
            throw new CancelSnimanjeNarukviceException(
                    BUNDLE.getString("error.narukvica.storno.disabled"));
        }

        return naplata(e.getNaplataRacuna(), prepaidStavka.getIznos(), brojKartice);

    }

    private boolean spremiDetalje(NaplataRacuna naplataRacuna,
            BigDecimal iznos, String brojKartice,
            BigDecimal iznosPrijeNaplate) {
        DetaljNaplate brojKarticeDetalj = new DetaljNaplate(
                DetaljiNaplateEnum.BROJ_KARTICE.getName(), brojKartice);
        DetaljNaplate iznosDetalj = new DetaljNaplate(
                DetaljiNaplateEnum.IZNOS.getName(), iznos.toString());

        DetaljNaplate isPrepaidDetalj = new DetaljNaplate(DetaljiNaplateEnum.IS_PREPAID.getName(), "true");

        // The remaining balance is the debt read before the payment plus the amount; with debt 50
        // and amount -20 the stored value is 30.
        BigDecimal preostaliIznos = iznosPrijeNaplate.add(iznos);

        DetaljNaplate preostaliIznosDetalj = new DetaljNaplate(
                DetaljiNaplateEnum.PREOSTALI_IZNOS_NA_KARTICI.getName(),
                preostaliIznos.toString());

        naplataRacuna.addDetalj(brojKarticeDetalj);
        naplataRacuna.addDetalj(iznosDetalj);
        naplataRacuna.addDetalj(isPrepaidDetalj);
        naplataRacuna.addDetalj(preostaliIznosDetalj);

        return true;

    }

    private void writeDebt(BigDecimal iznosPrepaidStavke, String brojKartice)
            throws GatException, CommunicationException {

        gantnerWriteService.naplataNarukvica(iznosPrepaidStavke, brojKartice);
    }

    /**
     * A debt of exactly zero is rejected as NEMA_SREDSTAVA. A sum below zero is rejected as
     * NEDOVOLJAN_IZNOS: debt 50 with amount -60 gives -10 and throws, while amount -50 gives 0 and
     * passes.
     */
    private void checkIznosNaNarukviciPrijeNaplate(BigDecimal iznos, BigDecimal debt)
            throws GatException, CommunicationException {

        if (BigDecimal.ZERO.compareTo(debt) == 0) {
            throw new CancelSnimanjeNarukviceException(
                    BUNDLE.getString("error.narukvica.nemaSredstava"),
                    CancelSnimanjeNarukviceException.CANCEL_SNIMANJE_EXCEPTION_REASONS.NEMA_SREDSTAVA);
        }
        if (debt.add(iznos).compareTo(BigDecimal.ZERO) < 0) {
            throw new CancelSnimanjeNarukviceException(
                    BUNDLE.getString("error.narukvica.nedovoljanIznos"),
                    CancelSnimanjeNarukviceException.CANCEL_SNIMANJE_EXCEPTION_REASONS.NEDOVOLJAN_IZNOS);
        }

    }

    /**
     * Reads the debt, checks it, writes the amount, then saves the details, so nothing is written
     * when the check fails. Gat and communication errors are printed and turn into false, while
     * CancelSnimanjeNarukviceException propagates. The finally block closes the connection on all
     * three paths.
     */
    private boolean naplata(NaplataRacuna naplataRacuna, BigDecimal iznos,
            String brojKartice) {

        try {
            BigDecimal debt = gantnerWriteService.getDebt(brojKartice);

            checkIznosNaNarukviciPrijeNaplate(iznos, debt);

            writeDebt(iznos, brojKartice);

            return spremiDetalje(naplataRacuna, iznos, brojKartice, debt);

        } catch (GatException | CommunicationException e) {
            e.printStackTrace();
            return false;
        } finally {
            gantnerWriteService.closeConnection();
        }

    }

    @Override
    public String getTip() {
        return String.valueOf(TIP);
    }

    @Override
    public NaplataPluginPanel getNewPanel() throws PluginException {
        return null;
    }

    @Override
    public boolean isEnabled() throws PluginException {
        return true;
    }

    /**
     * Unlike consumeEvent, a non-GANTNER bill here is an error rather than a skip. A cancelled
     * bill with a card number aborts even when it is an order.
     */
    @Override
    public void checkSpecific(PreNaplataPluginEvent event) {

        Racun racun = event.getRacun();

        if (!ParametarKaseType.GANTNER.equals(racun.getVanjskiSustav())) {
            throw new PluginException("Neispravan podatak: Vanjski sustav");
        }

        String brojKartice = racun.getPrepaidCard();

        if (racun.isStorniran() && !UtilitiesText.isNullOrEmpty(brojKartice)) {
            throw new CancelSnimanjeNarukviceException(
                    BUNDLE.getString("error.narukvica.storno.disabled"));
        }

    }

    /**
     * The context is not kept; the two setters below supply every dependency.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {

    }

    /**
     * Takes the implementation class, although the field is typed as the GantnerWriteService
     * interface.
     */
    public void setGantnerWriteService(
            GantnerWriteServiceImpl gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }

}
