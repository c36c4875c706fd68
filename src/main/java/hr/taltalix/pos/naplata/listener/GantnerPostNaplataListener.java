/*
 * Reacts to a post-payment event from an external system by checking whether the paid bill still
 * has items to write and, if so, running a POS function for that bill by name. The bill goes to
 * the write service, which returns the items. Only a non-empty list leads to building arguments
 * and calling executeFunkcija on the inherited controller. The argument builder is the same type
 * IspisUlaznicaFunkcija uses, and that function reads the bill from its arguments before falling
 * back to the controller's bill. A UserException thrown by the function surfaces as a
 * PluginException.
 */
package hr.taltalix.pos.naplata.listener;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.event.naplata.PostNaplataListener;
import hr.taltalix.pos.model.event.naplata.PostNaplataVanjskiSustavEvent;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisUlaznicaFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.IspisUlaznicaFunctionArgumentBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.service.impl.GantnerWriteServiceImpl;

import java.util.List;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class GantnerPostNaplataListener extends PostNaplataListener implements ApplicationContextAware {
    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    public static final int TIP = 123;
    private GantnerWriteService gantnerWriteService;
    private StavkaService stavkaService;

    @Override
    protected void consumeEvent(PostNaplataVanjskiSustavEvent e) throws PluginException {
        // An empty list returns at once, so no function is run for a bill that has nothing left to
        // write.
        List<NarukvicaArtikalStavka> stavkeToWrite = gantnerWriteService.getStavkeToWrite(e.getRacun());
        if (stavkeToWrite.isEmpty()) {
            return;
        }
        try {
            IspisUlaznicaFunctionArguments arguments = IspisUlaznicaFunctionArgumentBuilder.getInstance()
                    .withRacun(e.getRacun())
                    .createArguments();
            controller.executeFunkcija("ISPIS_ULAZNICA_GAT", "FUNKCIJA", arguments);

        } catch (UserException ex) {
            // Only the message is carried over; the original exception and its stack trace are not
            // attached to the PluginException.
            throw new PluginException(ex.getMessage());
        }
    }


    @Override
    public NaplataPluginPanel getNewPanel() throws PluginException {
        return null;
    }

    @Override
    public boolean isEnabled() throws PluginException {
        return true;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    }


    public void setGantnerWriteService(GantnerWriteServiceImpl gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }
}
