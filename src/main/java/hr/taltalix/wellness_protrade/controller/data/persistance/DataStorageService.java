/*
 * Contract for saving and reading item counts on a card identified by its number. There are two
 * separate stores, the plain one and the Trosak one, each with a save and a find method; the
 * writability and readability checks guard their use. Every method may fail with
 * CommunicationException or GatException.
 */
package hr.taltalix.wellness_protrade.controller.data.persistance;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.wellness_protrade.communication.GatException;

import java.util.Map;

public interface DataStorageService {

    boolean isCardWritable(String cardNumber) throws CommunicationException, GatException;

    boolean isCardReadable(String cardNumber) throws CommunicationException, GatException;

    void saveArtikli(String cardNumber, Map<Artikal, Integer> artikli) throws CommunicationException, GatException;

    void saveArtikliTrosak(String cardNumber, Map<Artikal, Integer> artikli) throws CommunicationException, GatException;

    Map<String, Integer> findArikliMap(String cardNumber) throws CommunicationException, GatException;

    Map<String, Integer> findArikliMapTrosak(String cardNumber) throws CommunicationException, GatException;

}
