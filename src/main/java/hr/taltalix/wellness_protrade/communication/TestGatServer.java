/*
 * Minimal GAT writer server for local testing. The constructor binds the port and never returns,
 * accepting connections forever and giving each one its own thread. Each thread reads a single
 * request up to the closing gatwriter tag and passes it to the RequestProcessor chain. It then
 * writes the reply without a trailing newline and closes the socket, so every connection carries
 * exactly one request.
 */
package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.pos.communication.CommunicationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

public class TestGatServer {

    /**
     * Total idle budget for one read. The counter is never reset when bytes arrive, so 300 pauses
     * of 100 ms across the whole request end it.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    private static final int SLEEP_MILLIS = 100;
    private int port;
    private RequestProcessor requestProcessor;

    public TestGatServer(int port, RequestProcessor requestProcessor) throws IOException {
        this.port = port;
        this.requestProcessor = requestProcessor;
        initialize();
    }

    private void initialize() throws IOException {
        ServerSocket serverSocket = new ServerSocket(port);
        System.out.println("Listeneing to port " + port);
        while(true) {
            final Socket socket = serverSocket.accept();
            if (null == socket) continue;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure, including a timeout or a processor exception, ends only
                        // this thread, and the finally block still closes the socket.
                        processRequest(socket);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("Thread will be destroyed!");
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }


    public static void main(String[] args) throws IOException {
        // Requests enter at GetCardNumberRequestProcessor. Each processor answers its own request
        // id and passes any other on; DefaultRequestProcessor ends the chain.
        new TestGatServer(GatWriterConnectionProvider.DEFAULT_PORT, new GetCardNumberRequestProcessor(
                new ClearCardRequestProcessor(
                        new WriteCardRequestProcessor(
                                new ClearExcessListRequestProcessor(
                                        new GetExcessListRequestProcessor(
                                                new IsStationaryRequestProcessor(
                                                        new DefaultRequestProcessor())))))));
    }

    private void processRequest(Socket socket) throws IOException, CommunicationException {
        System.out.println("Accepted");
        InputStream input = socket.getInputStream();
        PrintStream output = new PrintStream(socket.getOutputStream());
        // The reply is printed without a newline. A client that reads lines sees its last line
        // only when the stream ends as the connection closes.
        output.print(requestProcessor.processRequest(read(input)));
        input.close();
        output.close();
    }

    /**
     * Polls available() instead of blocking so that idle time can be counted. Each byte read
     * becomes one char. Returns as soon as the closing tag appears anywhere in the text read so
     * far, leaving any later bytes unread.
     */
    private String read(InputStream input) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        int pauseLength = 0;
        while (true) {
            if (0 < input.available()) {
                stringBuilder.append((char) input.read());
                if (stringBuilder.indexOf("</gatwriter>") > -1) {
                    return stringBuilder.toString();
                }
                continue;
            }
            try {
                if (pauseLength >= TIMEOUT_MILLIS) {
                    throw new IOException("Server is not respondiong!");
                }
                pauseLength += SLEEP_MILLIS;
                Thread.sleep(SLEEP_MILLIS);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked and reaches the thread's handler like any
                // other failure.
                throw new RuntimeException(e);
            }
        }

    }
}
