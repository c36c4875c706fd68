package hr.taltalix.wellness_protrade.funkcije;

import hr.taltalix.common.LogPrintProcessor;
import hr.taltalix.common.LogProcessor;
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

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Prints QR-code tickets for a closed bill's unused items instead of writing them to wristbands;
 * each unit of quantity gets its own ticket, card number and printout.
 */
public class IspisUlaznicaFunkcija extends Funkcija<IspisUlaznicaFunctionArguments, IspisUlaznicaFunctionArgumentBuilder> implements ApplicationContextAware {
	
	private KagApplication application;
	private ApplicationContext applicationContext;
	private GantnerWriteService gantnerWriteService;
	
	protected IspisUlaznicaFunkcija(String naziv) {
		super(naziv);
	}

	@Override
	public boolean isEnabled(RacuniController controller) {
		Racun racun = controller.getRacun();
		Kasa kasa = controller.getKasa();
		
		if (racun == null) {
			return false;
		}

		// Only a closed, non-cancelled bill qualifies; the wellness preference, the
		// WELLNESS_CLEAR_CARD permission and the till's input flag must all hold as well.
		if ((!racun.isStorniran()) && (!racun.isOtvoren())) {
			return (WellnessStorageListener.PREFS.getBoolean("enabled", false)) && (controller.findCanDo("WELLNESS_CLEAR_CARD")) && 
					(kasa.isDozvoljenUnos());
		}
		
		return false;
		
	}
	
	@Override
	public void execute(RacuniController controller) throws UserException {
		Racun racun = controller.getRacun();
		List<NarukvicaArtikalStavka> neiskoristeneStavke = gantnerWriteService.getStavkeToWrite(racun);
		if (neiskoristeneStavke.isEmpty()) {
			throw new UserException("Nema neiskorištenih stavaka");
		}
		
		List<String> stavkeForQRCode = gantnerWriteService.getStavkeForQRCode();
		
		// Every item must be QR-code capable; one item that needs a wristband refuses the whole
		// bill, so nothing is written or printed.
		boolean sadrzeSamoQRCode = neiskoristeneStavke.stream().allMatch(narukvicaArtikalStavka -> stavkeForQRCode.contains(narukvicaArtikalStavka.getSifraArtikla()));
		
		if (!sadrzeSamoQRCode) {
			throw new UserException("Stavke sadrže artikle koji se moraju zapisati na narukvicu");
		}
		
		sendArtikli(controller, neiskoristeneStavke, racun);
	}
	
	private void sendArtikli(RacuniController controller, List<NarukvicaArtikalStavka> neiskoristeneStavke, Racun racun) {
		try {
			doSend(controller, neiskoristeneStavke, racun);
		} catch (GatException|CommunicationException e) {
			throw new UserException(e.getMessage());
		} finally {
			gantnerWriteService.closeConnection();
		}
	}

	private void doSend(RacuniController controller, List<NarukvicaArtikalStavka> neiskoristeneStavke, Racun racun) throws GatException, CommunicationException {
		List<String> cardNumberList = new ArrayList<>();
		Kasa kasa = controller.getKasa();
		Konobar konobar = controller.getKonobar();
		// Running number shared across all items, starting at 1, so each unit gets a distinct card
		// number even when units come from the same item.
		int rbr = 0;
		for (NarukvicaArtikalStavka narukvicaArtikalStavka : neiskoristeneStavke) {
			List<NarukvicaArtikalStavka> stavkaWithKolicinaJedan = getStavkaWithKolicinaJedan(narukvicaArtikalStavka);
			for(NarukvicaArtikalStavka artikalStavka : stavkaWithKolicinaJedan){
				rbr += 1;
				NarukvicaArtikli artikli = new NarukvicaArtikli(rbr, Collections.singletonList(artikalStavka));
				String cardNumberToPrint = getIzlazCardNumber(artikli);
				writeStavkeToNarukvica(kasa, konobar, artikli, cardNumberToPrint, racun);
				cardNumberList.add(cardNumberToPrint);
			}
		}
		
		// One print log for the whole run, holding every card number joined by "|"; it is saved
		// only after every ticket has been written and printed.
		String allQrCodes = String.join("|", cardNumberList);
		LogPrint logPrint = new LogPrint(kasa.getId(), racun.getId(), racun.getRedniBrojRacuna(), LogType.GANTNER, 1, 
				konobar.getKonobarPodaci(), kasa.getDatum(), new Date(), racun.getDatumVrijeme(), allQrCodes);
		
		spremiPrintLogove(logPrint);
	}

