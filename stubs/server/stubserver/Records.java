// Stand-in server: the records of the games the server saw finish, as the DB server lists and sends
// them (mygibo/CMyGiboTabServer, CNetworkDB.getGiboList/getGibo): 20010 {u32 last-no} and 20015
// {Nick[10], pad 2, u32 last-no} -> 20025 TDBGiboIPkt (up to 50 records numbered below last-no,
// newest first; last-no 0 = from the newest; 20015 only those the nick or id played);
// 20020 {u32 GiboN} -> 20035 TDBGiboCPkt MoveP[1024]. Nothing is seeded: a record comes only
// from a game that ends, through Records.add, which whoever runs a game calls at its end.
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class Records {
    /** Rows of a 20025: the client reads exactly 50 of 52 bytes after a u8 count. */
    static final int ROWS = 50, ROW = 52, MOVES = 1024;

    final int number, date, time, bGlvl, wGlvl, winner, wkind, diff, handi, komi;
    final String black, white, blackNick, whiteNick;
    /** Two capitals per move, 'A' + x then 'A' + y: "AA" is a pass (CUtils.decordSGibo). */
    final String moves;
    final int moveCount;

    private Records(int number, User b, User w, String result, int handi, int komi, List<int[]> moves) {
        this.number = number;
        LocalDateTime now = LocalDateTime.now();
        date = now.getYear() * 10000 + now.getMonthValue() * 100 + now.getDayOfMonth();
        time = now.getHour() * 100 + now.getMinute();
        black = b.name;
        blackNick = b.nick;
        bGlvl = b.glvl;
        white = w.name;
        whiteNick = w.nick;
        wGlvl = w.glvl;
        // CUtils.getGameResult: Winer 1 black, 2 white, 0 none; WKind 1 resignation, 2 time, 3 counted
        winner = result.startsWith("B") ? 1 : result.startsWith("W") ? 2 : 0;
        wkind = result.endsWith("R") ? 1 : result.endsWith("T") ? 2 : 3;
        diff = wkind == 3 && winner != 0 ? (int) Double.parseDouble(result.substring(2)) : 0;
        this.handi = handi;
        this.komi = komi;
        StringBuilder s = new StringBuilder();
        for (int[] m : moves) s.append((char) ('A' + m[0])).append((char) ('A' + m[1]));
        this.moves = s.length() > MOVES ? s.substring(0, MOVES) : s.toString();
        moveCount = this.moves.length() / 2;
    }

    /**
     * Keeps the record of a game that has just ended; call it once per game, when its result is
     * known (a game stopped without a result has no record). Safe from any thread.
     *   black, white: the players (their id, nick and level go into the record);
     *   result: as a record writes it: "B+R"/"W+R" resignation, "B+T"/"W+T" time,
     *           "B+3.5"/"W+12" counted (the points), "0" a draw;
     *   handi: handicap stones (0 even), komi: KomiV as TGameHPacket carries it (6 for 6.5);
     *   moves: in order, {x, y} from 1 on 19 lines, {0, 0} a pass (as Game.moves holds them).
     * Returns the record's number (TGiboIRec.GiboN, from 1).
     */
    static int add(World w, User black, User white, String result, int handi, int komi, List<int[]> moves) {
        synchronized (w) {
            Records r = new Records(w.records.size() + 1, black, white, result, handi, komi, new ArrayList<>(moves));
            w.records.add(r);
            return r.number;
        }
    }

    /** 20010 / 20015: one page of the list; nick null for every player. */
    static byte[] list(World w, String nick, int lastNo) {
        List<Records> page = new ArrayList<>();
        synchronized (w) {
            for (int i = w.records.size() - 1; i >= 0 && page.size() < ROWS; i--) {
                Records r = w.records.get(i);
                if ((lastNo == 0 || r.number < lastNo) && (nick == null || r.played(nick))) page.add(r);
            }
        }
        Pkt p = Pkt.out(20025, 5 + ROWS * ROW).u8(page.size());
        for (Records r : page)
            // TGiboIRec as Protocol reads it: 3 bytes, GiboN, BName, WName, BGlvl, WGlvl, 2 bytes,
            // GDate, GTime, Winer, WKind, DiffV, Handi, BSize, KomiV, MoveS, GKind 1, BRPnt, WRPnt
            p.zeros(3).i32(r.number).str(r.black, 10).str(r.white, 10).u8(r.bGlvl).u8(r.wGlvl).zeros(2)
                    .i32(r.date).u16(r.time).u8(r.winner).u8(r.wkind).u16(r.diff).u8(r.handi).u8(19)
                    .u16(r.komi).u16(r.moveCount).u8(1).u16(0).u16(0);
        return p.zeros((ROWS - page.size()) * ROW).done();
    }

    /** 20020: the moves of record number; none for a number it does not have. */
    static byte[] moves(World w, int number) {
        String m = "";
        synchronized (w) {
            if (number >= 1 && number <= w.records.size()) m = w.records.get(number - 1).moves;
        }
        return Pkt.out(20035, 4 + MOVES).str(m, MOVES).done();
    }

    private boolean played(String nick) {
        return nick.equals(black) || nick.equals(white) || nick.equals(blackNick) || nick.equals(whiteNick);
    }
}
