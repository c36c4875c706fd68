package hr.taltalix.wellness_protrade.communication;

import hr.taltalix.littleserver.net.XmlCommunicationClient;
import hr.taltalix.pos.communication.CommunicationException;

public class SocketClientTest {
    /**
     * Manual check that sends one writecard request to a server on local port 33061 and prints the
     * reply.
     */
    public static void main(String[] args) throws CommunicationException {
        System.out.println("Sent:");
        System.out.println("Received:");
        final String request = "<gatwriter>\n" +
                "   <request id=\"writecard\">\n" +
                "       <serviceid>500</serviceid>\n" +
                "       <uid>1492897704</uid>\n" +
                "   </request>\n" +
                "</gatwriter>";
        System.out.println(XmlCommunicationClient.sendData("127.0.0.1", GatWriterConnectionProvider.DEFAULT_PORT, request, "gatwriter"));


    }
}
