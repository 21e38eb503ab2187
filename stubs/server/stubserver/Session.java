// Stand-in server: one client connection, run on its own thread: reads packets and hands each to
// handle() until the client closes the connection or the server stops.
package stubserver;

import java.io.IOException;

abstract class Session implements Runnable {
    final StubServer server;
    final World world;
    final Link link;

    Session(StubServer server, Link link) {
        this.server = server;
        this.world = server.world;
        this.link = link;
    }

    abstract void handle(Pkt p);

    /** Runs once the connection has ended. */
    void closed() {
    }

    @Override
    public void run() {
        try {
            while (true) {
                Pkt p = Pkt.in(link.read());
                StubServer.log(getClass().getSimpleName() + " <- " + p.kind());
                handle(p);
            }
        } catch (IOException e) {
            // the client closed, or the server stopped
        } finally {
            link.close();
            closed();
            server.forget(link);
        }
    }
}