	private void writeStavkeToNarukvica(Kasa kasa, Konobar konobar, NarukvicaArtikli narukvicaArtikalStavka, String cardNumber, Racun racun) throws GatException, CommunicationException {
		// Order matters: usage is recorded on the service write, before the log and the printout,
		// so a printing failure leaves the units already marked used.
		sendUlaznica(cardNumber, narukvicaArtikalStavka, kasa, konobar, racun);
		spremiLogove(cardNumber, konobar);
		byte[] qrCodeBytes = getQrCodeBytes(cardNumber);
		PrintParametri printParametri = kasa.getPrintParametri();
		QRCodePrinter qrCodePrinter = new QRCodePrinter(printParametri, cardNumber, qrCodeBytes);
		qrCodePrinter.setPrinterNames(getDefaultRacunPrinter().getPrinterNames());
		qrCodePrinter.print();
	}
	
	private void spremiPrintLogove(LogPrint log) {
		LogPrintProcessor logPrintProcessor = createLogPrintProcessor();
		logPrintProcessor.addLog(log);
		logPrintProcessor.finish();
	}
	
	private void setIskoristenje(WriteNarukvicaResult writeNarukvicaResult, Kasa kasa, Konobar konobar, Racun racun) {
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
		// The first argument is always 1; the ticket's running number travels inside
		// narukvicaArtikli and the card number.
		WriteNarukvicaResult writeNarukvicaResult = gantnerWriteService.writeUlaznice(1, narukvicaArtikli, cardNumber);
		setIskoristenje(writeNarukvicaResult, kasa, konobar, racun);
	}

	/**
	 * Splits quantity n into n copies of quantity 1, for example 3 becomes three single-unit
	 * entries; zero or a negative quantity gives an empty list.
	 */
	private List<NarukvicaArtikalStavka> getStavkaWithKolicinaJedan(NarukvicaArtikalStavka stavka) {
		List<NarukvicaArtikalStavka> artikalStavkaList = new LinkedList<>();
		for (int i = stavka.getKolicina(); i > 0; i--) {
			NarukvicaArtikalStavka stavkaWithKolicina = stavka.getStavkaWithKolicina(1);
			artikalStavkaList.add(stavkaWithKolicina);
		}
		
		return artikalStavkaList;
	}

	private byte[] getQrCodeBytes(String cardNumberToPrint) {
		IIIFiskalClient qrCodeClient = (IIIFiskalClient) applicationContext.getBean("fiskalClient");
		IIIFiskalQRKodRequest iiiFiskalQRKodRequest = QrKodRequestFactory.getFactory().buildQrKodReqest(cardNumberToPrint);
		String qrCodeImage = getQRCodeImage(qrCodeClient, iiiFiskalQRKodRequest);
		// The fiscal client returns the image as Base64 text; the printer takes raw bytes.
		byte[] qrCodeBytes = Base64.decodeBase64(qrCodeImage);
		return qrCodeBytes;
	}
	
	private String getQRCodeImage(IIIFiskalClient qrCodeClient, IIIFiskalQRKodRequest iiiFiskalQRKodRequest) {
		try {
			return qrCodeClient.generateQRKodImage(iiiFiskalQRKodRequest);
		} catch(Exception e){
			throw new UserException("Greška kod generiranja QR koda!");
		}
	}
	
	private String getIzlazCardNumber(NarukvicaArtikli narukvicaArtikli) {
		if (Objects.isNull(narukvicaArtikli)) {
			throw new UserException("Greška kod generiranja QR koda!#Sifra kase");
		}
		
		// Only the first entry is used; doSend always passes a single-entry list.
		Stavka stavka = narukvicaArtikli.getStavke().get(0).getStavka();
		String cardNumber = UtilitiesText.fillChar(stavka.getId().toString(), 5, '0', false);
		String rbr = UtilitiesText.fillChar(String.valueOf(narukvicaArtikli.getRbr()), 2, '0', true);
		
		// Five characters from the item id plus two from the running number give the seven digits
		// generateEAN8 expects. A longer id or a running number above 99 makes the input longer
		// than seven and generateEAN8 throws.
		return this.generateEAN8(cardNumber + rbr);
	}
	
	/**
	 * Appends the EAN-8 check digit: weights 3,1,3,1,3,1,3 from the left. For 1234567 the weighted
	 * sum is 60, 10 - 0 = 10, and % 10 gives 0, so the result is 12345670. Input must be at most
	 * seven digit characters; any other character yields a wrong digit value.
	 */
	private String generateEAN8(String cardNumber) {
		
		int[] digits = new int[cardNumber.length()];
		int[] weights = new int[]{3, 1, 3, 1, 3, 1, 3};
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
		// One till log entry per ticket, keyed by the waiter's till and the printed card number.
		LogProcessor logProcessor = (LogProcessor) application.getApplicationContext().getBean("logProcessor");
		KasaLog log = new KasaLog(konobar.getKasaId(), "Gantner QR kod", konobar.getIme(), cardNumberToPrint, LogType.GANTNER);
		logProcessor.addLog(log);
		logProcessor.finish();
	}

	/**
	 * Returns the first printer flagged as default in bean-name order, or null if none is.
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
		// The kagApplication bean must already be resolvable when the context is set.
		this.application = (KagApplication) applicationContext.getBean("kagApplication");
		
	}
	
	
	
}
