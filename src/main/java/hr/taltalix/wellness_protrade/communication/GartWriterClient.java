package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Each call declares both CommunicationException and GatException. Only GatException carries a
 * numeric device code, one of the GartnerResponseCodes values.
 */
public interface GartWriterClient {

    public String getCardNumber() throws CommunicationException, GatException;

    public void clearCard(String cardNumber) throws CommunicationException, GatException;

    public void clearCard(String mediumID, GANTNER_MID_TYPES gantnerMidType) throws CommunicationException, GatException;

    /**
     * Each article maps to an integer count. writeArtikliList takes item objects instead of a map.
     */
    public void writeArtikliMap(String cardNumber, Map<Artikal, Integer> artikliMap) throws CommunicationException, GatException;

    public void writeArtikliList(String cardNumber, List<NarukvicaArtikalStavka> artikliList) throws CommunicationException, GatException;

    /**
     * The medium type is passed with every call and has no default.
     */
    void writeArtikal(String cardNumber, String artikalCode, int kolicina, GANTNER_MID_TYPES gantnerMidType) throws CommunicationException, GatException;

    boolean isStationary(String cardNumber) throws GatException, CommunicationException;

    public List<Excess> getExcessList(String cardNumber) throws GatException, CommunicationException;

    public void clearExcessList(String cardNumber) throws  GatException, CommunicationException;

    /**
     * The card keeps the encoded text as given and gives it back from getArtikliFromStorage. The
     * Trosak variants use their own store, so clearing one leaves the other as it was.
     */
    public void writeArtikliToStorage(String cardNumber, String encodedArtikli) throws CommunicationException, GatException;

    public String getArtikliFromStorage(String cardNumber) throws CommunicationException, GatException;

    public void clearArtikliFromStorage(String cardNumber) throws CommunicationException, GatException;

    public void writeArtikliToStorageTrosak(String cardNumber, String encodedArtikli) throws CommunicationException, GatException;

    public String getArtikliFromStorageTrosak(String cardNumber) throws CommunicationException, GatException;

    /**
     * Affects only the Trosak store, not the one written by writeArtikliToStorage.
     */
    public void clearArtikliFromStorageTrosak(String cardNumber) throws CommunicationException, GatException;

    /**
     * Uvećava dug na narukvici za zadani iznos.
     * @param wrId broj narukvice
     * @param iznos iznos za koji se dug uvećava
     */
    public void increaseDebt(String wrId, BigDecimal iznos) throws GatException, CommunicationException;

    /**
     * Umanjuje dug na narukvici za zadani iznos.
     * @param wrId broj narukvice
     * @param iznos iznos za koji se dug umanjuje
     */
    public void decreaseDebt(String wrId, BigDecimal iznos) throws GatException, CommunicationException;

    /**
     * Briše dug na narukvici.
     * @param wrId broj narukvice
     */
    public void clearDebt(String wrId) throws GatException, CommunicationException;

    /**
     * Dohvaća iznos duga na narukvici.
     * @param wrId broj narukvice
     * @return iznos duga
     */
    public Long getDebt(String wrId) throws GatException, CommunicationException;

    /**
     * Postavlja dug narukvice na zeljenu vrijednost.
     * @param wrId broj narukvice
     * @param iznos zeljena vrijednost duga
     */
    public void setDebt(String wrId, BigDecimal iznos) throws GatException, CommunicationException;

    /**
     * Daje zvučni signal za uspješnu radnju.
     */
    void beepOk() throws CommunicationException, GatException;

    /**
     * Daje zvučni signal za radnju koja nije uspjela.
     */
    void beepError() throws CommunicationException, GatException;

    /**
     * Debt reads return a Long, while the debt setters take a BigDecimal.
     */
    public boolean isCardActive(String wrId) throws CommunicationException, GatException;

    /**
     * Zatvara konekciju.
     */
    void closeConnection();

    /**
     * The locker number goes in as an int, but getLockerNumber returns a String.
     */
    void clearLockerNumber(final String cardNumber, final int lockerNumber) throws CommunicationException, GatException;

    String getLockerNumber(final String cardNumber) throws CommunicationException, GatException;
}
