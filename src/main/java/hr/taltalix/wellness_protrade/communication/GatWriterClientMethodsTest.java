/*
 * Manual driver, started from main, that talks to a GAT writer through one GatWriterClient. It
 * reads a card number, writes a one-item article map to that card twice, and then reads the stored
 * maps back through a GatDataStorageServiceImpl built on the same client. Every step prints to
 * standard output instead of asserting, so results are checked by eye. A missing card number stops
 * the run before anything is written.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.wellness_protrade.controller.ArtikalDecoder;
import hr.taltalix.wellness_protrade.controller.ExcessListArtikalDecoder;
import hr.taltalix.wellness_protrade.controller.data.persistance.DataStorageService;
import hr.taltalix.wellness_protrade.controller.data.persistance.GatDataStorageServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class GatWriterClientMethodsTest {

    /**
     * Shared by every step and handed to each GatDataStorageServiceImpl, so direct writes and
     * storage reads go through one client instance.
     */
    GatWriterClient gatWriterClient = new GatWriterClient();
    ArtikalDecoder excessListArtikalDecoder = new ExcessListArtikalDecoder();
    public static void main(String[] args) {

        new GatWriterClientMethodsTest();
    }

    /**
     * All the work happens in the constructor. A CommunicationException only prints its stack
     * trace, while a GatException first shows its message inside the dashed frame from out.
     */
    public GatWriterClientMethodsTest() {

        try {
            postupakNaplateiStornaUGat();
        } catch (CommunicationException e) {
            e.printStackTrace();
        } catch (GatException e) {
            out(e.getMessage());
            e.printStackTrace();


        }
    }

    /**
     * Article 234 is written with quantity 1 in two separate calls, and then both stored maps, the
     * plain one and the Trosak variant, are fetched. Their return values are discarded, so only
     * exceptions or the client's own output show the outcome. The final print marks that every
     * call returned.
     */
    private void postupakNaplateiStornaUGat() throws CommunicationException, GatException {
        final String cardNumber = getCardNumber();

        DataStorageService dataStorage = new GatDataStorageServiceImpl(gatWriterClient);

        Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();
        artikli.put(new Artikal("234", "POS TEST ARTIKAL"), 1);

        gatWriterClient.writeArtikliMap(cardNumber, artikli);
        gatWriterClient.writeArtikliMap(cardNumber, artikli);
        dataStorage.findArikliMap(cardNumber);
        dataStorage.findArikliMapTrosak(cardNumber);



        System.out.println("lala");
        


    }

    private void postupakKodStornaInterneNaplate() throws CommunicationException, GatException {
        final String cardNumber = getCardNumber();

        DataStorageService dataStorage = new GatDataStorageServiceImpl(gatWriterClient);

        Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();
        artikli.put(new Artikal("234", "POS TEST ARTIKAL"), 4);
        
        gatWriterClient.writeArtikliMap(cardNumber, artikli);
        dataStorage.saveArtikli(cardNumber, artikli);
        

        System.out.println(gatWriterClient.getExcessList(cardNumber));
        System.out.println(gatWriterClient.getArtikliFromStorage(cardNumber));
        


    }

   private void postupakKodIzlazaIzWelnessa() throws CommunicationException, GatException {
        final String cardNumber = getCardNumber();

        
        gatWriterClient.getExcessList(cardNumber);
        gatWriterClient.getArtikliFromStorage(cardNumber);
        gatWriterClient.getArtikliFromStorageTrosak(cardNumber);
        gatWriterClient.clearArtikliFromStorage(cardNumber);
        gatWriterClient.clearArtikliFromStorageTrosak(cardNumber);
        gatWriterClient.clearDebt(cardNumber);
    }

    private void postupakKodUalazaWelness() throws CommunicationException, GatException {
        final String cardNumber = getCardNumber();
        Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();
        artikli.put(new Artikal("234","gat wellnes"), 1);
        gatWriterClient.writeArtikliMap(cardNumber, artikli);
    }

    private void postupakKodNaplatePrekoGAT() throws CommunicationException, GatException {
         final String cardNumber = getCardNumber();

         DataStorageService dataStorage = new GatDataStorageServiceImpl(gatWriterClient);

        Map<Artikal, Integer> artikli = new HashMap<Artikal, Integer>();


        artikli.put(new Artikal("234","POS TEST ARTIKAL"), 2);

        gatWriterClient.writeArtikliMap(cardNumber, artikli);
      


    }



    /**
     * Reads the card once through the client. A null number becomes a PluginException with a
     * Croatian error text; otherwise the number is echoed inside the dashed frame and returned.
     */
    private String getCardNumber() throws CommunicationException, GatException {
        final String cardNumber = gatWriterClient.getCardNumber();
        if (null == cardNumber) {
            throw new PluginException("Greška pri čitanju kartice!");
        }
        out(cardNumber);
        return cardNumber;
    }
    
   
    /**
     * Frames the message between two dashed lines so it stands out in console output.
     */
    private void out(String message) {
        System.out.println("----------------------------------------------");
        System.out.println(message);
         System.out.println("----------------------------------------------");
    }



    private void testBeep() throws CommunicationException, GatException {
        gatWriterClient.beepOk();
        gatWriterClient.beepError();
    }
}
