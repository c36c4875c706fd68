/*
 * Turns each GartWriterClient call into one or more GartRequest objects, wraps each with
 * TransmisionFactory, marshals it to XML with JAXB and sends it through
 * GatWriterConnectionProvider. Every public method follows the same path: build the request,
 * usually through uidRequest, pass it to send, then hand the reply to parse together with the id
 * that was sent, so a reply for a different id is rejected. The two card stores differ only in the
 * data id given to writeData, readData and clearData, and the three debt writes share sendDebt.
 * Faulty transport or replies become CommunicationException, and positive device error codes
 * become GatException. One JAXB context is built lazily and shared by all instances.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.pos.dto.GartRequest;
import hr.taltalix.pos.dto.GatWriter;
import hr.taltalix.pos.dto.TransmissionWrapper;
import hr.taltalix.pos.dto.factory.TransmisionFactory;
import hr.taltalix.wellness_protrade.GANTNER_MID_TYPES;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Sends one GAT Writer request per call over the shared GatWriterConnectionProvider socket. Amounts
 * go out in lipa, as whole numbers.
 */
public class GatWriterClient implements GartWriterClient {

    /**
     * Logs every request and reply at debug level, plus a warning for negative error codes and for
     * a failed close.
     */
    protected final static Log LOG = LogFactory.getLog(GatWriterClient.class);

    /**
     * Each constant is sent as the request id and is also the id that parse requires on the
     * reply's response element.
     */
    private static final String GET_CARD_NUMBER = "getcardnumber";
    private static final String CLEAR_CARD = "clearcard";
    private static final String WRITE_CARD = "writecard";
    private static final String IS_STATIONARY = "isstationary";
    private static final String GET_EXCESS_LIST = "getexcesslist";
    private static final String CLEAR_EXCESS_LIST = "clearexcesslist";
    private static final String WRITE_DATA = "writedata";
    private static final String READ_DATA = "readdata";
    private static final String CLEAR_DATA = "cleardata";
    private static final String INCREASE_DEBT = "increasedebt";
    private static final String DECREASE_DEBT = "decreasedebt";
    private static final String SET_DEBT = "setdebt";
    private static final String CLEAR_DEBT = "cleardebt";
    private static final String GET_DEBT = "getdebt";
    private static final String GET_CARD_STATUS = "getcardstatus";
    private static final String GET_CARD_INFO = "getcardinfo";
    private static final String CLEAR_LOCKER = "clearlocker";
    private static final String GET_LOCKER = "getlocker";
    private static final String BEEP = "beep";

    /**
     * parse looks for a RESPONSE child of the document element and compares its ID attribute with
     * the method that was sent.
     */
    private static final String RESPONSE = "response";
    private static final String ID = "id";

    /**
     * Each store of the card has its own data id.
     */
    private static final String DATA_ID_ARTIKLI = "1";
    private static final String DATA_ID_TROSAK = "2";

    /**
     * Flags are compared as text, so any other value, including null when the reply lacks the
     * child, reads as false.
     */
    private static final String YES = "1";

    /**
     * Passed to setMs and setLed by beep: the ok signal uses 200 and 1, the error signal 1000 and
     * 2.
     */
    private static final int BEEP_OK_MS = 200;
    private static final int BEEP_OK_LED = 1;
    private static final int BEEP_ERROR_MS = 1000;
    private static final int BEEP_ERROR_LED = 2;

    /**
     * Shared across instances and created on first use by getJaxbContext.
     */
    private static JAXBContext jaxbContext;

    /**
     * Instances hold no state of their own, so any instance reaches the same connection and JAXB
     * context.
     */
    public GatWriterClient() {
    }

    @Override
    public String getCardNumber() throws CommunicationException, GatException {
        GartRequest request = new GartRequest(GET_CARD_NUMBER);
        // The request carries no uid, and the result is the reply's uid child, or null if the
        // reply has none.
        return parse(send(request), GET_CARD_NUMBER, "uid");
    }

    @Override
    public void clearCard(String cardNumber) throws CommunicationException, GatException {
        // This form always uses the MIF medium type.
        clearCard(cardNumber, GANTNER_MID_TYPES.MIF);
    }

    @Override
    public void clearCard(String mediumID, GANTNER_MID_TYPES gantnerMidType) throws CommunicationException, GatException {
        GartRequest request = new GartRequest(CLEAR_CARD);
        request.setUid(mediumID);
        request.setMid(gantnerMidType.name());
        // A null parameter means only the error check matters, so the null result is ignored.
        parse(send(request), CLEAR_CARD, null);
    }

