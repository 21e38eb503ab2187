// Stand-in server: live broadcasts (live/CLiveView, CLiveBoard) of the record files in
// stubs/server/live/, a move per World.pace from the server's start, with the files' commentary.
// The first file is the commented broadcast of slot 0 (62060 enters it: TGCastPacket 62010, the
// moves so far 62020, new moves 62015, commentary 62005 and reference diagrams 62000, the result
// 62080; 62055 leaves; a move's diagram comes half a pace after its comment); the others are
// relays in rooms of their own (24030 enters: TGLivePacket 62520, 62540, 62530, 62550). The
// list: 36050 -> 36055, 36065 {u16 nLive, 110-byte TMODLRec}, 36060.
package stubserver;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Live {
    static final Path DIR = Path.of("stubs/server/live");

    final int slot;
    final Sgf rec;
    final User black, white;
    final Set<User> watchers = new LinkedHashSet<>();
    /** Moves broadcast so far. */
    int played;
    boolean ended;
    /** The last move's reference diagram while it is held back (see step), else null. */
    private byte[] due;

    private Live(int slot, Sgf rec, World w) {
        this.slot = slot;
        this.rec = rec;
        black = rec.player(w, "B");
        white = rec.player(w, "W");
    }

    static void load(World w) throws IOException {
        List<Path> files = Games.files(DIR);
        for (int i = 0; i < files.size(); i++)
            w.lives.add(new Live(i == 0 ? 0 : w.newSlot(), Sgf.read(files.get(i)), w));
    }

    static void sendList(World w, User to) {
        Pkt p = Pkt.out(36065, 6 + 110 * w.lives.size()).u16(w.lives.size());
        for (Live l : w.lives) l.writeRow(p);
        to.send(Pkt.head(36055, to.iuid), p.done(), Pkt.head(36060, to.iuid));
    }

    /** 62060: the user enters the commented broadcast. */
    static void enterCast(World w, User u) {
        Games.leave(w, u);
        for (Live l : w.lives)
            if (l.slot == 0) l.watch(u);
    }

    /** The cast's kind of a packet, or the relay's. */
    private int kind(int cast, int relay) {
        return slot == 0 ? cast : relay;
    }

    /** 110-byte TMODLRec {SlotN, nUser, MoveS, Handi, BLang, WLang, BGlvl, WGlvl, BetST, Ended, SLang, ParaB, names, nicks, GInfo}. */
    synchronized void writeRow(Pkt p) {
        p.u16(slot).u16(watchers.size()).u16(played).u16(0).u8(black.lang).u8(white.lang).u8(black.glvl).u8(white.glvl)
                .u8(0).u8(ended ? 1 : 0).u8(World.FLAG_JP).u8(0)
                .str(black.name, 16).str(white.name, 16).str(black.nick, 16).str(white.nick, 16).str(rec.get("GN"), 30);
    }

    /** 62010 TGCastPacket (152 bytes as the client reads it) or 62520 TGLivePacket (124). */
    private byte[] header() {
        int b = Game.BASE_T, c = Game.TICK_C;
        Pkt p = slot == 0
                ? Pkt.out(62010, 152).u8(0).u8(0).u16(Game.KOMI).u16(b).u16(b).u16(b).u8(c).u8(c).u8(0).u8(0)
                        .u8(Game.TICK_T).u8(c).u8(2).u8(0) // TickT, TickC, nGoer, DiedP
                        .str(black.name, 16).str(white.name, 16).str(black.nick, 16).str(white.nick, 16)
                : Pkt.out(62520, 124).u16(slot).u16(0).u16(0).u8(0).u8(0).u16(Game.KOMI).u16(b).u16(b).u16(b)
                        .u8(c).u8(c).u8(0).u8(0).u16(Game.TICK_T).u8(c).u8(0).u8(2).u8(0) // TickT, TickC, TKind, nGoer, DiedP
                        .str(black.name, 10).str(white.name, 10).str(black.nick, 10).str(white.nick, 10);
        // BLang, WLang, BGlvl, WGlvl, SLang, MaxBK..WOver (ParaB 0: 19 lines), relay: BUPnt, WUPnt
        p.u8(black.lang).u8(white.lang).u8(black.glvl).u8(white.glvl).u8(World.FLAG_JP).zeros(slot == 0 ? 9 : 13);
        p.u16(played).str(rec.get("GN"), 30);
        if (slot == 0) p.str("", 16); // HName
        return p.u8(ended ? 1 : 0).zeros(3).done();
    }

    /** 62020 or 62540 TGameIPacket: the moves so far in MoveP[0..MoveS-1]. */
    private byte[] record() {
        Pkt p = Pkt.out(kind(62020, 62540), 12 + 2 * played).u16(0).u16(slot).u16(played).zeros(2);
        for (int[] m : rec.moves.subList(0, played)) p.u8(m[0]).u8(m[1]);
        return p.done();
    }

    /** The commentary (62005) and the reference diagram (62000) after move n, as THelpPacket {IUID, Slot, TxtN, SeqN, ICnt, ChkS, Text}. */
    private byte[][] notes(int n) {
        String c = rec.comments.get(n), d = n == played && due != null ? null : rec.diagrams.get(n);
        byte[][] out = new byte[(c == null ? 0 : 1) + (d == null ? 0 : 1)][];
        if (c != null) out[0] = help(62005, n, c);
        if (d != null) out[out.length - 1] = help(62000, n, diagram(n, d, c == null ? "" : c));
        return out;
    }

    private byte[] help(int kind, int n, String text) {
        int len = text.getBytes(Pkt.SJIS).length;
        return Pkt.out(kind, 14 + len).u16(0).u16(slot).u16(0).u16(n).zeros(2).str(text, len).done();
    }

    /**
     * A diagram as live/CReviewBoard reads it: the move shown + 1 and the count of stones, each as
     * two letters (base 26), the stones as letter pairs ('A' + x from 1), "\!", no marks, "\!", the comment.
     */
    private static String diagram(int n, String stones, String comment) {
        StringBuilder s = new StringBuilder(two(n + 1)).append(two(stones.length() / 2));
        for (int i = 0; i + 1 < stones.length(); i += 2) {
            int[] pt = Sgf.point(stones, i);
            s.append((char) ('A' + pt[0])).append((char) ('A' + pt[1]));
        }
        return s + "\\!" + two(0) + "\\!" + comment;
    }

    private static String two(int n) {
        return "" + (char) ('A' + n / 26) + (char) ('A' + n % 26);
    }

    /** 62080 or 62550 TGRsltPacket {Game, RKind (1 points, 2 resignation, 3 time), Winer (1 black), DiffV[10]}. */
    private byte[] result() {
        String re = rec.get("RE");
        int kind = re.endsWith("R") ? 2 : re.endsWith("T") ? 3 : 1;
        return Pkt.out(kind(62080, 62550), 20).u16(slot).u8(kind).u8(rec.blackWon() == 1 ? 1 : 2)
                .str(kind == 1 ? re.substring(2) : "", 10).zeros(2).done();
    }

    /** A watcher enters: the header, then between 62030 and 62035 the moves and the notes so far, then the result if over. */
    synchronized void watch(User u) {
        watchers.add(u);
        u.send(header(), Pkt.head(62030, u.iuid), record());
        for (int n = 0; n <= played; n++) u.send(notes(n));
        u.send(Pkt.head(62035, u.iuid));
        if (ended) u.send(result());
    }

    synchronized void leave(User u) {
        watchers.remove(u);
    }

    /**
     * The next move with its notes (62015 or 62530 TGameMPacket), or at the end the result. A
     * diagram that follows a comment is held back for sendDue: the client keeps one help packet
     * at a time, so it must show the comment before the diagram comes.
     */
    synchronized void step() {
        if (played < rec.moves.size()) {
            int[] m = rec.moves.get(played++);
            send(Pkt.out(kind(62015, 62530), 20).u16(slot).u16(0).u8(played % 2).u8((played - 1) % 2).u16(played)
                    .u8(m[0]).u8(m[1]).u16(Game.BASE_T).u8(Game.TICK_C).zeros(3).done());
            byte[][] notes = notes(played);
            if (notes.length == 2) due = notes[1];
            send(due == null ? notes : new byte[][] { notes[0] });
        } else if (!ended) {
            ended = true;
            send(result());
        }
    }

    /** Half a pace after a move: the diagram held back by step. */
    synchronized void sendDue() {
        if (due != null) send(due);
        due = null;
    }

    private void send(byte[]... packets) {
        for (User u : watchers) u.send(packets);
    }
}
