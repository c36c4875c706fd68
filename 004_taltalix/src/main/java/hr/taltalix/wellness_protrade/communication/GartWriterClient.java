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
 * Each call can fail with either CommunicationException or GatException. Only closeConnection
 * declares neither.
 */
public interface GartWriterClient {

	public String getCardNumber() throws CommunicationException, GatException;

	public void clearCard(String mediumID, GANTNER_MID_TYPES gantnerMidType) throws CommunicationException, GatException;

	public void writeArtikliMap(String mediumID, Map<Artikal, Integer> artikli) throws CommunicationException, GatException;

	public void writeArtikliList(String mediumID, List<NarukvicaArtikalStavka> artikli) throws CommunicationException, GatException;

	public boolean isCardActive(String mediumID) throws CommunicationException, GatException;

    public void writeArtikal(String mediumID, String sifraArt, int kolicina, GANTNER_MID_TYPES gantnerMidType) throws CommunicationException, GatException;

	public boolean isStationary(String mediumID) throws GatException, CommunicationException;

	public List<Excess> getExcessList(String mediumID) throws GatException, CommunicationException;

	public void clearExcessList(String mediumID) throws GatException, CommunicationException;

	/**
	 * The plain and Trosak storage areas have separate write, read and clear methods. Each
	 * exchanges a single String per medium ID.
	 */
	public void writeArtikliToStorage(String mediumID, String artikli) throws CommunicationException, GatException;

	public String getArtikliFromStorage(String mediumID) throws CommunicationException, GatException;

	public void clearArtikliFromStorage(String mediumID) throws CommunicationException, GatException;

	public void writeArtikliToStorageTrosak(String mediumID, String artikli) throws CommunicationException, GatException;

	public String getArtikliFromStorageTrosak(String mediumID) throws CommunicationException, GatException;

	public void clearArtikliFromStorageTrosak(String mediumID) throws CommunicationException, GatException;


    public void increaseDebt(String gartnerKarticaID, BigDecimal iznos) throws GatException, CommunicationException;

    public void decreaseDebt(String mediumID, BigDecimal iznosNaplate) throws GatException, CommunicationException;

	public void clearDebt(String mediumID) throws GatException, CommunicationException;

	/**
	 * The debt is read as a Long but written as a BigDecimal, so a value read here must be
	 * converted before it is passed to setDebt.
	 */
	public Long getDebt(String mediumID) throws GatException, CommunicationException;

	public void setDebt(String mediumID, BigDecimal debt) throws GatException, CommunicationException;

    public void beepOk() throws CommunicationException, GatException;

    public void beepError() throws CommunicationException, GatException;

    void closeConnection();

    public void clearLockerNumber(String mediumId, final int lockerNum) throws CommunicationException, GatException;

    public String getLockerNumber(String mediumID) throws CommunicationException, GatException;



}
