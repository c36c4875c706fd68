/*
 * Reprints the ticket QR codes of a closed, non-cancelled bill. execute takes the bill's Gantner
 * print log with the highest copy count and splits its note into codes. For each code it fetches a
 * Base64 QR image from the fiskal client bean and prints it on the default bill printer. It then
 * stores a new log with the count raised by one. setApplicationContext must run before execute,
 * because the client bean, the log processor and the application (used for the printer lookup) all
 * come from it.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.LogPrintProcessor;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.LogType;
import hr.taltalix.pos.data.PrintParametri;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.persistence.PosLogPrintService;
import hr.taltalix.pos.fiskalizacija.IIIFiskalClient;
import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;
import hr.taltalix.pos.fiskalizacija.hr.factory.QrKodRequestFactory;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.print.QRCodePrinter;
import hr.taltalix.pos.print.RacunPrinter;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisDuplikataUlaznicaFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.IspisDuplikataUlaznicaFunctionArgumentBuilder;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class IspisDuplikataUlaznicaFunkcija extends Funkcija<IspisDuplikataUlaznicaFunctionArguments, IspisDuplikataUlaznicaFunctionArgumentBuilder> implements ApplicationContextAware {

    /**
     * Its context is used only to find printer beans; the injected applicationContext field serves
     * the other bean lookups.
     */
    private KagApplication application;
    private ApplicationContext applicationContext;
    private PosLogPrintService posLogPrintService;

    protected IspisDuplikataUlaznicaFunkcija(final String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(final RacuniController controller) {
        final Racun racun = controller.getRacun();
        final Kasa kasa = controller.getKasa();
        if (racun == null) {
            return false;
        }
        if (racun.isStorniran() || racun.isOtvoren()) {
            return false;
        }
        // Three conditions must all hold: the wellness "enabled" preference (false when unset),
        // the "WELLNESS_CLEAR_CARD" permission, and a till that allows input.
        return WellnessStorageListener.PREFS.getBoolean("enabled", false) &&
                controller.findCanDo("WELLNESS_CLEAR_CARD") &&
                kasa.isDozvoljenUnos();
    }

    @Override
    public void execute(final RacuniController controller) throws UserException {
        final Racun racun = controller.getRacun();
        final Kasa kasa = controller.getKasa();
        final Konobar konobar = controller.getKonobar();

        final List<LogPrint> allByRacunAndType = posLogPrintService.findAllByRacunAndType(racun.getId(), LogType.GANTNER);

        // The log with the largest copy count is taken as the latest print; with counts 1 and 2 it
        // uses 2, and the new log gets 3. An empty list throws a UserException that names the bill
        // number.
        final LogPrint logPrint = allByRacunAndType.stream()
                .max(Comparator.comparing(LogPrint::getBrPrimjeraka))
                .orElseThrow(() -> new UserException("Nisu pronađeni ispisani kodovi za račun " + racun.getRedniBrojRacuna()));

        // The pipe is escaped because split takes a regex; a note such as "A|B" yields two codes
        // and two prints.
        String[] kodoviArray = logPrint.getNapomena().split("\\|");

        // Without a default bill printer nothing can be printed.
        if (null == getDefaultRacunPrinter()) {
            throw new UserException("Nije postavljen zadani pisač računa!");
        }
        // The new log is saved only after the loop, so an exception while printing any code skips
        // saving it.
        for (String kod : kodoviArray) {
            final byte[] qrCodeBytes = getQrCodeBytes(kod);

            final PrintParametri printParametri = kasa.getPrintParametri();
            final QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, kod, qrCodeBytes);
            // The default printer is looked up again for each code, which rescans the printer
            // beans every time.
            qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
            qrCodePrinter.print();
        }

        // The new log starts from the old one and overrides the copy count, the print time, the
        // till date and the waiter data.
        final LogPrint logPrintToSave = LogPrint.LogPrintBuilder.getInstance()
                .setOldLogPrint(logPrint)
                .setBrPrimjeraka(logPrint.getBrPrimjeraka() + 1)
                .setDatumIVrijemePrinta(new Date())
                .setDatumKase(kasa.getDatum())
                .setNazivKonobara(konobar.getKonobarPodaci())
                .build();

        spremiPrintLogove(logPrintToSave);
    }

    /**
     * A processor is fetched from the context on each call; finish runs after the single log is
     * added.
     */
    private void spremiPrintLogove(final LogPrint log) {
        final LogPrintProcessor logPrintProcessor = createLogPrintProcessor();
        logPrintProcessor.addLog(log);
        logPrintProcessor.finish();
    }

    private LogPrintProcessor createLogPrintProcessor() {
        return (LogPrintProcessor) applicationContext.getBean("logPrintProcessor");
    }

    /**
     * The request is built from the code; the client returns the image as a Base64 string, which
     * is decoded into the bytes that the printer receives.
     */
    private byte[] getQrCodeBytes(final String cardNumberToPrint) {
        final IIIFiskalClient qrCodeClient = (IIIFiskalClient) applicationContext.getBean("fiskalClient");
        final IIIFiskalQRKodRequest iiiFiskalQRKodRequest = QrKodRequestFactory.getFactory().buildQrKodReqest(cardNumberToPrint);
        final String qrCodeImage = getQRCodeImage(qrCodeClient, iiiFiskalQRKodRequest);
        return Base64.decodeBase64(qrCodeImage);
    }

    /**
     * Every exception from the client becomes one generic UserException, and the original message
     * is not passed on.
     */
    private String getQRCodeImage(final IIIFiskalClient qrCodeClient, final IIIFiskalQRKodRequest iiiFiskalQRKodRequest) {
        try {
            return qrCodeClient.generateQRKodImage(iiiFiskalQRKodRequest);
        } catch (Exception e) {
            throw new UserException("Greška kod generiranja QR koda!");
        }
    }

    @SuppressWarnings("rawtypes")
    public RacunPrinter getDefaultRacunPrinter() {
        final ApplicationContext applicationContext = application.getApplicationContext();
        final String[] beanDefinitionNames = applicationContext.getBeanNamesForType(RacunPrinter.class);
        for (final String bean : beanDefinitionNames) {
            final RacunPrinter racunPrinter = (RacunPrinter) applicationContext.getBean(bean);
            if (racunPrinter.isDefaultPrinter()) {
                return racunPrinter;
            }
        }
        return null;
    }

    @Override
    protected IspisDuplikataUlaznicaFunctionArgumentBuilder createBuilderInstance() {
        return IspisDuplikataUlaznicaFunctionArgumentBuilder.getInstance();
    }

    /**
     * Both the context and the "kagApplication" bean are cached here for later lookups.
     */
    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        application = (KagApplication) applicationContext.getBean("kagApplication");
    }

    public void setPosLogPrintService(final PosLogPrintService posLogPrintService) {
        this.posLogPrintService = posLogPrintService;
    }
}
