// Stand-in server: one game in a numbered room (its slot) between two users, residents or clients,
// and the users watching it: its row in the games list (TMODSRec) and the packets that show it
// (network/Protocol TGameHPacket 45010, TGameIPacket 45015, TGameMPacket 45020, TGEndPacket
// 46000 resignation or 46070 time). Every game is even, on 19 lines, komi 6.5, 10 min + 3 x 30 s.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Game {
    static final int BASE_T = 600, TICK_T = 30, TICK_C = 3, KOMI = 6;

    final int slot, number;
    final User black, white;
    /** The moves {x, y} from 1; {0, 0} is a pass. */
    final List<int[]> moves = new ArrayList<>();
    final Set<User> watchers = new LinkedHashSet<>();
    /** The result as a record writes it (B+R, W+T, ...); null while the game goes on. */
    String result;
    /** The rules its players agreed (their 45010 TGameHPacket, Play), or null for the ones above. */
    byte[] agreed;
    /** The board the server checks the players' moves on (Play), or null. */
    Goban board;

    Game(int slot, int number, User black, User white) {
        this.slot = slot;
        this.number = number;
        this.black = black;
        this.white = white;
    }

    /** 45010 TGameHPacket, 160 bytes: Mode 2 (going on), black in Pairs[0], white in Pairs[1]. */
    synchronized byte[] header() {
        if (agreed != null) return Pkt.in(agreed.clone()).at(34).u16(moves.size()).bytes();
        return Pkt.out(45010, 160).u16(black.iuid).u16(number).u8(World.FLAG_JP).u8(2)
                .u8(0).u8(0).u8(0).u8(moves.size() % 2)          // GKind, RKind, State (19 lines), NTurn
                .u8(0).u8(0).u16(KOMI)                            // Handi, KomiP, KomiV
                .u16(BASE_T).u16(BASE_T).u16(BASE_T)              // BaseT, BTime, WTime
                .u8(TICK_C).u8(TICK_C).u8(0).u8(0)                // BTick, WTick, BTicO, WTicO
                .u16(TICK_T).u8(TICK_C).u8(0).u16(2)              // TickT, TickC, TKind, nGoer
                .u16(moves.size()).u16(slot).zeros(10).i32(0)     // MoveS, GSlot, HSlot..DiedP, BPnt
                .zeros(12)                                        // SMode..ParaD, BetGP, ICnt, ChkS
                .str(black.name, 10).u16(black.iuid).str(white.name, 10).u16(white.iuid).zeros(72).done();
    }

    /** 45015 TGameIPacket: the moves so far in MoveP[1..MoveS]. */
    synchronized byte[] record() {
        Pkt p = Pkt.out(45015, 14 + 2 * moves.size()).u16(0).u16(number).u16(moves.size()).zeros(4);
        for (int[] m : moves) p.u8(m[0]).u8(m[1]);
        return p.done();
    }

    /** Plays the next move and shows it to everyone in the room: 45020 TGameMPacket. */
    synchronized void play(int x, int y) {
        moves.add(new int[] { x, y });
        int n = moves.size(), stone = (n - 1) % 2;
        send(Pkt.out(45020, 20).u16(number).u16((stone == 0 ? black : white).iuid).u8(n % 2).u8(stone)
                .u16(n).u8(x).u8(y).u16(BASE_T).u8(TICK_C).zeros(3).done());
    }

    /** Ends the game with the result re (B+R, W+T, ...) and tells everyone in the room. */
    synchronized void end(String re) {
        result = re;
        send(ending());
    }

    /** TGEndPacket {IUID (the loser), Game, Indx (1 black won, 0 white)}: 46070 on time, else 46000. */
    private byte[] ending() {
        int blackWon = result.startsWith("B") ? 1 : 0;
        return Pkt.out(result.endsWith("T") ? 46070 : 46000, 12)
                .u16((blackWon == 1 ? white : black).iuid).u16(number).u16(blackWon).zeros(2).done();
    }

    /** A watcher enters: the game so far, and its end if it is over. */
    synchronized void watch(User u) {
        watchers.add(u);
        u.send(header(), record());
        if (result != null) u.send(ending());
    }

    synchronized void leave(User u) {
        watchers.remove(u);
    }

    synchronized boolean has(User u) {
        return u == black || u == white || watchers.contains(u);
    }

    synchronized void send(byte[]... packets) {
        black.send(packets);
        white.send(packets);
        for (User w : watchers) w.send(packets);
    }

    /** The 54-byte TMODSRec {SlotN, GameN, nUser, MoveS, Handi, BetST, BLang, WLang, BGlvl, WGlvl, names, nicks}. */
    synchronized void writeRow(Pkt p) {
        p.u16(slot).u16(number).u16(watchers.size()).u16(moves.size()).u8(0).u8(0)
                .u8(black.lang).u8(white.lang).u8(black.glvl).u8(white.glvl)
                .str(black.name, 10).str(white.name, 10).str(black.nick, 10).str(white.nick, 10);
    }
}
