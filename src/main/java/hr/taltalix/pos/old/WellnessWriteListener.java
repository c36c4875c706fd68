/*
 * Declares the one write operation that the wellness storage listener's chosen writer performs,
 * taking bill items, a wellness number and an amount, and failing with communication, GatException
 * or cancellation errors.
 */
package hr.taltalix.pos.old;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.naplata.listener.CancelSnimanjeNarukviceException;
import hr.taltalix.wellness_protrade.communication.GatException;

import java.math.BigDecimal;
import java.util.List;

public interface WellnessWriteListener {

    WriteNarukvicaResult writeStavke(Integer wellnessBroj, List<NarukvicaArtikalStavka> artikli, BigDecimal iznos)
            throws CommunicationException, GatException, CancelSnimanjeNarukviceException;

}
