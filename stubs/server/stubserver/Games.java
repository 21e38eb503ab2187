// Stand-in server: the games list (games/CGamesView: 36010 -> 36015, 36025 {u16 nSlot, 54-byte
// TMODSRec rows}, 36020), watching (games/CWatchBoard: 24030 into a game's room, 40005 out; the
// room's chat is Rooms.chat) and the players the server runs itself: each record file of
// stubs/server/games/ is a pair of them playing that game, a move per World.pace, then, a few
// moves' time after its end, again as a new game (each end goes to Records). One thread moves them
// and the broadcasts (Live).
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Games {
    static final Path DIR = Path.of("stubs/server/games");
    /** Paces a finished game of the residents stays in the list before they play it again. */
    private static final int REST = 5;
    /** Rows per 36025 packet: 6 + 150 x 54 bytes stays under Pkt.MAX. */
    private static final int ROWS = 150;

    private Games() {
    }

    static void sendList(World w, User to) {
        List<Game> games = w.games();
        games = games.subList(0, Math.min(ROWS, games.size()));
        Pkt p = Pkt.out(36025, 6 + 54 * games.size()).u16(games.size());
        for (Game g : games) g.writeRow(p);
        to.send(Pkt.head(36015, to.iuid), p.done(), Pkt.head(36020, to.iuid));
    }

    /** 24030 TMovePacket {IUID, Slot} (Rooms has moved the user): a game or a relay there is shown to him. */
    static void enter(World w, User u, int slot) {
        leave(w, u);
        for (Game g : w.games())
            if (g.slot == slot && !g.has(u)) g.watch(u);
        for (Live l : w.lives)
            if (l.slot == slot && slot != 0) l.watch(u);
    }

    /** 40005 TStopPacket, 62055 and a closed connection: the user watches nothing now. */
    static void leave(World w, User u) {
        for (Game g : w.games()) g.leave(u);
        for (Live l : w.lives) l.leave(u);
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".sgf")).sorted().collect(Collectors.toList());
        }
    }

    /** Reads the records, starts the residents' games and the broadcasts; the thread ends when interrupted. */
    static Thread start(World w) throws IOException {
        List<Pair> pairs = new ArrayList<>();
        for (Path f : files(DIR)) pairs.add(new Pair(w, Sgf.read(f)));
        Live.load(w);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    synchronized (w) {
                        w.wait(Math.max(1, w.pace / 2));
                    }
                    for (Live l : w.lives) l.sendDue();
                    synchronized (w) {
                        w.wait(Math.max(1, w.pace - w.pace / 2));
                    }
                    for (Pair p : pairs) p.step();
                    for (Live l : w.lives) l.step();
                }
            } catch (InterruptedException e) {
                // the server stopped
            }
        }, "stubserver-games");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Two residents playing a record, in no lobby. */
    private static final class Pair {
        final World w;
        final Sgf rec;
        final User black, white;
        Game game;
        int rest;

        Pair(World w, Sgf rec) {
            this.w = w;
            this.rec = rec;
            black = rec.player(w, "B");
            white = rec.player(w, "W");
            game = w.newGame(black, white);
        }

        void step() {
            if (game.result == null) {
                int n = game.moves.size();
                if (n < rec.moves.size()) game.play(rec.moves.get(n)[0], rec.moves.get(n)[1]);
                else {
                    game.end(rec.get("RE"));
                    Records.add(w, black, white, game.result, 0, Game.KOMI, game.moves);
                }
            } else if (++rest > REST) {
                rest = 0;
                w.endGame(game);
                game = w.newGame(black, white);
            }
        }
    }
}
