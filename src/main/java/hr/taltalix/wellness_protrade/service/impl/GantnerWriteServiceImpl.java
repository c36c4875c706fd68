/*
 * Connects till data to a card writer client. For a bill, it keeps the unused items whose article
 * codes appear in the GART_* parameters and tags each one as prepaid, locker or ordinary. It then
 * writes them to a wristband in tag order and records every written item and quantity in a
 * WriteNarukvicaResult. Amounts cross the client as hundredths: the public debt methods multiply
 * by 100, and getDebt divides by -100. The collaborators are injected through setters and stay
 * null until set, so every setter must run before any operation.
 */
package hr.taltalix.wellness_protrade.service.impl;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.NARUKVICA_ARTIKL_TIP;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.ParametarService;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;
import hr.taltalix.wellness_protrade.communication.GartWriterClient;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

public class GantnerWriteServiceImpl implements GantnerWriteService {

    /**
     * One shared message bundle; its keys supply the exception texts and the card prompt below.
     */
    static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Plugin");

    private GartWriterClient gartWriterClient;
    private StavkaService stavkaService;
    private ArtikalCjenikaService artikalCjenikaService;
    private ParametarService parametarService;

    private final static String MID_CARD = "MIF";
    private final static String MID_QRKOD = "BR8";

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }

    @Override
    public WriteNarukvicaResult writeStavke(Integer rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) throws CommunicationException, GatException {
        System.out.println("Snimam narukvicu " + cardNumber);

        System.out.println("Snimam artikle");
        WriteNarukvicaResult writeNarukvicaResult = getWriteNarukvicaResult(rbr, cardNumber);
        writeArtikli(narukvicaArtikli, cardNumber, writeNarukvicaResult);
        return writeNarukvicaResult;

    }

    @Override
    public List<NarukvicaArtikalStavka> getStavkeToWrite(Racun racun) {
        // Items come from getStavkeRacuna, already tagged with a NARUKVICA_ARTIKL_TIP. That tag is
        // what writeArtikli later relies on.
        return getStavkeRacuna(racun);
    }

    @Override
    public void checkCardToCharge(String cardNum) throws CommunicationException, GatException {
        // Unlike isCardActive, an inactive card here raises the message key that asks for
        // initialisation.
        boolean cardActive = gartWriterClient.isCardActive(cardNum);
        if (!cardActive) {
            throw new GatException(BUNDLE.getString("error.narukvica.nijeAktivnaPotrebnaInicijalizacija"));
        }
    }

    @Override
    public boolean isCardActive(String cardNum) throws GatException, CommunicationException {
        // Never returns false: an inactive card throws instead.
        final boolean cardActive = gartWriterClient.isCardActive(cardNum);
        if (!cardActive) {
            throw new GatException(BUNDLE.getString("error.narukvica.nijeAktivna"));
        }
        return true;
    }

    @Override
    public void checkCardForInit(String cardNum) throws CommunicationException, GatException {
        boolean cardActive = gartWriterClient.isCardActive(cardNum);
        if (cardActive) {
            throw new GatException(BUNDLE.getString("error.narukvica.aktivnaPotrebnoPonistiti"));
        }

        BigDecimal debt = getDebt(cardNum);
        if (debt.compareTo(BigDecimal.ZERO) > 0) {
            throw new GatException(BUNDLE.getString("error.narukvica.nepodmireniDebt"));
        }

        List<Excess> excessList = gartWriterClient.getExcessList(cardNum);
        if (!excessList.isEmpty()) {
            throw new GatException(BUNDLE.getString("error.narukvica.nepodmireniPrekoracenja"));
        }
    }

    @Override
    public void initCard(String cardNum) throws CommunicationException, GatException {
        // Initialising only resets the locker number to 0; debt and excess are left as they are.
        gartWriterClient.clearLockerNumber(cardNum, 0);
    }

    @Override
    public void checkLockerStatus(String cardNum) throws CommunicationException, GatException {
        checkLockerOpen(cardNum);
    }

    @Override
    public void clearCard(String cardNum) throws CommunicationException, GatException {
        // Both checks throw before anything is cleared, so a card that is inactive or has a closed
        // locker keeps its debt, excess and locker data. Only after the checks pass are debt,
        // excess and locker reset, and the card itself is cleared last.
        isCardActive(cardNum);
        checkLockerStatus(cardNum);
        
        gartWriterClient.clearDebt(cardNum);
        gartWriterClient.clearExcessList(cardNum);
        gartWriterClient.clearLockerNumber(cardNum, 0);
        
        gartWriterClient.clearCard(cardNum);
    }

    @Override
    public ArtikalCjenika getGantnerDebtArtikal(Long kasaId, Long cjenikId, Integer prepaidTip) {
        // The prepaid type picks which configured code to search the price list for.
        // getGantnerDebtArtikal(Integer) explains how that choice is made.
        String gantnerDebtSifra = getGantnerDebtArtikal(prepaidTip);
        return artikalCjenikaService.findFirstPrepaidInCjenikBySifra(kasaId, cjenikId, prepaidTip, gantnerDebtSifra);
    }

    @Override
    public void decreaseDebt(BigDecimal iznos, String cardNum) throws CommunicationException, GatException {
        // The amount is scaled to hundredths before sending: 12.50 becomes 1250.00.
        BigDecimal debt = BigDecimal.valueOf(100).multiply(iznos);
        gartWriterClient.decreaseDebt(cardNum, debt);
    }

    @Override
    public void increaseDebt(BigDecimal iznos, String cardNum) throws CommunicationException, GatException {
        BigDecimal debt = BigDecimal.valueOf(100).multiply(iznos);
        gartWriterClient.increaseDebt(cardNum, debt);
    }

    @Override
    public void naplataNarukvica(BigDecimal iznos, String cardNum) throws CommunicationException, GatException {
        // A positive amount lowers the debt, and a zero or negative amount raises it by its
        // absolute value. Example: -5 becomes increaseDebt(5), and 0 becomes increaseDebt(0).
        BigDecimal absIznos = iznos.abs();
        if (iznos.compareTo(BigDecimal.ZERO) > 0) {
            decreaseDebt(absIznos, cardNum);
        } else {
            increaseDebt(absIznos, cardNum);
        }

    }

    @Override
    public List<Excess> getExcessList(String cardNumber) throws CommunicationException, GatException {
        return gartWriterClient.getExcessList(cardNumber);
    }

    @Override
    public String getCardNumber() throws GatException, CommunicationException {
        // A successful read beeps OK. A failed read beeps error and rethrows, but if beepError
        // itself throws, that exception replaces the original one.
        try {
            final String cardNumber = gartWriterClient.getCardNumber();
            beepOK();
            return cardNumber;
        } catch (CommunicationException | GatException e) {
            beepError();
            throw e;
        }
    }

    private String getGantnerDebtArtikal(Integer prepaidTip) {
        // Only PREPAID_UPLATA selects the UPLATA parameter; any other value selects ISPLATA, and a
        // null prepaidTip fails on equals. A missing parameter yields an empty code.
        String key = prepaidTip.equals(Stavka.PREPAID_UPLATA) ? "GART_DEBT_UPLATA_ARTIKL" : "GART_DEBT_ISPLATA_ARTIKL";
        return parametarService.getString(key, "");
    }

    private List<NarukvicaArtikalStavka> getStavkeRacuna(Racun racun) {
        // GART_ARTIKLI is a comma list; each entry is trimmed. Example: "A1, B2" becomes [A1, B2],
        // while an empty parameter becomes a single empty entry.
        String gartArtikli = parametarService.getString("GART_ARTIKLI", "");
        String gartPrepaidArtikl = getGantnerDebtArtikal(Stavka.PREPAID_UPLATA);
        String gartLockerArtikl = getGantnerLockerArtikal();

        List<String> gartArtikliList = Arrays.stream(gartArtikli.split(",")).map(String::trim).collect(Collectors.toList());

        // For each unused item, the article is looked up, and the item is kept if its code is in
        // the list (exact case) or matches the prepaid or locker code (any case). It is then
        // tagged. The peek steps run once per element while the collect consumes the stream.
        return stavkaService.findByRacunNeiskoristene(racun).stream()
                .map(NarukvicaArtikalStavka::create)
                .peek((nas1) -> nas1.setArtikal(getArtikalFromStavka(nas1.getStavka())))
                .filter((st) -> checkIfStavkaIsGantner(st, gartArtikliList, gartPrepaidArtikl, gartLockerArtikl))
                .peek((s) -> setArtiklTip(s, gartPrepaidArtikl, gartLockerArtikl))
                .collect(Collectors.toList());
    }

    private String getGantnerLockerArtikal() {
        return parametarService.getString("GART_LOCKER_ARTIKL", "");
    }

    private void setArtiklTip(NarukvicaArtikalStavka stavka, String gantnerPrepaidSifra, String gantnerLockerSifra) {
        // The article is fetched again here rather than reused from the NarukvicaArtikalStavka.
        Artikal artikalFromStavka = getArtikalFromStavka(stavka.getStavka());
        String sifra = artikalFromStavka.getSifra();
        // Prepaid is tested first, so if the prepaid and locker parameters hold the same code, the
        // item is tagged PREPAID.
        if (sifra.equalsIgnoreCase(gantnerPrepaidSifra)) {
            stavka.setTipStavke(NARUKVICA_ARTIKL_TIP.PREPAID);
            return;
        }
        if (sifra.equalsIgnoreCase(gantnerLockerSifra)) {
            stavka.setTipStavke(NARUKVICA_ARTIKL_TIP.LOCKER);
            return;
        }
        stavka.setTipStavke(NARUKVICA_ARTIKL_TIP.GANTNER_ARTIKL);
    }

    private boolean checkIfStavkaIsGantner(NarukvicaArtikalStavka stavka, List<String> gantnerArtikli, String gantnerPrepaidArtikl, String gantnerLockerArtikl) {
        Artikal artikalFromStavka = stavka.getArtikal();
        return gantnerArtikli.contains(artikalFromStavka.getSifra())
                || artikalFromStavka.getSifra().equalsIgnoreCase(gantnerPrepaidArtikl)
                || artikalFromStavka.getSifra().equalsIgnoreCase(gantnerLockerArtikl);
    }

    private WriteNarukvicaResult getWriteNarukvicaResult(Integer rbr, String cardNum) {
        DetaljNaplate detaljNaplate = spremiDetaljeNaplate(rbr, cardNum);
        return new WriteNarukvicaResult(cardNum, detaljNaplate);
    }

    private DetaljNaplate spremiDetaljeNaplate(Integer rbr, String cardNum) {
        // Example: rbr 2 gives the WELLNESS_NARUKVICA name followed by ".2".
        return new DetaljNaplate(DetaljiNaplateEnum.WELLNESS_NARUKVICA.getName() + "." + rbr, cardNum);
    }

    private void writeDebt(BigDecimal totalDebtIncreaseIznos, String cardNum) throws GatException, CommunicationException {
        // Zero and negative totals are ignored. The amount is sent as given, without the scaling
        // by 100 used in the public debt methods.
        if (totalDebtIncreaseIznos.compareTo(BigDecimal.ZERO) > 0) {
            gartWriterClient.increaseDebt(cardNum, totalDebtIncreaseIznos);
            System.out.println("Povecanje ukupnog duga za: " + totalDebtIncreaseIznos.toString());
        }
    }

    private void writeArtikli(NarukvicaArtikli narukvicaArtikli, String cardNum, WriteNarukvicaResult writeNarukvicaResult) throws CommunicationException, GatException {
        boolean initState = narukvicaArtikli.isInitState();
        // The sort reorders the caller's own list by tip ordinal number, which decides whether
        // prepaid, locker or ordinary items are processed first. Each item passes through all
        // three steps, but each step acts on just one tip.
        narukvicaArtikli.getStavke().sort(Comparator.comparing(NarukvicaArtikalStavka::getTipStavkeOrdinalNumber));
        for (NarukvicaArtikalStavka artikl : narukvicaArtikli.getStavke()) {
            writeArtikl(cardNum, artikl);
            writeDebt(cardNum, artikl, initState);
            setLockerActive(cardNum, artikl);

            // Every processed item is recorded, whatever its tip, including prepaid and locker
            // items that were not written as articles.
            writeNarukvicaResult.addStavkaToMap(artikl.getStavka(), BigDecimal.valueOf(artikl.getKolicina().intValue()));

        }
    }

    private void writeArtikl(String cardNum, NarukvicaArtikalStavka artikl) throws CommunicationException, GatException {
        // Prepaid and locker items skip this step; writeDebt and setLockerActive handle them
        // instead.
        if (artikl.getTipStavke().equals(NARUKVICA_ARTIKL_TIP.GANTNER_ARTIKL)) {
            //svi ostali artikli se u karticu snimaju normalno
            doWriteArtikal(cardNum, artikl.getSifraArtikla(), artikl.getKolicina(), GANTNER_MID_TYPES.MIF);
        }

    }

    @Override
    public void sendIzlaz(String cardNum) throws CommunicationException, GatException {
        // The exit code is read from parameters on every call.
        final String izlazSifra = getIzlazArtikl();
        sendIzlaz(cardNum, izlazSifra);

    }

    @Override
    public void sendIzlaz(String cardNum, String izlazSifra) throws CommunicationException, GatException {
        // The exit is written as one unit under the BR8 mid type, while regular items use MIF.
        doWriteArtikal(cardNum, izlazSifra, 1, GANTNER_MID_TYPES.BR8);
    }

    @Override
    public String getIzlazArtikl() {
        // GART_IZLAZ is read without a default.
        return parametarService.getString("GART_IZLAZ");
    }

    @Override
    public List<String> getStavkeForQRCode() {
        // Same parsing as GART_ARTIKLI: trimmed comma entries, with a single empty entry when the
        // parameter is unset.
        String qrArtikli = parametarService.getString("GART_QR_ARTIKLI", "");
        return Arrays.stream(qrArtikli.split(",")).map(String::trim).collect(Collectors.toList());
    }

    @Override
    public void clearEAN(String cardNum) throws CommunicationException, GatException {
        // Clears only the BR8 medium of the given code.
        gartWriterClient.clearCard(cardNum, GANTNER_MID_TYPES.BR8);
    }

    @Override
    public WriteNarukvicaResult writeUlaznice(Integer rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) throws CommunicationException, GatException {
        WriteNarukvicaResult writeNarukvicaResult = getWriteNarukvicaResult(rbr, cardNumber);
        for (NarukvicaArtikalStavka artikl : narukvicaArtikli.getStavke()) {
            doWriteArtikal(cardNumber, artikl.getSifraArtikla(), artikl.getKolicina(), GANTNER_MID_TYPES.BR8);
            writeNarukvicaResult.addStavkaToMap(artikl.getStavka(), BigDecimal.valueOf(artikl.getKolicina().intValue()));
        }
        return writeNarukvicaResult;
    }

    private void doWriteArtikal(String cardNum, String sifraArtikla, Integer kolicina, GANTNER_MID_TYPES midType) throws CommunicationException, GatException {
        // All article writes go through here, so the medium type is chosen by the caller: MIF for
        // wristband items, BR8 for the exit and QR tickets.
        gartWriterClient.writeArtikal(cardNum, sifraArtikla, kolicina, midType);
    }

    private void writeDebt(String cardNum, NarukvicaArtikalStavka artikl, boolean isInitState) throws CommunicationException, GatException {
        // Only PREPAID items change the debt.
        if (!artikl.getTipStavke().equals(NARUKVICA_ARTIKL_TIP.PREPAID)) {
            return;
        }

        BigDecimal totalDebtIncreaseIznos;
        // In the init state the debt is set outright to the negated amount, matching the negative
        // raw form that getDebt reads back. Example: 20 gives setDebt(-20). Otherwise the amount
        // is subtracted with decreaseDebt. In both cases the value is passed as given.
        if (isInitState) {
            totalDebtIncreaseIznos = artikl.getIznos().negate();
            gartWriterClient.setDebt(cardNum, totalDebtIncreaseIznos);
        } else {
            totalDebtIncreaseIznos = artikl.getIznos();
            gartWriterClient.decreaseDebt(cardNum, totalDebtIncreaseIznos);
        }

    }

    private void setLockerActive(String cardNum, NarukvicaArtikalStavka artikl) throws GatException, CommunicationException {
        if (!artikl.getTipStavke().equals(NARUKVICA_ARTIKL_TIP.LOCKER)) {
            return;
        }

        // A locker item is only accepted while the locker reads open; otherwise the exception
        // cancels the write. After the check, the locker number is set to 1.
        checkLockerOpen(cardNum);
        gartWriterClient.clearLockerNumber(cardNum, 1);
    }

    private void checkLockerOpen(String cardNumber) throws GatException, CommunicationException {
        // Only "0" counts as open. Any other value, including null, throws with that value placed
        // in the message pattern.
        final String OPEN_LOCKER_SIGN = "0";
        String lockerNumber = gartWriterClient.getLockerNumber(cardNumber);
        if (!OPEN_LOCKER_SIGN.equalsIgnoreCase(lockerNumber)) {
            String poruka = MessageFormat.format(BUNDLE.getString("error.narukvica.ormaricZakljucan"), lockerNumber);
            throw new CancelSnimanjeNarukviceException(poruka);
        }

    }

    /**
     * mapira artikle iz stavki. Narukvice mogu imati i storno neke artikle i te
     * artikle ne treba snimati na narukvicu
     */
    private List<NarukvicaArtikalStavka> mapArtikliToWrite(List<Stavka> stavke) {
        return stavke.stream()
                .filter(st -> !st.isStornirana())
                .map(this::createNarukvicaArtiklStavka)
                .collect(Collectors.toList());
    }

    private NarukvicaArtikalStavka createNarukvicaArtiklStavka(Stavka stavka) {
        Artikal artikal = getArtikalFromStavka(stavka);

        return NarukvicaArtikalStavka.create(stavka, artikal);
    }

    private Artikal getArtikalFromStavka(Stavka stavka) {
        // A service lookup runs on each call, with no caching between calls.
        return artikalCjenikaService.findArtikalByArtikalCjenikaId(stavka.getArtikalCjenikaId());
    }

    private Integer getKolicinaArtikla(Stavka stavka) {
        final BigDecimal kol = stavka.getKolicina();
        // intValue drops the fraction, so 2.9 becomes 2.
        return kol.intValue();

    }

    public void setGartWriterClient(GartWriterClient gartWriterClient) {
        this.gartWriterClient = gartWriterClient;
    }

    public void setArtikalCjenikaService(ArtikalCjenikaService artikalCjenikaService) {
        this.artikalCjenikaService = artikalCjenikaService;
    }

    public void setParametarService(ParametarService parametarService) {
        this.parametarService = parametarService;
    }

    @Override
    public List<WellnessCheckStavka> generateStavke(List<Excess> excessList, Cjenik cjenik, Long kasaId) {
        // Every entry is mapped and priced first. Entries whose quantity compares equal to zero,
        // such as 0 or 0.00, are then dropped.
        return excessList.stream().
                map((e) -> mapExcessToWellnessCheckStavka(e, cjenik, kasaId))
                .filter((w) -> w.getKolicina().compareTo(BigDecimal.ZERO) != 0)
                .collect(Collectors.toList());
    }

    @Override
    public BigDecimal getDebt(String cardNumber) throws CommunicationException, GatException {
        Long debt = gartWriterClient.getDebt(cardNumber);
        // A long divided by 100 is always exact at two decimals, so RoundingMode.DOWN never
        // changes a value. Example: raw -1250 gives 12.50, and raw 300 gives -3.00. A null from
        // the client would fail when unboxed.
        return BigDecimal.valueOf(debt).divide(BigDecimal.valueOf(-100), 2, RoundingMode.DOWN);
    }

    @Override
    public void beepOK() throws GatException, CommunicationException {
        gartWriterClient.beepOk();

    }

    @Override
    public void beepError() throws GatException, CommunicationException {
        gartWriterClient.beepError();
    }

    @Override
    public void closeConnection() {
        gartWriterClient.closeConnection();
    }

    @Override
    public int showReadCardConfirmationPanel() {
        // The dialog's return value is passed on unchanged.
        String poruka = BUNDLE.getString("label.kartica.ubacite");
        return TouchscreenOptionDialog.showConfirmationDialog(ErrorManager.getParentWindow(), poruka);
    }

    private WellnessCheckStavka mapExcessToWellnessCheckStavka(Excess excess, Cjenik cjenik, Long kasaId) {
        WellnessCheckStavka wellnessCheckStavka = new WellnessCheckStavka();
        String sifra = excess.getServiceId();
        wellnessCheckStavka.setSifraArtikla(sifra);

        // The excess service id is used as the article code when searching this till's price list.
        ArtikalCjenika artikalCjenika = artikalCjenikaService.findByKasaCjenikAndArtikal(kasaId, cjenik.getSifra(), sifra);
        BigDecimal quantity = excess.getQuantity();
        wellnessCheckStavka.setKolicina(quantity);

        // A matched article prices the entry at its getCijenaGartnerNulaKuna times the quantity.
        // With no match, the artikal stays unset, a placeholder name is used, and the price is
        // 0.01 per unit. Example: quantity 3 gives 0.03.
        if (null != artikalCjenika) {
            wellnessCheckStavka.setNazivArtikla(artikalCjenika.getArtikal().getNaziv());
            wellnessCheckStavka.setArtikal(artikalCjenika.getArtikal());
            wellnessCheckStavka.setCijena(artikalCjenika.getCijenaGartnerNulaKuna().multiply(quantity));
        } else {
            wellnessCheckStavka.setNazivArtikla(BUNDLE.getString("label.nepostojeciArtikal"));
            wellnessCheckStavka.setCijena(BigDecimal.valueOf(0.01).multiply(quantity));
        }

        return wellnessCheckStavka;
    }

}
