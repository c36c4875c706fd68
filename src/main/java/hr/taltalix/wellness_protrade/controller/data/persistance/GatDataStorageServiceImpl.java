/*
 * Keeps item counts on a card through GartWriterClient, as text in two areas: the plain store and
 * the Trosak store. Saving reads the area's current text, appends the new rows with the encoder
 * and writes it back, so earlier rows stay; saveArtikliTrosakClearPrevious instead overwrites the
 * Trosak area. Finding fetches an area's text, decodes it with repeated codes summed and converts
 * each quantity to int. Every operation first asks the client whether the card is active and
 * throws PluginException if it is not.
 */
package hr.taltalix.wellness_protrade.controller.data.persistance;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.wellness_protrade.communication.GartWriterClient;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.ArtikalDecoder;
import hr.taltalix.wellness_protrade.controller.ArtikalEncoder;
import hr.taltalix.wellness_protrade.controller.DataStorageStavkaDecoder;
import hr.taltalix.wellness_protrade.controller.DataStorageStavkaEncoder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GatDataStorageServiceImpl implements DataStorageService {

    private GartWriterClient gatWriterClient;
    private ArtikalEncoder stavkaEncoder;
    private ArtikalDecoder stavkaDecoder;

    /**
     * Only the client comes from the caller; the encoder and decoder are created here and fixed
     * for this instance's lifetime.
     */
    public GatDataStorageServiceImpl(GartWriterClient gatWriterClient) {
        this.gatWriterClient = gatWriterClient;
        stavkaEncoder = new DataStorageStavkaEncoder();
        stavkaDecoder = new DataStorageStavkaDecoder();

    }

    @Override
    public boolean isCardWritable(String cardNumber) throws CommunicationException, GatException {

        // Writability and readability both reduce to the same active-card check on the client.
        return gatWriterClient.isCardActive(cardNumber);
    }

    @Override
    public boolean isCardReadable(String cardNumber) throws CommunicationException, GatException {
        return gatWriterClient.isCardActive(cardNumber);
    }

    @Override
    public void saveArtikli(String cardNumber, Map<Artikal, Integer> artikli) throws CommunicationException, GatException {

        // An inactive card aborts the save with PluginException before anything is read or
        // written.
        if (!isCardWritable(cardNumber)) {
            throw new PluginException("Narukvica nije aktivna!");
        }

        // The client reads the existing text, then the encoded result is written back. Stored
        // "A!1#" plus {A→2} becomes "A!1#A!2#", which findArikliMap reads as A=3.
        gatWriterClient.writeArtikliToStorage(cardNumber, stavkaEncoder.encode(gatWriterClient.getArtikliFromStorage(cardNumber), artikli));
    }

    @Override
    public void saveArtikliTrosak(String cardNumber, Map<Artikal, Integer> artikli) throws CommunicationException, GatException {

        if (!isCardWritable(cardNumber)) {
            throw new PluginException("Narukvica nije aktivna!");
        }

        // As in saveArtikli, the new rows are appended to what the Trosak store already holds.
        String artikliFromStorageTrosak = gatWriterClient.getArtikliFromStorageTrosak(cardNumber);

        String encodedTrosak = stavkaEncoder.encode(artikliFromStorageTrosak, artikli);

        gatWriterClient.writeArtikliToStorageTrosak(cardNumber, encodedTrosak);
    }

    /**
     * Not part of DataStorageService, so callers need this concrete type to reach it.
     */
    public void saveArtikliTrosakClearPrevious(String cardNumber, Map<Artikal, Integer> artikli) throws CommunicationException, GatException {

        if (!isCardWritable(cardNumber)) {
            throw new PluginException("Narukvica nije aktivna!");
        }

        // Encoding onto an empty string drops all earlier Trosak rows, leaving only the given
        // items.
        gatWriterClient.writeArtikliToStorageTrosak(cardNumber, stavkaEncoder.encode("", artikli));
    }

    @Override
    public Map<String, Integer> findArikliMap(String cardNumber) throws CommunicationException, GatException {

        if (!isCardReadable(cardNumber)) {
            throw new PluginException("Nije moguće čitati podatke sa narukvice!");
        }

        Map<String, Integer> artikli = new HashMap<String, Integer>();

        String artikliString = gatWriterClient.getArtikliFromStorage(cardNumber);

        // Null text from the client decodes to an empty map, and codes repeated across appended
        // saves come back summed.
        Map<String, BigDecimal> artikliMap = stavkaDecoder.parse(artikliString);

        for (String sifraArtikla : artikliMap.keySet()) {
            // intValue drops any fraction, so a stored quantity of 2.5 is returned as 2.
            artikli.put(sifraArtikla, artikliMap.get(sifraArtikla).intValue());
        }

        return artikli;
    }

    @Override
    public Map<String, Integer> findArikliMapTrosak(String cardNumber) throws CommunicationException, GatException {

        if (!isCardReadable(cardNumber)) {
            throw new PluginException("Nije moguće čitati podatke sa narukvice!");
        }

        Map<String, Integer> artikli = new HashMap<String, Integer>();

        String artikliString = gatWriterClient.getArtikliFromStorageTrosak(cardNumber);

        Map<String, BigDecimal> artikliMap = stavkaDecoder.parse(artikliString);

        // As in findArikliMap, quantities are truncated to int after the Trosak rows are summed.
        for (String sifraArtikla : artikliMap.keySet()) {
            artikli.put(sifraArtikla, artikliMap.get(sifraArtikla).intValue());
        }

        return artikli;
    }

}
