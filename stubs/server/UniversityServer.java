// Stand-in for the university's UDP server, which commands its alarms: answers each datagram
// with "received", then with a response id of its own, and keeps what it was sent.
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UniversityServer extends Thread {
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final DatagramSocket socket;
    private int responseId = 1000;

    public UniversityServer() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                received.add(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
                reply(packet, "received");
                reply(packet, String.valueOf(++responseId));
            }
        } catch (IOException e) {
            socket.close();
        }
    }

    private void reply(DatagramPacket to, String answer) throws IOException {
        byte[] data = answer.getBytes("UTF-8");
        socket.send(new DatagramPacket(data, data.length, to.getSocketAddress()));
    }
}
