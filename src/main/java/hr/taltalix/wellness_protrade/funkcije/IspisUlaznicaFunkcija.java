/*
 * Turns the unused items on a paid bill into one card per unit. Each card gets a number derived
 * from the item id and a running counter, and writeUlaznice writes the item to it. Usage is
 * recorded, the izlaz article is written, and the number is printed as a QR code. execute finds
 * the bill and checks that every unused item is a QR-code article; then sendArtikli runs doSend
 * under one connection that is closed at the end. After the last card, a single print log stores
 * every card number joined with '|'. Spring must inject the context and the write service before
 * execute.
 */
package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.LogPrintProcessor;
import hr.taltalix.common.LogProcessor;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.KasaLog;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.LogType;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.PrintParametri;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.fiskalizacija.IIIFiskalClient;
import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;
import hr.taltalix.pos.fiskalizacija.hr.factory.QrKodRequestFactory;
import hr.taltalix.pos.model.IskoristenjeKolicineStavkeProcessor;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;
import hr.taltalix.pos.print.QRCodePrinter;
import hr.taltalix.pos.print.RacunPrinter;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.IspisUlaznicaFunctionArguments;
import hr.taltalix.wellness_protrade.funkcije.plugin_function_arguments.builders.IspisUlaznicaFunctionArgumentBuilder;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;
import hr.taltalix.wellness_protrade.service.impl.GantnerWriteServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Funkcija za ispis novih narukvica za sredstva iz samog računa.
 */
