/*
 * Declares the card operations a till works through. It reads a card number with an audible signal
 * and checks whether a card may be charged, initialised or cleared. It moves the card's debt up or
 * down, reads and prices its excess entries, and writes a bill's items onto a wristband or a QR
 * ticket code. In the implementation a failed check throws an exception instead of returning a
 * value, so callers run the checks before the matching write or clear.
 */
package hr.taltalix.wellness_protrade.service;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;

import java.math.BigDecimal;
import java.util.List;

public interface GantnerWriteService {

    /**
     * rbr becomes part of the payment detail stored in the returned result. The implementation can
     * also throw CancelSnimanjeNarukviceException when a locker item meets a card whose locker is
     * not open.
     */
    WriteNarukvicaResult writeStavke(Integer rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) throws CommunicationException, GatException, CancelSnimanjeNarukviceException;

    List<NarukvicaArtikalStavka> getStavkeToWrite(Racun racun);

    void checkCardToCharge(String cardNum) throws CommunicationException, GatException;

    /**
     * The implementation throws GatException for an inactive card, so a normal return is always
     * true.
     */
    boolean isCardActive(String cardNum) throws GatException, CommunicationException;

    void checkCardForInit(String cardNum) throws CommunicationException, GatException;

    void initCard(String cardNum) throws CommunicationException, GatException;

    void checkLockerStatus(String cardNum) throws CommunicationException, GatException;

    void clearCard(String cardNum) throws CommunicationException, GatException;

    ArtikalCjenika getGantnerDebtArtikal(Long kasaId, Long cjenikId, Integer prepaidTip);

    /**
     * iznos is in currency units; the implementation multiplies it by 100 before passing it to the
     * card writer client.
     */
    void decreaseDebt(BigDecimal iznos, String cardNum) throws CommunicationException, GatException;

    void increaseDebt(BigDecimal iznos, String cardNum) throws CommunicationException, GatException;

    void naplataNarukvica(BigDecimal iznos, String cardNum) throws CommunicationException, GatException;
    
    List<Excess> getExcessList(String cardNumber) throws CommunicationException, GatException;
    String getCardNumber() throws CommunicationException, GatException;

    List<WellnessCheckStavka> generateStavke(List<Excess> excessList, Cjenik cjenik, Long kasaId);

    /**
     * Returns the debt as a positive amount with two decimals, converted from the card writer's
     * raw value, which is kept as negative hundredths.
     */
    BigDecimal getDebt(String mifareCardNum) throws CommunicationException, GatException ;
    
    void beepOK() throws GatException, CommunicationException;
    void beepError() throws GatException, CommunicationException;

    void closeConnection();
    /**
     * As an interface field this is implicitly public, static and final.
     */
    int READ_CARD_DIALOG_CONFIRM = 1;
    int showReadCardConfirmationPanel();

    /**
     * Writes the exit article code taken from getIzlazArtikl.
     */
    void sendIzlaz(String cardNum) throws CommunicationException, GatException ;

    void sendIzlaz(String cardNum, String izlazSifra) throws CommunicationException, GatException;

    String getIzlazArtikl();

    /**
     * The article codes that may go on a QR ticket.
     */
    List<String> getStavkeForQRCode();

    /**
     * Clears the QR ticket code (BR8 medium) cardNum.
     */
    void clearEAN(String cardNum) throws CommunicationException, GatException;

    /**
     * Writes one ticket's items on the QR ticket code cardNumber and returns what was written, as
     * writeStavke does for wristbands.
     */
    WriteNarukvicaResult writeUlaznice(Integer rbr, NarukvicaArtikli narukvicaArtikli, String cardNumber) throws CommunicationException, GatException;
}
