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

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Registers an exit for a card with the Gantner write service, logs it, and prints a QR code for
 * an EAN-8 number derived from the card number.
 */
public class IspisPotvrdeIzlazaFunkcija extends Funkcija<IspisPotvrdeIzlazaFunctionArguments, IspisPotvrdeIzlazaFunctionArgumentBuilder>
        implements ApplicationContextAware
{
    private static final SecureRandom RANDOM = new SecureRandom();

    private KagApplication application;
    private ApplicationContext applicationContext;
    private GantnerWriteService gantnerWriteService;

    protected IspisPotvrdeIzlazaFunkcija(String naziv)
    {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller)
    {
        return true;
    }

    @Override
    public void execute(RacuniController controller) throws UserException
    {
        printQRCode(getFunctionArguments().getCardNumber(), controller);
    }

    private void printQRCode(String cardNumber, RacuniController controller)
    {
        // A null or empty value, or the literal text "null", counts as no card number, so the
        // printed number is then built from random digits only.
        String realCardNumber = (UtilitiesText.isNullOrEmpty(cardNumber) || cardNumber.equals("null") ? "" : cardNumber);
        String cardNumberToPrint = getIzlazCardNumber(realCardNumber);
        // The exit is sent first: if sending fails, the UserException stops the run before
        // anything is logged or printed.
        sendIzlaz(cardNumberToPrint);

        spremiLogove(cardNumberToPrint, controller.getKonobar());

        byte[] qrCodeBytes = getQrCodeBytes(cardNumberToPrint);

        PrintParametri printParametri = controller.getKasa().getPrintParametri();

        QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, cardNumberToPrint, qrCodeBytes);
        qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
        qrCodePrinter.print();
    }

    private byte[] getQrCodeBytes(String cardNumberToPrint)
    {
        IIIFiskalClient qrCodeClient = (IIIFiskalClient) applicationContext.getBean("fiskalClient");
        IIIFiskalQRKodRequest iiiFiskalQRKodRequest = QrKodRequestFactory.getFactory().buildQrKodReqest(cardNumberToPrint);
        String qrCodeImage = getQRCodeImage(qrCodeClient, iiiFiskalQRKodRequest);
        // The client returns the image as Base64 text, and it is decoded to raw bytes for the
        // printer.
        byte[] qrCodeBytes = Base64.decodeBase64(qrCodeImage);
        return qrCodeBytes;
    }

    private String getQRCodeImage(IIIFiskalClient qrCodeClient, IIIFiskalQRKodRequest iiiFiskalQRKodRequest)
    {
        try {
            return qrCodeClient.generateQRKodImage(iiiFiskalQRKodRequest);
        } catch (Exception e) {
            // Any client failure is reported with this fixed message only.
            throw new UserException("Greška kod generiranja QR koda!");
        }
    }

    /**
     * Prepends a random number and keeps the last 7 characters, retrying until there are at least
     * 7. Card "12345" with random 42 gives "4212345". A card of 7 or more characters keeps only
     * its last 7, so the random part is dropped.
     */
    private String getIzlazCardNumber(String cardNumber) {
        String izlazCardNumber;
        int length;
        do {
            izlazCardNumber = getRandomNumber() + cardNumber;
            length = izlazCardNumber.length();
        }while (length<7);
        return generateEAN8(izlazCardNumber.substring(length - 7));
    }

    private int getRandomNumber() {
        // Range is 0 to 99,999,999, at most 8 digits. With no card number, the loop repeats until
        // a draw has 7 or more digits.
        return RANDOM.nextInt(100000000);
    }

    // appends the EAN-8 check digit to the given 7 digits
    private String generateEAN8(String cardNumber) {
        // The input must be exactly 7 characters, since there are 7 weights. Longer input throws
        // ArrayIndexOutOfBoundsException. Each character is read as a digit.
        int [] digits = new int[cardNumber.length()];
        int [] weights={3,1,3,1,3,1,3};
        int [] results = new int[cardNumber.length()];
        int checksum=0;
        for(int i=0;i<cardNumber.length();i++){
            digits[i] = cardNumber.charAt(i)-'0';
            results[i] = digits[i]*weights[i];
            checksum+=results[i];
        }
        // For "4212345" the weighted sum is 12+2+3+2+9+4+15 = 47, so 10 - 7 = 3 and the result is
        // "42123453".
        int checkDigit = 10 - (checksum % 10);
        // The % 10 turns a check digit of 10, from a sum ending in 0, into 0.
        return cardNumber+checkDigit%10;
    }

    private void spremiLogove(String cardNumberToPrint, Konobar konobar) {
        LogProcessor logProcessor = (LogProcessor)application.getApplicationContext().getBean("logProcessor");
        KasaLog log = new KasaLog(konobar.getKasaId(),"Gantner izlaz",konobar.getIme(),cardNumberToPrint,LogType.GANTNER);
        logProcessor.addLog(log);
        logProcessor.finish();
    }

    private void sendIzlaz(String cardNumber)
    {
        try {
            gantnerWriteService.sendIzlaz(cardNumber);
        } catch (CommunicationException | GatException e) {
            throw new UserException("Greška kod spremanja izlaza.", e);
        } finally {
            // The connection is closed whether the send succeeds or throws.
            gantnerWriteService.closeConnection();
        }
    }

    /**
     * Returns the first RacunPrinter bean marked as default, or null if none is.
     */
    public RacunPrinter getDefaultRacunPrinter()
    {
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

    public void setGantnerWriteService(GantnerWriteServiceImpl gantnerWriteService)
    {
        this.gantnerWriteService = gantnerWriteService;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        // kagApplication is resolved here, so this must run before execute and
        // getDefaultRacunPrinter.
        application = (KagApplication) applicationContext.getBean("kagApplication");
    }
}