    @Override
    public void writeArtikliMap(String cardNumber, Map<Artikal, Integer> artikliMap) throws CommunicationException, GatException {
        // Sends one writecard request per entry in the map's iteration order. A failure stops the
        // loop, and entries sent before it are not undone.
        for (Map.Entry<Artikal, Integer> entry : artikliMap.entrySet()) {
            writeArtikal(cardNumber, entry.getKey().getSifra(), entry.getValue(), GANTNER_MID_TYPES.MIF);
        }
    }

    @Override
    public void writeArtikliList(String cardNumber, List<NarukvicaArtikalStavka> artikliList) throws CommunicationException, GatException {
        for (NarukvicaArtikalStavka stavka : artikliList) {
            // Same as writeArtikliList's map counterpart: one request per item in list order,
            // always with MIF.
            writeArtikal(cardNumber, stavka.getSifraArtikla(), stavka.getKolicina(), GANTNER_MID_TYPES.MIF);
        }
    }

    @Override
    public void writeArtikal(String cardNumber, String artikalCode, int kolicina, GANTNER_MID_TYPES gantnerMidType) throws CommunicationException, GatException {
        GartRequest request = new GartRequest(WRITE_CARD);
        request.setUid(cardNumber);
        request.setServiceId(artikalCode);
        // Here the amount is an item count, while sendDebt puts a sum in lipa into the same field.
        request.setAmount(kolicina);
        request.setMid(gantnerMidType.name());
        parse(send(request), WRITE_CARD, null);
    }

    @Override
    public boolean isStationary(String cardNumber) throws GatException, CommunicationException {
        return YES.equals(parse(send(uidRequest(IS_STATIONARY, cardNumber)), IS_STATIONARY, "isstationary"));
    }

    /**
     * The list is read by JAXB from the excesslist element; a reply without it gives an empty list.
     */
    @Override
    public List<Excess> getExcessList(String cardNumber) throws GatException, CommunicationException {
        // The raw reply is kept because it is read twice, first by parse for the error check and
        // then by JAXB.
        String response = send(uidRequest(GET_EXCESS_LIST, cardNumber));
        // Running parse first turns a device error into GatException before any unmarshalling is
        // tried.
        parse(response, GET_EXCESS_LIST, null);
        List<Excess> excessList = null;
        try {
            GatWriter gatWriter = getJaxbContext().createUnmarshaller()
                    .unmarshal(new StreamSource(new StringReader(response)), GatWriter.class).getValue();
            // A reply whose document has no gartner response section also ends in an empty list.
            if (null != gatWriter.getGartnerResponse()) {
                excessList = gatWriter.getGartnerResponse().getEcessList();
            }
        } catch (JAXBException e) {
            throw new CommunicationException("Neispravan odgovor GAT Writera: " + response, e);
        }
        // Callers always get a non-null list.
        return null == excessList ? new ArrayList<Excess>() : excessList;
    }

    @Override
    public void clearExcessList(String cardNumber) throws GatException, CommunicationException {
        parse(send(uidRequest(CLEAR_EXCESS_LIST, cardNumber)), CLEAR_EXCESS_LIST, null);
    }

    @Override
    public void writeArtikliToStorage(String cardNumber, String encodedArtikli) throws CommunicationException, GatException {
        // DATA_ID_ARTIKLI and DATA_ID_TROSAK keep the two stores apart, and all six storage
        // methods differ only in the id they pass.
        writeData(cardNumber, DATA_ID_ARTIKLI, encodedArtikli);
    }

    @Override
    public String getArtikliFromStorage(String cardNumber) throws CommunicationException, GatException {
        return readData(cardNumber, DATA_ID_ARTIKLI);
    }

    @Override
    public void clearArtikliFromStorage(String cardNumber) throws CommunicationException, GatException {
        clearData(cardNumber, DATA_ID_ARTIKLI);
    }

    @Override
    public void writeArtikliToStorageTrosak(String cardNumber, String encodedArtikli) throws CommunicationException, GatException {
        writeData(cardNumber, DATA_ID_TROSAK, encodedArtikli);
    }

    @Override
    public String getArtikliFromStorageTrosak(String cardNumber) throws CommunicationException, GatException {
        return readData(cardNumber, DATA_ID_TROSAK);
    }

    @Override
    public void clearArtikliFromStorageTrosak(String cardNumber) throws CommunicationException, GatException {
        clearData(cardNumber, DATA_ID_TROSAK);
    }

    @Override
    public void increaseDebt(String wrId, BigDecimal iznos) throws GatException, CommunicationException {
        sendDebt(INCREASE_DEBT, wrId, iznos);
    }

    @Override
    public void decreaseDebt(String wrId, BigDecimal iznos) throws GatException, CommunicationException {
        sendDebt(DECREASE_DEBT, wrId, iznos);
    }