public class IspisUlaznicaFunkcija
        extends Funkcija<IspisUlaznicaFunctionArguments, IspisUlaznicaFunctionArgumentBuilder>
        implements ApplicationContextAware {
    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    private KagApplication application;
    private ApplicationContext applicationContext;

    private GantnerWriteService gantnerWriteService;

    protected IspisUlaznicaFunkcija(String naziv) {
        super(naziv);
    }

    @Override
    public boolean isEnabled(RacuniController controller) {
        Racun racun = getRacun(controller);
        Kasa kasa = controller.getKasa();
        // isEnabled reads the bill from the same source as execute. A missing, cancelled or still
        // open bill disables the function before the preference, the WELLNESS_CLEAR_CARD
        // permission and the register's entry flag are checked. The preference counts as false
        // when unset.
        if(racun == null){

            return false;
        }
        if (racun.isStorniran() || racun.isOtvoren()) {
            return false;
        }
        return WellnessStorageListener.PREFS.getBoolean("enabled", false) &&
                controller.findCanDo("WELLNESS_CLEAR_CARD") &&
                kasa.isDozvoljenUnos();
    }


    @Override
    public void execute(RacuniController controller) throws UserException {
        Racun racun = getRacun(controller);
        List<NarukvicaArtikalStavka> neiskoristeneStavke = gantnerWriteService.getStavkeToWrite(racun);
        // An empty list stops the function with the bundle's message before any connection work
        // starts.
        if (neiskoristeneStavke.isEmpty()) {
            throw new PluginException(BUNDLE.getString("label.nemaNeiskoristenihStavaka"));
        }
        List<String> stavkeForQRCode = gantnerWriteService.getStavkeForQRCode();
        // Every item's article code must be in the service's QR-code list. One item outside it
        // rejects the whole bill, so no card is written for only part of it.
        boolean sadrzeSamoQRCode = neiskoristeneStavke
                .stream()
                .allMatch(narukvicaArtikalStavka -> stavkeForQRCode.contains(narukvicaArtikalStavka.getSifraArtikla()));
        if (!sadrzeSamoQRCode) {
            throw new PluginException(BUNDLE.getString("error.neiskoristeneStavke.narukvica"));
        }
        sendArtikli(controller, neiskoristeneStavke, racun);
    }

    private Racun getRacun(RacuniController controller) {
        Racun racun = getFunctionArguments().getRacun();
        // A bill passed in the function arguments wins, and the controller's current bill is used
        // only when none was passed.
        return Objects.isNull(racun)
                ? controller.getRacun()
                : racun;
    }

    private void sendArtikli(RacuniController controller, List<NarukvicaArtikalStavka> neiskoristeneStavke, Racun racun) {
        try {
            // All cards are written under one connection, which is closed in finally once the loop
            // ends or fails. GatException and CommunicationException become a UserException that
            // carries only the message.
            doSend(controller, neiskoristeneStavke, racun);
        } catch (GatException | CommunicationException e) {
            throw new UserException(e.getMessage());
        } finally {
            gantnerWriteService.closeConnection();
        }
    }

    private void doSend(RacuniController controller, List<NarukvicaArtikalStavka> neiskoristeneStavke, Racun racun) throws GatException, CommunicationException {
        List<String> cardNumberList = new ArrayList<>();
        Kasa kasa = controller.getKasa();
        Konobar konobar = controller.getKonobar();
        // The izlaz article is fetched once, before the printer check, and reused for every card.
        String izlazArtikl = gantnerWriteService.getIzlazArtikl();
        // Without a default bill printer no ticket could be printed, so none is written either.
        if (null == getDefaultRacunPrinter()) {
            throw new UserException("Nije postavljen zadani pisač računa!");
        }
        // rbr starts at 0 and runs across all units of all items. For example, items with
        // quantities 2 and 1 get rbr 0, 1 and 2, each on its own card.
        int rbr = 0;
        for (NarukvicaArtikalStavka narukvicaArtikalStavka : neiskoristeneStavke) {
            List<NarukvicaArtikalStavka> stavkaWithKolicinaJedan = getStavkaWithKolicinaJedan(narukvicaArtikalStavka);
            for (NarukvicaArtikalStavka artikalStavka : stavkaWithKolicinaJedan) {
                NarukvicaArtikli artikli = new NarukvicaArtikli(rbr++, Collections.singletonList(artikalStavka));
                String cardNumberToPrint = generateUniqueCardNumber(artikli);
                // If a write throws, the cards before it stay written and printed, and the print
                // log below is never saved.
                writeStavkeToNarukvica(kasa, konobar, artikli, cardNumberToPrint, racun, izlazArtikl);
                cardNumberList.add(cardNumberToPrint);
            }
        }
        // Card numbers are joined in write order, so a single print log covers the whole batch.
        String allQrCodes = String.join("|", cardNumberList);
        LogPrint logPrint = new LogPrint(kasa.getId(), racun.getId(), racun.getRedniBrojRacuna(), LogType.GANTNER, 1, konobar.getKonobarPodaci(), kasa.getDatum(), new Date(), racun.getDatumVrijeme(), allQrCodes);
        spremiPrintLogove(logPrint);
    }

    private void writeStavkeToNarukvica(Kasa kasa, Konobar konobar, NarukvicaArtikli narukvicaArtikli, String cardNumber, Racun racun, String izlazArtikl) throws GatException, CommunicationException {
        // Each card is cleared, written with its item and usage, given the izlaz article and
        // logged, all before its QR code is fetched and printed.
        gantnerWriteService.clearEAN(cardNumber);
        sendUlaznica(cardNumber, narukvicaArtikli, kasa, konobar, racun);
        gantnerWriteService.sendIzlaz(cardNumber, izlazArtikl);
        spremiLogove(cardNumber, konobar);
        byte[] qrCodeBytes = getQrCodeBytes(cardNumber);
        PrintParametri printParametri = kasa.getPrintParametri();
        QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, cardNumber, qrCodeBytes);
        qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
        qrCodePrinter.print();
    }

    private void spremiPrintLogove(LogPrint log) {
        // The processor bean is fetched on each call, given the single log, and finished at once.
        LogPrintProcessor logPrintProcessor = createLogPrintProcessor();
        logPrintProcessor.addLog(log);
        logPrintProcessor.finish();
    }

    private void setIskoristenje(WriteNarukvicaResult writeNarukvicaResult, Kasa kasa, Konobar konobar, Racun racun) {
        // Usage comes from the quantity map returned by the write, together with the register, the
        // Konobar and the bill; finish applies it.
        IskoristenjeKolicineStavkeProcessor iskoristenjeKolicineStavkeProcessor = createIskoristenjeProcessor();
        iskoristenjeKolicineStavkeProcessor.setStavkaKolicinaMap(writeNarukvicaResult.getStavkaKolicinaMap());
        iskoristenjeKolicineStavkeProcessor.setKasa(kasa);
        iskoristenjeKolicineStavkeProcessor.setKonobar(konobar);
        iskoristenjeKolicineStavkeProcessor.setRacun(racun);
        iskoristenjeKolicineStavkeProcessor.finish();
    }

    private IskoristenjeKolicineStavkeProcessor createIskoristenjeProcessor() {
        return (IskoristenjeKolicineStavkeProcessor) applicationContext.getBean("iskoristenjeKolicineStavkeProcessor");
    }

    private LogPrintProcessor createLogPrintProcessor() {
        return (LogPrintProcessor) applicationContext.getBean("logPrintProcessor");
    }

    private void sendUlaznica(String cardNumber, NarukvicaArtikli narukvicaArtikli, Kasa kasa, Konobar konobar, Racun racun) throws GatException, CommunicationException {
        // Usage is recorded for each card right after its write returns, not once for the whole
        // batch.
        WriteNarukvicaResult writeNarukvicaResult = gantnerWriteService.writeUlaznice(1, narukvicaArtikli, cardNumber);
        setIskoristenje(writeNarukvicaResult, kasa, konobar, racun);
    }

    private List<NarukvicaArtikalStavka> getStavkaWithKolicinaJedan(NarukvicaArtikalStavka stavka) {
        List<NarukvicaArtikalStavka> artikalStavkaList = new LinkedList<>();
        // An item of quantity n becomes n copies of quantity one, so each unit gets its own card.
        // A quantity of zero or less yields an empty list and therefore no card.
        for (int i = stavka.getKolicina(); i > 0; i--) {
            NarukvicaArtikalStavka stavkaWithKolicina = stavka.getStavkaWithKolicina(1);
            artikalStavkaList.add(stavkaWithKolicina);
        }
        return artikalStavkaList;
    }

    private byte[] getQrCodeBytes(final String cardNumberToPrint) {
        // The fiscal client bean is fetched on every call, and its base64 reply is decoded into
        // the raw image bytes for the printer.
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

    /**
     * The last five digits of the stavka id plus the rbr padded to two give the seven digits that
     * generateEAN8 expects. An rbr above 99 makes the input longer than seven.
     */
    private String getIzlazCardNumber(NarukvicaArtikli narukvicaArtikli) {
        if (Objects.isNull(narukvicaArtikli)) {
            throw new UserException("Greška kod generiranja QR koda!#Sifra kase");
        }
        Stavka stavka = narukvicaArtikli.getStavke().get(0).getStavka();
        String cardNumber = UtilitiesText.fillChar(String.valueOf(stavka.getId() % 100000L), 5, '0', false);
        String rbr = UtilitiesText.fillChar(String.valueOf(narukvicaArtikli.getRbr()), 2, '0', true);
        return this.generateEAN8(cardNumber + rbr);
    }

    /**
     * The tens of rbr are added to the item id in the hundred-thousands place. The sum is cut to
     * six digits, and the units of rbr become the seventh digit before the check digit is
     * appended. Example: id 1234567 with rbr 13 gives 1234567 + 100000 = 1334567, and mod 1000000
     * leaves 334567. Appending 3 gives 3345673, whose weighted sum of 63 yields check digit 7, so
     * the card number is 33456737.
     */
    private String generateUniqueCardNumber(NarukvicaArtikli narukvicaArtikli) {
        if (Objects.isNull(narukvicaArtikli)) {
            throw new UserException("Greška kod generiranja QR koda!#Sifra kase");
        }
        int artiklRbr = narukvicaArtikli.getRbr();
        Stavka stavka = narukvicaArtikli.getStavke().get(0).getStavka();
        long idModifier = (artiklRbr / 10) * 100000L;
        long uniqueId = stavka.getId() + idModifier;
        long id = uniqueId % 1000000L;
        String cardNumber = UtilitiesText.fillChar(String.valueOf(id), 6, '0', false);
        String rbr = String.valueOf(artiklRbr % 10);
        return generateEAN8(cardNumber + rbr);
    }

    /**
     * Digits are weighted 3,1,3,1,3,1,3, and the digit that lifts the sum to a multiple of ten is
     * appended, with % 10 turning 10 into 0. More than seven input characters would index past
     * weights.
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
        // Each card gets its own log entry, and the processor is finished right after it is added.
        LogProcessor logProcessor = (LogProcessor) application.getApplicationContext().getBean("logProcessor");
        KasaLog log = new KasaLog(konobar.getKasaId(), "Gantner QR kod", konobar.getIme(), cardNumberToPrint, LogType.GANTNER);
        logProcessor.addLog(log);
        logProcessor.finish();
    }

    /**
     * Returns the first RacunPrinter bean that reports itself as default, or null. doSend checks
     * for null before the loop, and each card then looks the printer up again.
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
    protected IspisUlaznicaFunctionArgumentBuilder createBuilderInstance() {
        return IspisUlaznicaFunctionArgumentBuilder.getInstance();
    }

    public void setGantnerWriteService(GantnerWriteServiceImpl gantnerWriteService) {
        this.gantnerWriteService = gantnerWriteService;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        // The application bean is resolved once here, and getDefaultRacunPrinter and spremiLogove
        // go through it, so this must run before execute.
        this.application = (KagApplication) applicationContext.getBean("kagApplication");
    }

}
