package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.littleserver.net.XmlCommunicationClient;
import hr.taltalix.pos.model.event.naplata.WellnessStorageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GatWriterConnectionProvider {

    protected final static Log LOG = LogFactory.getLog(GatWriterConnectionProvider.class);
    
    private static final Preferences PREFS = WellnessStorageListener.PREFS;

    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 33061;
    public static final String RESPONSE_TAG = "gatwriter";


/**
 * Set by the first call to getInstance or getInstance2. Later changes to the preferences are not
 * picked up by this instance.
 */
private static GatWriterConnectionProvider connectionProvider;
 private String host;
    private int port;

    private XmlCommunicationClient communicationClient;
    private PrintWriter out;
 private BufferedReader in;
 private  Socket socket;
    private GatWriterConnectionProvider(String host, int port) {
        this.host = host;
        this.port = port;
        
    }

  public static synchronized GatWriterConnectionProvider getInstance() {
        if (null != connectionProvider) {
            return connectionProvider;
        }
        String host = PREFS.get("proxy.host", DEFAULT_HOST);
        int port = PREFS.getInt("proxy.port", DEFAULT_PORT);
        LOG.info("Creating connection provider.");
        connectionProvider = new GatWriterConnectionProvider(host, port);
        LOG.info(MessageFormat.format("Connection provider created ({0}:{1}).", host, port));
        return connectionProvider;
    }

     /**
      * Same lazy creation as getInstance, minus the log line that reports the chosen address.
      */
     public static synchronized GatWriterConnectionProvider getInstance2() {
        if (null != connectionProvider) {
            return connectionProvider;
        }
        String host = PREFS.get("proxy.host", DEFAULT_HOST);
        int port = PREFS.getInt("proxy.port", DEFAULT_PORT);
        LOG.info("Creating connection provider.");
        connectionProvider = new GatWriterConnectionProvider(host, port);
        return connectionProvider;
    }






    private boolean isConnected() {
        return null != communicationClient && communicationClient.isConnected();
    }
   /**
    * Synchronized so one request's write and read on the shared socket cannot interleave with
    * another's. A new socket is opened when none exists, it was closed locally, or the peer closed
    * it after an earlier reply (the request then gets no reply on the old socket and is sent again).
    */
   public synchronized String sendRequest(String request) throws IOException {
if(null == socket || socket.isClosed())
    {

  
   

    startConnection();



}
else
    {
    try {
        String reply = sendMessage(request);
        // An empty reply means readLine hit end of stream at once, which is how a socket the peer
        // has already closed shows up here.
        if (reply.length() > 0) {
            return reply;
        }
    } catch (IOException e) {
        LOG.debug("The GAT Writer connection was closed by the peer.", e);
    }
    stopConnection();
    startConnection();
}
// Both branches reach this line with a freshly opened socket. An IOException here propagates to
// the caller with no further retry.
return  sendMessage(request);

    }

    private  GatWriterConnectionProvider startConnection() throws IOException {

        socket = new  Socket(host, port);
        out = new PrintWriter(socket.getOutputStream(), true);
        in = new BufferedReader(
                new InputStreamReader(socket.getInputStream()));
        return this;
    }

    /**
     * The writer was built with autoflush, so println sends the request at once. Lines are
     * concatenated without their line breaks. Reading also stops at end of stream and returns
     * whatever text arrived.
     */
    private String sendMessage(String msg) throws IOException {
        LOG.debug("Sending data!");
        out.println(msg);
        LOG.debug("Sending finished!");
         StringBuilder sb = new StringBuilder();
        String res;
        // read lines until the closing response tag arrives
        //noinspection NestedAssignment
        while ((res = in.readLine()) != null) {
            sb.append(res);
            // The closing tag must end a line; trailing characters after it keep the loop reading.
            if (res.endsWith("</gatwriter>")) {
                break;
            }
        }
        return sb.toString();
        
    }

    /**
     * Closes the streams and the socket but keeps the references, so a later sendRequest sees
     * socket.isClosed() and opens a new socket. Returns quietly if no connection was ever made.
     */
    public void stopConnection() throws IOException {
        if(null == in)
        {
            return;
        }
        in.close();
        out.close();
         socket.close();

    }

    /**
     * Reuses the client while it reports connected; otherwise it builds a new one for the same
     * host and port, passing RESPONSE_TAG.
     */
    public XmlCommunicationClient getConnection() {
        if (isConnected()) {
            return communicationClient;
        }
        LOG.info("Creating new connection.");
        communicationClient = new XmlCommunicationClient(host, port, RESPONSE_TAG);
        LOG.info(MessageFormat.format("New connection created ({0}:{1}).", host, port));
        return communicationClient;
    }

    public void closeConnection() {
        communicationClient = null;
    }
}