    @Override
    public void clearDebt(String wrId) throws GatException, CommunicationException {
        // Clearing needs only the uid, so no amount is set.
        parse(send(uidRequest(CLEAR_DEBT, wrId)), CLEAR_DEBT, null);
    }

    /**
     * The debt in lipa; below 0 is credit. A reply without an amount counts as 0.
     */
    @Override
    public Long getDebt(String wrId) throws GatException, CommunicationException {
        String amount = parse(send(uidRequest(GET_DEBT, wrId)), GET_DEBT, "amount");
        // parse already trims the text, so whitespace alone also gives 0.
        if (null == amount || amount.length() == 0) {
            return 0L;
        }
        try {
            // For example, "1250" gives 1250 and "-300" gives -300; "12.50" is not a whole number
            // and becomes a CommunicationException.
            return Long.valueOf(amount);
        } catch (NumberFormatException e) {
            throw new CommunicationException("Neispravan iznos duga: " + amount, e);
        }
    }

    @Override
    public void setDebt(String wrId, BigDecimal iznos) throws GatException, CommunicationException {
        sendDebt(SET_DEBT, wrId, iznos);
    }

    @Override
    public void beepOk() throws CommunicationException, GatException {
        beep(BEEP_OK_MS, BEEP_OK_LED);
    }

    @Override
    public void beepError() throws CommunicationException, GatException {
        beep(BEEP_ERROR_MS, BEEP_ERROR_LED);
    }

    @Override
    public boolean isCardActive(String wrId) throws CommunicationException, GatException {
        // Active only when the status child reads exactly "1".
        return YES.equals(parse(send(uidRequest(GET_CARD_STATUS, wrId)), GET_CARD_STATUS, "status"));
    }

    /**
     * Not part of GartWriterClient, so callers need this concrete type to use it.
     */
    public String getCardInfo(String card) throws CommunicationException, GatException {
        return parse(send(uidRequest(GET_CARD_INFO, card)), GET_CARD_INFO, "value");
    }

    /**
     * Closes the provider's socket; the next request opens a new one.
     */
    @Override
    public void closeConnection() {
        try {
            // An IOException is only logged, so this method never throws a checked exception.
            GatWriterConnectionProvider.getInstance().stopConnection();
        } catch (IOException e) {
            LOG.warn("Closing the GAT Writer connection failed.", e);
        }
    }

    @Override
    public void clearLockerNumber(final String cardNumber, final int lockerNumber) throws CommunicationException, GatException {
        GartRequest request = uidRequest(CLEAR_LOCKER, cardNumber);
        // The int locker number is set on the request next to the card uid.
        request.setAllowLocker(lockerNumber);
        parse(send(request), CLEAR_LOCKER, null);
    }

    @Override
    public String getLockerNumber(final String cardNumber) throws CommunicationException, GatException {
        return parse(send(uidRequest(GET_LOCKER, cardNumber)), GET_LOCKER, "locker");
    }

    /**
     * Checks the reply to request method and returns the text of its child named parameter, or
     * null when there is no such child or parameter is null. A reply without a response element of
     * that id, or without errorcode or errormessage, is a CommunicationException. An errorcode
     * above 0 is a GatException, one below 0 a warning that is only logged.
     */
    public String parse(String response, String method, String parameter) throws CommunicationException, GatException {
        // A null or blank reply is rejected before any XML parsing.
        if (null == response || response.trim().length() == 0) {
            throw new CommunicationException("GAT Writer nije poslao odgovor!");
        }
        Document document;
        try {
            // A new DocumentBuilderFactory and builder are made on every call.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(response)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new CommunicationException("Neispravan odgovor GAT Writera: " + response, e);
        }
        // Only direct children of the document element are searched, so a response element nested
        // deeper is not found.
        Element responseElement = (Element) AbstractGatRequestProcessor.getChildByName(document.getDocumentElement().getChildNodes(), RESPONSE);
        if (null == responseElement) {
            throw new CommunicationException("Odgovor GAT Writera nema response: " + response);
        }
        // A null method always fails here, so every caller must pass the id it sent.
        if (null == method || !method.equals(responseElement.getAttribute(ID))) {
            throw new CommunicationException("Odgovor GAT Writera nije za " + method + ": " + response);
        }
        NodeList children = responseElement.getChildNodes();
        Node errorCodeNode = AbstractGatRequestProcessor.getChildByName(children, AbstractGatRequestProcessor.ERRORCODE);
        Node errorMessageNode = AbstractGatRequestProcessor.getChildByName(children, AbstractGatRequestProcessor.ERRORMESSAGE);
        if (null == errorCodeNode || null == errorMessageNode) {
            throw new CommunicationException("Odgovor GAT Writera nema errorcode ili errormessage: " + response);
        }
        int errorCode;
        try {
            // For example, " 3 " parses as 3, while "abc" or an empty code becomes a
            // CommunicationException.
            errorCode = Integer.parseInt(errorCodeNode.getTextContent().trim());
        } catch (NumberFormatException e) {
            throw new CommunicationException("Neispravan errorcode GAT Writera: " + response, e);
        }
        String errorMessage = errorMessageNode.getTextContent().trim();
        // For example, code 3 throws GatException(3, message), code -1 is logged and the call goes
        // on, and 0 goes on silently.
        if (errorCode > 0) {
            throw new GatException(errorCode, errorMessage);
        }
        if (errorCode < 0) {
            LOG.warn("GAT Writer " + method + ": " + errorCode + " " + errorMessage);
        }
        // Callers that need only success pass null and skip the lookup.
        if (null == parameter) {
            return null;
        }
        Node parameterNode = AbstractGatRequestProcessor.getChildByName(children, parameter);
        // The value is looked up among the same response children as errorcode and errormessage.
        return null == parameterNode ? null : parameterNode.getTextContent().trim();
    }

