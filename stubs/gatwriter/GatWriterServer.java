// Stand-in for the GAT Writer wristband card writer (a device, not its maker's code): a TCP server that answers every request id of the protocol from per-card state kept in memory.
package gatwriter;

import hr.taltalix.wellness_protrade.communication.GartnerResponseCodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps one state per medium and uid: MIF wristbands come from the card file (or the console),
 * BR8 QR ticket codes are made on first use. A card becomes active when something is written to it
 * (articles, a store, debt, locker) and inactive when cleared with clearcard, which also wipes what
 * was written; the excess list comes only from the card file and has its own clear.
 * Card file lines: {@code uid [active] [excess=serviceid:quantity,...] [data=dataid:value] [locker=number] [stationary]};
 * the first card is on the reader at start.
 */
public class GatWriterServer {

    private static final Log LOG = LogFactory.getLog(GatWriterServer.class);

    public static final int DEFAULT_PORT = 33061;
    public static final String DEFAULT_CARD_FILE = "stubs/gatwriter/cards.txt";

    private static final String MIF = "MIF";
    private static final String BR8 = "BR8";

    /**
     * What the writer knows about one medium.
     */
    static class Card {
        final String mid;
        final String uid;
        boolean active;
        boolean stationary;
        long debt;
        String locker = "0";
        int allowLocker;
        final Map<String, Integer> articles = new LinkedHashMap<>();
        final Map<String, BigDecimal> excess = new LinkedHashMap<>();
        final Map<String, String> data = new LinkedHashMap<>();

        Card(String mid, String uid) {
            this.mid = mid;
            this.uid = uid;
        }
    }

    /**
     * Ends a request with the given code.
     */
    private static class Failure extends Exception {
        final GartnerResponseCodes code;

        Failure(GartnerResponseCodes code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    private final int port;
    private final String cardFile;
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private String cardOnReader;
    private ServerSocket serverSocket;

    /**
     * Port 0 takes a free port; see getPort after start.
     */
    public GatWriterServer(int port, String cardFile) {
        this.port = port;
        this.cardFile = cardFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String cardFile = args.length > 1 ? args[1] : DEFAULT_CARD_FILE;
        GatWriterServer server = new GatWriterServer(port, cardFile);
        server.start();
        System.out.println("GAT Writer stand-in on port " + server.getPort() + ", card on the reader: "
                + server.getCardOnReader() + ". Type 'card UID' to put another card on the reader, 'card' to take it off.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("card") && words.length <= 2) {
                server.putCardOnReader(words.length == 2 ? words[1] : null);
            } else if (words[0].length() > 0) {
                System.out.println("Unknown command. Use: card UID | card");
            }
        }
    }

    /**
     * Reads the card file and starts accepting connections, one thread per connection.
     */
    public synchronized void start() throws IOException {
        loadCards();
        serverSocket = new ServerSocket(port);
        LOG.info("GAT Writer stand-in listening on port " + serverSocket.getLocalPort() + ", cards from " + cardFile);
        Thread acceptThread = new Thread(this::acceptLoop, "gatwriter-accept");
        acceptThread.start();
    }

    public synchronized void stop() throws IOException {
        if (null != serverSocket) {
            serverSocket.close();
        }
        for (Socket socket : connections) {
            socket.close();
        }
        LOG.info("GAT Writer stand-in stopped.");
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized String getCardOnReader() {
        return cardOnReader;
    }

    /**
     * Puts the MIF card uid on the reader (a new uid is an empty card); null takes the card off.
     */
    public synchronized void putCardOnReader(String uid) {
        if (null != uid) {
            cards.computeIfAbsent(key(MIF, uid), k -> new Card(MIF, uid));
        }
        cardOnReader = uid;
        LOG.info(null == uid ? "No card on the reader." : "Card " + uid + " is on the reader.");
    }

    private void loadCards() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(cardFile), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            Card card = new Card(MIF, words[0]);
            for (int i = 1; i < words.length; i++) {
                String word = words[i];
                if (word.equals("stationary")) {
                    card.stationary = true;
                } else if (word.equals("active")) {
                    card.active = true;
                } else if (word.startsWith("locker=")) {
                    card.locker = word.substring("locker=".length());
                } else if (word.startsWith("data=")) {
                    String[] parts = word.substring("data=".length()).split(":", 2);
                    card.data.put(parts[0], parts[1]);
                } else if (word.startsWith("excess=")) {
                    for (String item : word.substring("excess=".length()).split(",")) {
                        String[] parts = item.split(":");
                        card.excess.merge(parts[0], new BigDecimal(parts[1]), BigDecimal::add);
                    }
                } else {
                    throw new IllegalArgumentException("Unknown word '" + word + "' in card file line: " + line);
                }
            }
            cards.put(key(MIF, card.uid), card);
            if (null == cardOnReader) {
                cardOnReader = card.uid;
            }
        }
        LOG.info("Read " + cards.size() + " cards; card on the reader: " + cardOnReader);
    }

