package hr.taltalix.pos.naplata.listener;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.model.event.naplata.PostNaplataListener;
import hr.taltalix.pos.model.event.naplata.PostNaplataPluginEvent;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.service.impl.GantnerWriteServiceImpl;

import java.util.List;
import java.util.ResourceBundle;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Runs after a receipt is paid. If the write service reports bracelet items on the receipt, the
 * ISPIS_ULAZNICA_GAT function is executed.
 */
public class GantnerPostNaplataListener extends PostNaplataListener implements ApplicationContextAware{
    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");
    /**
     * NarukvicaNaplataPluginAction puts this plugin type on its payment type, so both sides must
     * use this constant.
     */
    public static final int TIP = 123;
    private GantnerWriteService gantnerWriteService;
    private StavkaService stavkaService;

    @Override
    protected void consumeEvent(final PostNaplataPluginEvent e) throws PluginException {
        final List<NarukvicaArtikalStavka> stavkeToWrite = gantnerWriteService.getStavkeToWrite(e.getRacun());
        // With no items to write, no function is called at all.
        if (stavkeToWrite.isEmpty()) {
            return;
        }
        try {
            controller.executeFunkcija("ISPIS_ULAZNICA_GAT", "FUNKCIJA");
        } catch (UserException ex) {
            // Only the message is carried over. The original exception is not attached as the
            // cause.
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
