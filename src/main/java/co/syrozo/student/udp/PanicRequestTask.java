/*
 * Performs one UDP exchange on its own thread. It sends the payload to the host and port, waits
 * for two reply datagrams in turn, and posts each reply to the handler, whose thread receives
 * them. The done message is posted last in every outcome.
 */
package co.syrozo.student.udp;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/*
 * Sends one payload to the university's server over UDP and hands its answers
 * to the handler: what=0 the status, what=1 the message (or "no_responce"),
 * what=2 when done.
 */
public class PanicRequestTask extends Thread {

    /**
     * Milliseconds per receive, so the two replies together may take up to six seconds.
     */
    private static final int TIMEOUT = 3000;

    private String payload;
    private String host;
    private int port;
    private Handler handler;

    public PanicRequestTask(String payload, String host, int port, Handler handler) {
        this.payload = payload;
        this.host = host;
        this.port = port;
        this.handler = handler;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            byte[] data = payload.getBytes();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            // A timeout on this first receive skips both posts, so the handler gets no what=0,
            // only the timeout text and then the done message.
            handler.obtainMessage(0, receive(socket)).sendToTarget();
            handler.obtainMessage(1, receive(socket)).sendToTarget();
        } catch (SocketTimeoutException e) {
            handler.obtainMessage(1, "no_responce").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(0, e.toString()).sendToTarget();
        } finally {
            if (socket != null) {
                socket.close();
            }
            handler.sendEmptyMessage(2);
        }
    }

    private String receive(DatagramSocket socket) throws java.io.IOException {
        // Bytes past 1024 in a reply are discarded by the datagram socket.
        byte[] buffer = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength());
    }
}
