// Stand-in server for the client's DB server (port 7447) and game server (port 7002), listening
// on 127.0.0.1 only. Plain JDK, no dependencies. Tests start it in-process:
//     StubServer s = StubServer.start();  ...  s.stop();
// and from the project's root it runs on its own (see README):
//     javac -d /tmp/stubsrv stubs/server/stubserver/*.java && java -cp /tmp/stubsrv stubserver.StubServer
package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public final class StubServer {
    public static final int DB_PORT = 7447, GAME_PORT = 7002;
    public static final Path ACCOUNTS = Path.of("stubs/server/accounts.txt");
    private static final boolean VERBOSE = Boolean.getBoolean("stubserver.verbose");

    final World world;
    private final ServerSocket db, game;
    private final Set<Link> links = ConcurrentHashMap.newKeySet();
    private final Web web = Web.start();
    private final Thread games;

    private StubServer(World world) throws IOException {
        this.world = world;
        db = listen(DB_PORT);
        try {
            game = listen(GAME_PORT);
        } catch (IOException e) {
            db.close();
            throw e;
        }
        Resident.seat(world);
        games = Games.start(world);
        serve(db, DbSession::new);
        serve(game, GameSession::new);
    }

    /** Starts on both ports with the accounts of stubs/server/accounts.txt (relative to the project's root). */
    public static StubServer start() throws IOException {
        return start(ACCOUNTS);
    }

    public static StubServer start(Path accounts) throws IOException {
        return new StubServer(new World(accounts));
    }

    /** Closes both ports and every connection; the clients see their connections drop. */
    public void stop() {
        try {
            db.close();
            game.close();
        } catch (IOException ignored) {
        }
        links.forEach(Link::close);
        web.stop();
        games.interrupt();
    }

    /** For a test only: makes an account paid (or free again) from its next DB login on. */
    public void setPaid(String id, boolean paid) {
        synchronized (world) {
            world.account(id).setPaid(paid);
        }
    }

    /** For a test only: the account's level byte as the server stores it. */
    public int level(String id) {
        synchronized (world) {
            return world.account(id).level;
        }
    }

    /** For a test only: ms from one move to the next in the residents' games and the broadcasts. */
    public void pace(int ms) {
        synchronized (world) {
            world.pace = ms;
            world.notifyAll();
        }
    }

    /** For a test only: the names of the users connected now (the residents left out). */
    public List<String> online() {
        return world.users().stream().filter(u -> !(u instanceof Resident)).map(u -> u.name).collect(Collectors.toList());
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Path.of(args[0]) : ACCOUNTS);
        System.out.println("stand-in server on 127.0.0.1: DB " + DB_PORT + ", game " + GAME_PORT);
        Thread.currentThread().join(); // until killed
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        return ss;
    }

    private void serve(ServerSocket ss, BiFunction<StubServer, Link, Session> session) {
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Link link = new Link(s);
                    links.add(link);
                    daemon(session.apply(this, link), "stubserver-" + s.getLocalPort() + "-" + s.getPort());
                } catch (IOException e) {
                    // closed by stop(), or one connection failed to set up
                }
            }
        }, "stubserver-listen-" + ss.getLocalPort());
    }

    void forget(Link link) {
        links.remove(link);
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static void log(String msg) {
        if (VERBOSE) System.err.println("[stubserver] " + msg);
    }
}