    private void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    LOG.error("Accept failed.", e);
                }
                return;
            }
            connections.add(socket);
            Thread thread = new Thread(() -> serve(socket), "gatwriter-" + socket.getPort());
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Answers requests on one connection until the client closes it. A request ends with
     * {@code </Transmission>}, or with {@code </gatwriter>} when it is not wrapped.
     */
    private void serve(Socket socket) {
        LOG.info("Connection from " + socket.getRemoteSocketAddress());
        try (Socket s = socket) {
            Reader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            StringBuilder request = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (request.length() == 0 && Character.isWhitespace(c)) {
                    continue;
                }
                request.append((char) c);
                if (isComplete(request)) {
                    LOG.info("Request: " + request);
                    String reply = handle(request.toString());
                    LOG.info("Reply: " + reply);
                    out.write(reply);
                    out.write("\n");
                    out.flush();
                    request.setLength(0);
                }
            }
        } catch (SocketException e) {
            LOG.debug("Connection closed: " + e.getMessage());
        } catch (IOException e) {
            LOG.warn("Connection failed.", e);
        } finally {
            connections.remove(socket);
        }
        LOG.info("Connection from " + socket.getRemoteSocketAddress() + " closed.");
    }

    private static boolean isComplete(StringBuilder request) {
        String text = request.toString();
        if (text.endsWith("</Transmission>")) {
            return true;
        }
        return text.endsWith("</gatwriter>") && !text.contains("<Transmission");
    }

    /**
     * Answers one request, from the request element's id and child elements.
     */
    synchronized String handle(String requestXml) {
        Element request;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(requestXml)));
            NodeList requests = document.getElementsByTagName("request");
            if (requests.getLength() == 0) {
                return reply("", GartnerResponseCodes.GWE_XML_NO_REQUEST_NODE, "");
            }
            request = (Element) requests.item(0);
        } catch (Exception e) {
            return reply("", GartnerResponseCodes.GWE_XML_PARSE, "");
        }
        String id = request.getAttribute("id");
        try {
            return reply(id, GartnerResponseCodes.GW_OK, answer(id, request));
        } catch (Failure f) {
            if (null != f.getMessage()) {
                LOG.info(id + ": " + f.code.name() + " (" + f.getMessage() + ")");
            }
            return reply(id, f.code, "");
        }
    }

    /**
     * Does the work of one request and returns the reply fields.
     */
    private String answer(String id, Element request) throws Failure {
        switch (id) {
            case "getcardnumber":
                if (null == cardOnReader) {
                    throw new Failure(GartnerResponseCodes.GWE_DVC_NO_CARD, null);
                }
                return field("uid", cardOnReader);
            case "clearcard": {
                Card card = card(request);
                card.active = false;
                card.articles.clear();
                card.data.clear();
                card.debt = 0;
                card.locker = "0";
                card.allowLocker = 0;
                return "";
            }
            case "writecard": {
                Card card = card(request);
                String serviceId = required(request, "serviceid");
                int amount = number(request, "amount");
                if (amount < 0) {
                    throw new Failure(GartnerResponseCodes.GWE_XML_BAD_REQ_PARAM, "amount " + amount);
                }
                card.articles.merge(serviceId, amount, Integer::sum);
                card.active = true;
                return "";
            }
            case "isstationary":
                return field("isstationary", card(request).stationary ? "1" : "0");
            case "getexcesslist": {
                StringBuilder list = new StringBuilder("<excesslist>");
                for (Map.Entry<String, BigDecimal> e : card(request).excess.entrySet()) {
                    list.append("<excess>").append(field("serviceid", e.getKey()))
                            .append(field("quantity", e.getValue().toPlainString())).append("</excess>");
                }
                return list.append("</excesslist>").toString();
            }
            case "clearexcesslist":
                card(request).excess.clear();
                return "";
            case "writedata": {
                Card card = card(request);
                String dataId = required(request, "dataid");
                String value = child(request, "value");
                if (null == value) {
                    throw new Failure(GartnerResponseCodes.GWE_XML_NO_REQ_PARAM, "value");
                }
                card.data.put(dataId, value);
                card.active = true;
                return "";
            }
            case "readdata": {
                Card card = card(request);
                String value = card.data.get(required(request, "dataid"));
                if (null == value) {
                    throw new Failure(GartnerResponseCodes.GWW_NO_DATA, null);
                }
                return field("value", value);
            }
            case "cleardata": {
                Card card = card(request);
                card.data.remove(required(request, "dataid"));
                return "";
            }
            case "increasedebt":
            case "decreasedebt":
            case "setdebt": {
                Card card = card(request);
                int amount = number(request, "amount");
                card.debt = id.equals("setdebt") ? amount : id.equals("increasedebt") ? card.debt + amount : card.debt - amount;
                card.active = true;
                return "";
            }
            case "cleardebt":
                card(request).debt = 0;
                return "";
            case "getdebt":
                return field("amount", String.valueOf(card(request).debt));
            case "getcardstatus":
                return field("status", card(request).active ? "1" : "0");
            case "getcardinfo":
                return field("value", info(card(request)));
            case "clearlocker": {
                Card card = card(request);
                card.allowLocker = number(request, "allowlocker");
                card.locker = "0";
                card.active = true;
                return "";
            }
            case "getlocker":
                return field("locker", card(request).locker);
            case "beep":
                LOG.info("BEEP " + child(request, "ms") + " ms, led " + child(request, "led"));
                return "";
            default:
                throw new Failure(GartnerResponseCodes.GWE_XML_INVALID_REQUEST_ID, id);
        }
    }

    /**
     * The request's medium: a BR8 code is made on first use, a MIF card must be known.
     */
    private Card card(Element request) throws Failure {
        String uid = required(request, "uid");
        String mid = child(request, "mid");
        mid = null == mid || mid.isEmpty() ? MIF : mid;
        if (BR8.equals(mid)) {
            String br8 = mid;
            return cards.computeIfAbsent(key(br8, uid), k -> new Card(br8, uid));
        }
        if (!MIF.equals(mid)) {
            throw new Failure(GartnerResponseCodes.GWE_XML_BAD_REQ_PARAM, "mid " + mid);
        }
        Card card = cards.get(key(MIF, uid));
        if (null == card) {
            throw new Failure(GartnerResponseCodes.GWE_DVC_INVALID_CARD, "unknown card " + uid);
        }
        return card;
    }

    private static String info(Card card) {
        StringBuilder info = new StringBuilder();
        info.append("uid=").append(card.uid).append(";mid=").append(card.mid)
                .append(";active=").append(card.active ? 1 : 0)
                .append(";stationary=").append(card.stationary ? 1 : 0)
                .append(";debt=").append(card.debt)
                .append(";locker=").append(card.locker)
                .append(";allowlocker=").append(card.allowLocker)
                .append(";articles=").append(join(card.articles))
                .append(";excess=").append(join(card.excess))
                .append(";data=").append(String.join(",", card.data.keySet()));
        return info.toString();
    }

    private static String join(Map<String, ?> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(e.getKey()).append(':').append(e.getValue() instanceof BigDecimal
                    ? ((BigDecimal) e.getValue()).toPlainString() : e.getValue());
        }
        return text.toString();
    }

    private static String required(Element request, String name) throws Failure {
        String value = child(request, name);
        if (null == value || value.isEmpty()) {
            throw new Failure(GartnerResponseCodes.GWE_XML_NO_REQ_PARAM, name);
        }
        return value;
    }

    private static int number(Element request, String name) throws Failure {
        String value = required(request, name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Failure(GartnerResponseCodes.GWE_XML_BAD_REQ_PARAM, name + " " + value);
        }
    }

    private static String child(Element request, String name) {
        NodeList nodes = request.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase(name)) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    private static String key(String mid, String uid) {
        return mid + ":" + uid;
    }

    private static String reply(String id, GartnerResponseCodes code, String fields) {
        return "<gatwriter><response id=\"" + escape(id) + "\">"
                + field("errorcode", String.valueOf(code.getCode()))
                + field("errorconst", code.name())
                + field("errormessage", code.getMessage())
                + fields + "</response></gatwriter>";
    }

    private static String field(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