    /**
     * Each store operation is a single request whose dataId selects the store; the value is set
     * only for writes.
     */
    private void writeData(String cardNumber, String dataId, String value) throws CommunicationException, GatException {
        GartRequest request = uidRequest(WRITE_DATA, cardNumber);
        request.setDataId(dataId);
        request.setValue(value);
        parse(send(request), WRITE_DATA, null);
    }

    private String readData(String cardNumber, String dataId) throws CommunicationException, GatException {
        GartRequest request = uidRequest(READ_DATA, cardNumber);
        request.setDataId(dataId);
        // Returns the value child as trimmed text, or null when the reply has none.
        return parse(send(request), READ_DATA, "value");
    }

    private void clearData(String cardNumber, String dataId) throws CommunicationException, GatException {
        GartRequest request = uidRequest(CLEAR_DATA, cardNumber);
        request.setDataId(dataId);
        parse(send(request), CLEAR_DATA, null);
    }

    /**
     * The amount is already in lipa and goes out as a whole number.
     */
    private void sendDebt(String id, String wrId, BigDecimal lipa) throws CommunicationException, GatException {
        GartRequest request = uidRequest(id, wrId);
        // HALF_UP gives 12.5 to 13, 12.49 to 12 and -2.5 to -3. A value outside int range throws
        // ArithmeticException, which is unchecked and reaches the caller as it is.
        request.setAmount(lipa.setScale(0, RoundingMode.HALF_UP).intValueExact());
        parse(send(request), id, null);
    }

    /**
     * Neither beep takes a uid, so it is not tied to a card number.
     */
    private void beep(int ms, int led) throws CommunicationException, GatException {
        GartRequest request = new GartRequest(BEEP);
        request.setMs(ms);
        request.setLed(led);
        parse(send(request), BEEP, null);
    }

    /**
     * Sets only the id and the uid; callers add any other fields afterwards.
     */
    private GartRequest uidRequest(String id, String uid) {
        GartRequest request = new GartRequest(id);
        request.setUid(uid);
        return request;
    }

    /**
     * An IOException or an empty reply becomes a CommunicationException.
     */
    private String send(GartRequest request) throws CommunicationException {
        TransmissionWrapper wrapper = TransmisionFactory.getInstance().createWrapper(request);
        String xml;
        try {
            Marshaller marshaller = getJaxbContext().createMarshaller();
            // The XML is marshalled without line breaks or indentation.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
            StringWriter writer = new StringWriter();
            marshaller.marshal(wrapper, writer);
            xml = writer.toString();
        } catch (JAXBException e) {
            throw new CommunicationException("Zahtjev za GAT Writer nije moguće složiti!", e);
        }
        String response;
        try {
            LOG.debug("GAT Writer request: " + xml);
            // Reaches the connection through its singleton, so every instance uses the same
            // provider.
            response = GatWriterConnectionProvider.getInstance().sendRequest(xml);
            LOG.debug("GAT Writer response: " + response);
        } catch (IOException e) {
            throw new CommunicationException("Greška u komunikaciji s GAT Writerom: " + e.getMessage(), e);
        }
        // Only null or zero length is caught here; a whitespace-only reply passes and is then
        // rejected by parse.
        if (null == response || response.length() == 0) {
            throw new CommunicationException("GAT Writer nije poslao odgovor!");
        }
        return response;
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single context and later calls
     * return the cached one.
     */
    private static synchronized JAXBContext getJaxbContext() throws JAXBException {
        if (null == jaxbContext) {
            // TransmissionWrapper is needed to marshal requests and GatWriter to unmarshal the
            // excess list reply.
            jaxbContext = JAXBContext.newInstance(TransmissionWrapper.class, GatWriter.class);
        }
        return jaxbContext;
    }
}
