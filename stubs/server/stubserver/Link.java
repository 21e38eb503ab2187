// Stand-in server: one TCP connection in the client's framing (network/CSocket): reads whole
// packets by their [u16 kind][u16 size] head and writes whole packets, one writer at a time.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

final class Link {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    Link(Socket socket) throws IOException {
        this.socket = socket;
        socket.setTcpNoDelay(true);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** The next whole packet; throws at the end of the stream or on a head no client sends. */
    byte[] read() throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        int kind = (head[0] & 0xff) | (head[1] & 0xff) << 8;
        int size = (head[2] & 0xff) | (head[3] & 0xff) << 8;
        if (kind < 10000 || size < 4) throw new IOException("bad packet head " + kind + "/" + size);
        byte[] p = new byte[size];
        System.arraycopy(head, 0, p, 0, 4);
        in.readFully(p, 4, size - 4);
        return p;
    }

    /** Sends packets in order; a failed write closes the link, and its reader then ends. */
    synchronized void send(byte[]... packets) {
        try {
            for (byte[] p : packets) out.write(p);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
