package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.LogProcessor;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.KasaLog;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.LogType;
import hr.taltalix.pos.data.PrintParametri;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.fiskalizacija.IIIFiskalClient;
import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;
import hr.taltalix.pos.fiskalizacija.hr.factory.QrKodRequestFactory;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.print.QRCodePrinter;
import hr.taltalix.pos.print.RacunPrinter;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisPotvrdeIzlazaFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.IspisPotvrdeIzlazaFunctionArgumentBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.service.impl.GantnerWriteServiceImpl;

import java.util.Calendar;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Issues an exit code built from the time and the kasa code. The code is sent to the Gantner
 * service, logged, and printed as a QR code.
 */
public class IspisPotvrdeIzlazaFunkcija extends Funkcija<IspisPotvrdeIzlazaFunctionArguments, IspisPotvrdeIzlazaFunctionArgumentBuilder> implements ApplicationContextAware {

    private KagApplication application;
    private ApplicationContext applicationContext;
    private GantnerWriteService gantnerWriteService;

    protected IspisPotvrdeIzlazaFunkcija(final String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(final RacuniController controller) {
        return true;
    }

    @Override
    public void execute(final RacuniController controller) throws UserException {
        printQRCode(controller);
    }

    private void printQRCode(final RacuniController controller) {
        final String cardNumberToPrint = getIzlazCardNumber(controller.getKasa().getSifra());
        // Order matters here. A failed send throws before anything is logged or printed. The log
        // is written before QR generation, so a QR or print failure still leaves the log entry.
        sendIzlaz(cardNumberToPrint);
        spremiLogove(cardNumberToPrint, controller.getKonobar());
        final byte[] qrCodeBytes = getQrCodeBytes(cardNumberToPrint);

        final PrintParametri printParametri = controller.getKasa().getPrintParametri();
        final QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, cardNumberToPrint, qrCodeBytes);
        qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
        qrCodePrinter.print();
    }

    private byte[] getQrCodeBytes(final String cardNumberToPrint) {
        final IIIFiskalClient qrCodeClient = (IIIFiskalClient) applicationContext.getBean("fiskalClient");
        final IIIFiskalQRKodRequest iiiFiskalQRKodRequest = QrKodRequestFactory.getFactory().buildQrKodReqest(cardNumberToPrint);
        final String qrCodeImage = getQRCodeImage(qrCodeClient, iiiFiskalQRKodRequest);
        final byte[] qrCodeBytes = Base64.decodeBase64(qrCodeImage);
        return qrCodeBytes;
    }

    private String getQRCodeImage(final IIIFiskalClient qrCodeClient, final IIIFiskalQRKodRequest iiiFiskalQRKodRequest) {
        try {
            return qrCodeClient.generateQRKodImage(iiiFiskalQRKodRequest);
        } catch (Exception e) {
            throw new UserException("Greška kod generiranja QR koda!");
        }
    }

    private String getIzlazCardNumber(final String sifraKase) {
        if(UtilitiesText.isNullOrEmpty(sifraKase)){
            throw new UserException("Greška kod generiranja QR koda!#Sifra kase");
        }
        // A single Calendar instance is used, so the hours, minutes and seconds come from the same
        // moment.
        final Calendar calendar = Calendar.getInstance();
        final int sati = calendar.get(Calendar.HOUR_OF_DAY);
        final int min = calendar.get(Calendar.MINUTE);
        final int sec = calendar.get(Calendar.SECOND);
        // Only the last character of the kasa code is used, and the checksum expects it to be a
        // digit.
        final String oznakaKase = sifraKase.substring(sifraKase.length() - 1);
        StringBuilder izlazCardNumber;
        int length;
        do {
            // Each time part is two digits: hours 0-23 give 76-99, and minutes and seconds 0-59
            // give 40-99. With one kasa character, the string is always 7 long and the loop body
            // runs once. For example, 14:05:30 on kasa "K12" gives "8529469".
            izlazCardNumber = new StringBuilder()
                    .append(99 - sati)
                    .append(oznakaKase)
                    .append(99 - min)
                    .append(99 - sec);
            length = izlazCardNumber.length();
        } while (length < 7);
        return generateEAN8(izlazCardNumber.substring(length - 7));
    }

    /**
     * Computes the EAN-8 check digit over exactly 7 digits; a longer input overruns the weights
     * array. For example, "8529469" gives 24+5+6+9+12+6+27 = 89, then 10 - 9 = 1, so the result is
     * "85294691".
     */
    private String generateEAN8(final String cardNumber) {
        final int[] digits = new int[cardNumber.length()];
        final int[] weights = {3, 1, 3, 1, 3, 1, 3};
        final int[] results = new int[cardNumber.length()];
        int checksum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            digits[i] = cardNumber.charAt(i) - 48;
            results[i] = digits[i] * weights[i];
            checksum += results[i];
        }
        // Calculating the check-digit
        final int checkDigit = 10 - (checksum % 10);
        // A sum ending in 0 yields 10 here, and the modulo turns it into check digit 0.
        return cardNumber + (checkDigit % 10);
    }

    private void spremiLogove(final String cardNumberToPrint, final Konobar konobar) {
        final LogProcessor logProcessor = (LogProcessor) application.getApplicationContext().getBean("logProcessor");
        final KasaLog log = new KasaLog(konobar.getKasaId(), "Gantner izlaz", konobar.getIme(), cardNumberToPrint, LogType.GANTNER);
        logProcessor.addLog(log);
        logProcessor.finish();
    }

    private void sendIzlaz(final String cardNumber) {
        try {
            gantnerWriteService.sendIzlaz(cardNumber);
        } catch (CommunicationException | GatException e) {
            throw new UserException("Greška kod spremanja izlaza.", e);
        } finally {
            // The connection is closed in finally, so it is released whether the send succeeds or
            // fails. Failures keep their cause.
            gantnerWriteService.closeConnection();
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
    protected IspisPotvrdeIzlazaFunctionArgumentBuilder createBuilderInstance() {
        return IspisPotvrdeIzlazaFunctionArgumentBuilder.getInstance();
    }

    /**
     * This setter takes the concrete implementation, so wiring must supply
     * GantnerWriteServiceImpl.
     */
    public void setGantnerWriteService(final GantnerWriteServiceImpl gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        application = (KagApplication) applicationContext.getBean("kagApplication");
    }
}
