// Stand-in for the POS program that loads this plug-in (not the POS's own code): sends an XML message over TCP and reads the reply up to its closing tag.
package hr.taltalix.littleserver.net;

import hr.taltalix.pos.communication.CommunicationException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XmlCommunicationClient {

    private static final Log LOG = LogFactory.getLog(XmlCommunicationClient.class);

    private final String host;
    private final int port;
    private final String tag;
    private Socket socket;

    /**
     * Opens its own socket to host:port; replies end with the closing tag named tag.
     */
    public XmlCommunicationClient(String host, int port, String tag) {
        this.host = host;
        this.port = port;
        this.tag = tag;
        try {
            socket = new Socket(host, port);
        } catch (IOException e) {
            LOG.warn("Cannot connect to " + host + ":" + port + ": " + e.getMessage());
        }
    }

    public boolean isConnected() {
        return null != socket && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Sends data over this client's socket (opened again if it was lost) and returns the reply.
     */
    public synchronized String sendData(String data) throws CommunicationException {
        try {
            if (!isConnected()) {
                socket = new Socket(host, port);
            }
            return exchange(socket, data, tag);
        } catch (IOException e) {
            close();
            throw new CommunicationException("Communication with " + host + ":" + port + " failed: " + e.getMessage(), e);
        }
    }

    public void close() {
        if (null == socket) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            LOG.warn("Closing the socket failed: " + e.getMessage());
        }
        socket = null;
    }

    /**
     * Opens a socket, sends data, returns the reply read up to the closing tag and closes the socket.
     */
    public static String sendData(String host, int port, String data, String tag) throws CommunicationException {
        try (Socket socket = new Socket(host, port)) {
            return exchange(socket, data, tag);
        } catch (IOException e) {
            throw new CommunicationException("Communication with " + host + ":" + port + " failed: " + e.getMessage(), e);
        }
    }

    private static String exchange(Socket socket, String data, String tag) throws IOException {
        Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        out.write(data);
        out.write("\n");
        out.flush();
        Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        String end = "</" + tag + ">";
        StringBuilder reply = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            reply.append((char) c);
            if (reply.length() >= end.length() && reply.lastIndexOf(end) == reply.length() - end.length()) {
                return reply.toString();
            }
        }
        if (reply.length() == 0) {
            throw new IOException("The connection was closed without a reply.");
        }
        return reply.toString();
    }
}
