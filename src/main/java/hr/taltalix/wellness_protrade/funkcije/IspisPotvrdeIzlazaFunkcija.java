/*
 * Writes an izlaz record for a freshly derived card number through the write service and prints
 * that number as a QR code on the default bill printer. execute goes straight to printQRCode,
 * which checks for a printer and builds seven digits from the current time and the register code.
 * It appends an EAN-8 check digit, sends the izlaz, logs it, then fetches a QR image from the
 * fiscal client and prints it. Spring must call setApplicationContext and setGantnerWriteService
 * before execute, because the printer lookup, the logging and the QR client all go through the
 * stored context and application.
 */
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

import java.security.SecureRandom;
import java.util.Calendar;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class IspisPotvrdeIzlazaFunkcija
        extends Funkcija<IspisPotvrdeIzlazaFunctionArguments, IspisPotvrdeIzlazaFunctionArgumentBuilder>
        implements ApplicationContextAware {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KagApplication application;
    private ApplicationContext applicationContext;
    private GantnerWriteService gantnerWriteService;

    protected IspisPotvrdeIzlazaFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        return true;
    }

    @Override
    public void execute(RacuniController controller) throws UserException {
        printQRCode(controller);
    }

    private void printQRCode(RacuniController controller) {
        // Without a default bill printer the code could not be printed, so it is not sent either.
        if (null == getDefaultRacunPrinter()) {
            throw new UserException("Nije postavljen zadani pisač računa!");
        }
        // The izlaz is sent and logged before the QR image is requested, so a failure in QR
        // generation or printing leaves the izlaz already recorded with nothing printed.
        final String cardNumberToPrint = getIzlazCardNumber(controller.getKasa().getSifra());
        sendIzlaz(cardNumberToPrint);
        spremiLogove(cardNumberToPrint, controller.getKonobar());
        byte[] qrCodeBytes = getQrCodeBytes(cardNumberToPrint);
        PrintParametri printParametri = controller.getKasa().getPrintParametri();
        QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, cardNumberToPrint, qrCodeBytes);
        qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
        qrCodePrinter.print();
    }

    private byte[] getQrCodeBytes(final String cardNumberToPrint) {
        // The fiscal client bean is fetched on every call, and its base64 text reply is decoded
        // into the raw image bytes that QRCodePrinter takes.
        IIIFiskalClient qrCodeClient = (IIIFiskalClient) applicationContext.getBean("fiskalClient");
        final IIIFiskalQRKodRequest iiiFiskalQRKodRequest = QrKodRequestFactory.getFactory().buildQrKodReqest(cardNumberToPrint);
        final String qrCodeImage = getQRCodeImage(qrCodeClient, iiiFiskalQRKodRequest);
        return Base64.decodeBase64(qrCodeImage);
    }

    private String getQRCodeImage(IIIFiskalClient qrCodeClient, IIIFiskalQRKodRequest iiiFiskalQRKodRequest) {
        try {
            return qrCodeClient.generateQRKodImage(iiiFiskalQRKodRequest);
        } catch (Exception e) {
            throw new UserException("Greška kod generiranja QR koda!");
        }
    }

    private String getIzlazCardNumber(String sifraKase) {
        // The last character of the register code is taken below, so a null or empty code is
        // rejected before that step.
        if (UtilitiesText.isNullOrEmpty(sifraKase)) {
            throw new UserException("Greška kod generiranja QR koda!#Sifra kase");
        }
        Calendar calendar = Calendar.getInstance();
        int sati = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        String oznakaKase = sifraKase.substring(sifraKase.length() - 1);
        StringBuilder izlazCardNumber;
        int length;
        // Hour is 0–23 and minute and second are 0–59, so each 99-minus value has two digits
        // (76–99, 40–99, 40–99). With the one-character register mark, the text is seven
        // characters and the loop ends after its first pass. Example: 14:05:30 on register K3
        // gives 85, 3, 94 and 69, so 8539469, which generateEAN8 turns into 85394698.
        do {
            izlazCardNumber = new StringBuilder()
                    .append(99 - sati)
                    .append(oznakaKase)
                    .append(99 - min)
                    .append(99 - sec);
            length = izlazCardNumber.length();
        } while (length < 7);
        return generateEAN8(izlazCardNumber.substring(length - 7));
    }

    private int getRandomNumber() {
        // Range is 0 to 99,999,999, at most 8 digits.
        return RANDOM.nextInt(100000000);
    }

    /**
     * Appends the EAN-8 check digit. The seven digits are weighted 3,1,3,1,3,1,3 and summed, and
     * the digit that lifts the sum to a multiple of ten is appended, with the final % 10 turning
     * 10 into 0. Example: 1234567 sums to 60, so the result is 12345670. The input must be at most
     * seven characters, since an eighth would index past weights.
     */
    private String generateEAN8(String cardNumber) {
        int[] digits = new int[cardNumber.length()];
        int[] weights = {3, 1, 3, 1, 3, 1, 3};
        int[] results = new int[cardNumber.length()];
        int checksum = 0;

        for (int i = 0; i < cardNumber.length(); i++) {
            digits[i] = cardNumber.charAt(i) - '0';
            results[i] = digits[i] * weights[i];
            checksum += results[i];
        }

        int checkDigit = 10 - (checksum % 10);
        return cardNumber + (checkDigit % 10);
    }

    private void spremiLogove(String cardNumberToPrint, Konobar konobar) {
        LogProcessor logProcessor = (LogProcessor) application.getApplicationContext().getBean("logProcessor");
        KasaLog log = new KasaLog(konobar.getKasaId(), "Gantner izlaz", konobar.getIme(), cardNumberToPrint, LogType.GANTNER);
        logProcessor.addLog(log);
        logProcessor.finish();
    }

    private void sendIzlaz(final String cardNumber) {
        try {
            // The card's EAN is cleared before the izlaz article is written to it. The finally
            // block closes the connection on success and on any exception, including ones not
            // caught here.
            gantnerWriteService.clearEAN(cardNumber);
            String izlazSifra = gantnerWriteService.getIzlazArtikl();
            gantnerWriteService.sendIzlaz(cardNumber, izlazSifra);
        } catch (CommunicationException | GatException e) {
            throw new UserException("Greška kod spremanja izlaza.", e);
        } finally {
            gantnerWriteService.closeConnection();
        }
    }

    /**
     * Returns the first RacunPrinter bean, in the context's name order, that reports itself as
     * default, or null when none does; printQRCode treats null as a missing printer.
     */
    public RacunPrinter getDefaultRacunPrinter() {
        ApplicationContext applicationContext = application.getApplicationContext();
        String[] beanDefinitionNames = applicationContext.getBeanNamesForType(RacunPrinter.class);
        for (String bean : beanDefinitionNames) {
            RacunPrinter racunPrinter = (RacunPrinter) applicationContext.getBean(bean);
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

    public void setGantnerWriteService(GantnerWriteServiceImpl gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        // The application bean is resolved once here, and getDefaultRacunPrinter and spremiLogove
        // need it, so this must run before execute.
        this.application = (KagApplication) applicationContext.getBean("kagApplication");
    }

}
