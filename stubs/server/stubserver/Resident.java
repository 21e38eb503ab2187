// Stand-in server: a resident player, run by the server itself: a lobby user with no connection.
// It reacts to what the server sends it as a client would, each time a little later, so that a
// client gets one packet at a time: it accepts every invitation, agrees to rules of up to
// MAX_BASE seconds' base time and refuses longer ones (32050), answers each move with a legal
// move (never into its own eye) or, when it finds none or the opponent has passed, a pass, and
// agrees to counting. Its clock: it answers within a second, so it reports the time it started
// with. In auto match the nearest free resident proposes a quick game (byo-yomi only); one in the
// lobby comes into a room just made and greets it.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Resident extends User {
    /** id, nick and level of the residents every server starts with. */
    private static final String[][] SEATS = {
        { "sakura", "さくら", "3d" }, { "kenji", "健二", "1d" }, { "mari", "真理", "5k" }, { "goro", "吾郎", "12k" } };
    /** The longest base time a resident agrees to, in seconds. */
    static final int MAX_BASE = 30 * 60;
    /** How long a resident takes for each answer, in ms. */
    private static final int DELAY = 300;
    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-residents");
        t.setDaemon(true);
        return t;
    });

    private final World world;

    private Resident(World world, String[] seat) {
        super(world.newIuid(), null, seat[0], seat[1], Account.level(seat[2]), World.FLAG_JP, 0, null);
        this.world = world;
    }

    static void seat(World w) {
        for (String[] s : SEATS) w.enter(new Resident(w, s));
    }

    /** The resident nearest to the user's level that is in the lobby, free; or null. */
    static Resident free(World w, User near) {
        Resident best = null;
        synchronized (w) {
            for (User u : w.users())
                if (u instanceof Resident && u.slot == 0 && u.partner == null
                        && (best == null || gap(u, near) < gap(best, near)))
                    best = (Resident) u;
        }
        return best;
    }

    private static int gap(User a, User b) {
        return Math.abs(rank(a.glvl) - rank(b.glvl));
    }

    /** Kyu n = -n, dan n = n - 1, pro n = n + 9. */
    private static int rank(int glvl) {
        int n = glvl & 0x1f;
        return (glvl & 0x60) == 0 ? -n : (glvl & 0x40) != 0 ? n + 9 : n - 1;
    }

    /** 54000 TOWPaPacket from a user: a free resident proposes a game to it. */
    static void match(World w, User user) {
        Resident r = free(w, user);
        if (r != null) r.later(() -> r.answer(r.quickGame(user)));
    }

    /** A room was just made: this resident, come in, greets it. */
    void greet() {
        later(() -> Rooms.chat(world, this, "よろしくお願いします"));
    }

    @Override
    void send(byte[]... packets) {
        for (byte[] b : packets) later(() -> react(Pkt.in(b)));
    }

    private void later(Runnable r) {
        LATER.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                StubServer.log("resident " + name + ": " + e);
            }
        }, DELAY, TimeUnit.MILLISECONDS);
    }

    /** Sends a packet to the server, as a client does. */
    private void answer(byte[] packet) {
        Play.handle(world, this, Pkt.in(packet));
    }

    private void react(Pkt p) {
        switch (p.kind()) {
            case 31010: // invited: accepted, the call sent back as 31110
                answer(Pkt.in(p.bytes().clone()).u16(31110).bytes());
                break;
            case 45000: // rules proposed: agreed (45005) or refused (32050 {IUID = proposer, Para = self})
                if (p.at(18).u16() > MAX_BASE)
                    answer(Pkt.out(32050, 10).u16(p.at(4).u16()).u16(iuid).u8(0).u8(0).done());
                else
                    answer(Pkt.in(p.bytes().clone()).at(0).u16(45005).at(4).u16(iuid).bytes());
                break;
            case 45010: // the game starts
            case 45020: // a move, the opponent's or its own echoed
                Game g = world.game(p.at(p.kind() == 45010 ? 6 : 4).u16());
                if (g != null) play(g);
                break;
            case 46020: // counting asked
                Game c = world.game(p.at(6).u16());
                if (c != null) answer(counting(c));
                break;
            default:
                break;
        }
    }

    /** On its turn: a move; a pass after the opponent's pass; counting after two passes. */
    private void play(Game g) {
        byte[] move;
        synchronized (g) {
            int me = Play.stone(g, this);
            if (me == 0 || g.board == null || g.board.turn != me || world.game(g.number) != g) return;
            if (g.board.passes >= 2) {
                move = counting(g);
            } else {
                int[] at = g.board.passes == 1 ? null : choose(g.board, me, new Random(g.number * 1000L + g.moves.size()));
                int baseT = Play.rule(g, 18);
                move = Pkt.out(45020, 20).u16(g.number).u16(iuid).u8(me - 1).u8(me - 1).u16(g.moves.size() + 1)
                        .u8(at == null ? 0 : at[0]).u8(at == null ? 0 : at[1])
                        .u16(baseT > 0 ? baseT : Play.rule(g, 28)).u8(g.agreed[30]).u8(baseT > 0 ? 0 : 1).u8(0).u8(0).done();
            }
        }
        answer(move);
    }

    /** A legal point that is not its own eye, or null. */
    private static int[] choose(Goban b, int me, Random rnd) {
        List<int[]> points = new ArrayList<>();
        for (int y = 1; y <= b.size; y++)
            for (int x = 1; x <= b.size; x++)
                points.add(new int[] { x, y });
        Collections.shuffle(points, rnd);
        for (int[] q : points)
            if (b.at(q[0], q[1]) == 0 && !b.eye(q[0], q[1], me) && b.legal(q[0], q[1])) return q;
        return null;
    }

    /** 47100 TGegaPacket (384 bytes) agreeing to count; the server counts its own board. */
    private byte[] counting(Game g) {
        return Pkt.out(47100, 384).u16(iuid).u16(g.number).u8(0).u8(0).u8(0).u8(Play.stone(g, this) - 1).u8(g.board.size)
                .u8(g.agreed[15]).u16(Play.rule(g, 16)).u16(0).u16(0).zeros(361).u8(0).u8(0).u8(0).done();
    }

    /**
     * The 45000 TGameHPacket (160 bytes) a resident proposes in auto match: a friendly game
     * (GKind 1), even, 19 lines, komi 6.5, analysis and estimate allowed (RKind 0x30), no base
     * time and three byo-yomi periods of 10 seconds; the resident black, the user white.
     */
    private byte[] quickGame(User user) {
        return Pkt.out(45000, 160).u16(iuid).u16(0).u8(1).u8(0).u8(1).u8(0x30).u8(0).u8(0).u8(0).u8(0).u16(6)
                .u16(0).u16(0).u16(0).u8(3).u8(3).u8(0).u8(0).u16(10).u8(3).u8(0).u16(2).u16(0).zeros(16)
                .u8(31).zeros(11).str(name, 10).u16(iuid).str(user.name, 10).u16(user.iuid).zeros(72).done();
    }
}
