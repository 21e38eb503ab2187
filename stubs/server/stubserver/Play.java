// Stand-in server: agreeing and playing a game (lobby/CLobbyView, lobby/CGameRule,
// games/CDaegukBoard, network/CNetwork): the invitation (31010; 31110 accepted, 31140 declined),
// the rules (45000 proposed, 45005 agreed, 32040 cancelled, 32050 refused), the start (45010),
// the moves and passes (45020, echoed to both players), resigning (46000), time over (46070),
// counting (46020 asked, 47100 counted here), auto match (54000) and a player's level (36075).
// A packet comes from a connected client or from a resident (Resident) alike.
package stubserver;

final class Play {
    private Play() {
    }

    static void handle(World w, User from, Pkt p) {
        switch (p.kind()) {
            case 31010: call(w, from, p); break;
            case 31110: accept(w, from, p); break;
            case 31140: case 32050: forward(w, from, p, p.kind() == 31140 ? 6 : 4); break;
            case 45000: propose(w, from, p); break;
            case 45005: start(w, from, p); break;
            case 32040: cancel(w, from); break;
            case 45020: move(w, from, p); break;
            case 46000: case 46070: lost(w, from, p); break;
            case 46020: ask(w, from, p); break;
            case 47100: count(w, from, p); break;
            case 54000: Resident.match(w, from); break;
            case 36075: level(w, from, p); break;
            default: StubServer.log("play: kind " + p.kind() + " not handled");
        }
    }

    /** 31010 TCallPacket {CUID, CCID, TUID, TCID, Slot}: to the invited user, or declined (31140) at once. */
    private static void call(World w, User from, Pkt p) {
        User to = w.user(p.at(8).u16());
        if (to == null || to == from) return;
        if (to.open == 5 || to.partner != null || w.gameOf(to) != null) {
            // TSMsgPacket {IUID = who declines, TUID = the inviter, TCID}, as CNetwork.rejectCG sends it
            from.send(Pkt.out(31140, 12).u16(to.iuid).u16(from.iuid).u16(from.cuid).u16(0).done());
            return;
        }
        to.send(p.bytes());
    }

    /** 31110 (the call sent back by the invited user): the inviter opens the rules (32020 {IUID = opponent}). */
    private static void accept(World w, User from, Pkt p) {
        User inviter = w.user(p.at(4).u16());
        if (inviter == null) return;
        synchronized (w) {
            inviter.partner = from;
            from.partner = inviter;
        }
        inviter.send(Pkt.head(32020, from.iuid));
    }

    /** 31140 TSMsgPacket and 32050 TOWPaPacket name their addressee at this offset. */
    private static void forward(World w, User from, Pkt p, int to) {
        User u = w.user(p.at(to).u16());
        part(w, from);
        if (u != null) u.send(p.bytes());
    }

    /** 45000 TGameHPacket: the proposed rules go to the other player of its Pairs (black at 64, white at 76). */
    private static void propose(World w, User from, Pkt p) {
        int b = p.at(74).u16(), wh = p.at(86).u16();
        User to = w.user(b == from.iuid ? wh : b);
        if (to == null || to == from) return;
        synchronized (w) {
            from.partner = to;
            to.partner = from;
        }
        to.send(p.bytes());
    }

    /** 45005 (the rules agreed, the negotiation not cancelled): the game starts, 45010 to both players, black Pairs[0], white Pairs[1]. */
    private static void start(World w, User from, Pkt p) {
        User black = w.user(p.at(74).u16()), white = w.user(p.at(86).u16());
        if (black == null || white == null || black == white || (from != black && from != white)
                || from.partner != (from == black ? white : black)) return;
        byte[] h = p.bytes().clone();
        int baseT = p.at(18).u16(), tickC = p.at(30).u8();
        // Kind, Mode 2 (playing), BTime, WTime, BTick, WTick, BTicO, WTicO, then nGoer 2 and MoveS 0
        Pkt.in(h).at(0).u16(45010).at(9).u8(2).at(20).u16(baseT).u16(baseT).u8(tickC).u8(tickC).u8(0).u8(0)
                .at(32).u16(2).u16(0);
        Game g;
        synchronized (w) {
            black.partner = white.partner = null;
            g = w.newGame(black, white);
            black.slot = white.slot = g.slot;
        }
        synchronized (g) {
            g.agreed = Pkt.in(h).at(6).u16(g.number).at(36).u16(g.slot).bytes();
            g.board = new Goban(Goban.LINES[h[12]], h[14]);
            g.send(g.agreed);
        }
    }

    /** A 16-bit field of the game's agreed rules (TGameHPacket), e.g. 16 komi, 18 base time, 28 byo-yomi time. */
    static int rule(Game g, int at) {
        return Pkt.in(g.agreed).at(at).u16();
    }

    /** 1 for black, 2 for white, 0 for anyone else. */
    static int stone(Game g, User u) {
        return u == g.black ? 1 : u == g.white ? 2 : 0;
    }

    /** 32040 {IUID}: the negotiation ends; the partner hears of it with the same packet. */
    private static void cancel(World w, User from) {
        User to = part(w, from);
        if (to != null) to.send(Pkt.head(32040, from.iuid));
    }

    /** Ends the user's negotiation; returns the partner it had. */
    private static User part(World w, User u) {
        synchronized (w) {
            User to = u.partner;
            u.partner = null;
            if (to != null && to.partner == u) to.partner = null;
            return to;
        }
    }

    /** 45020 TGameMPacket {Game, IUID, NTurn, Stone, MoveS, x, y, time}: a legal move on turn is echoed to all. */
    private static void move(World w, User from, Pkt p) {
        Game g = w.game(p.at(4).u16());
        if (g == null || g.board == null) return;
        int x = p.at(12).u8(), y = p.u8();
        synchronized (g) {
            if (stone(g, from) != g.board.turn || !g.board.play(x, y)) {
                StubServer.log("play: move " + x + "," + y + " refused in game " + g.number);
                return;
            }
            g.moves.add(new int[] { x, y });
            g.send(p.bytes());
        }
    }

    /** 46000 (resigned) and 46070 (time over), TGEndPacket {IUID, Game, Indx}: the sender loses. */
    private static void lost(World w, User from, Pkt p) {
        Game g = w.game(p.at(6).u16());
        if (g == null || stone(g, from) == 0) return;
        end(w, g, (stone(g, from) == 1 ? "W+" : "B+") + (p.kind() == 46000 ? "R" : "T"), null);
    }

    /** 46020 TGEndPacket: counting asked; the opponent answers with 47100 or 46030. */
    private static void ask(World w, User from, Pkt p) {
        Game g = w.game(p.at(6).u16());
        if (g != null && stone(g, from) != 0) (stone(g, from) == 1 ? g.white : g.black).send(p.bytes());
    }

    /**
     * 47100 TGegaPacket (384 bytes): counting agreed. The server counts its own board: Black and
     * White carry each side's territory and Board marks it (1 black, 2 white); the clients add the
     * stones taken and the komi (CDaegukBoard.AutoGega), as the result here does.
     */
    private static void count(World w, User from, Pkt p) {
        Game g = w.game(p.at(6).u16());
        if (g == null || g.board == null || stone(g, from) == 0 || p.size() != 384) return;
        byte[] r = p.bytes().clone();
        byte[][] marks = new byte[19][19];
        int[] area;
        int[] taken;
        synchronized (g) {
            area = g.board.count(marks);
            taken = g.board.taken.clone();
        }
        Pkt.in(r).at(12).u8(g.board.size).u8(g.agreed[15]).u16(rule(g, 16)).u16(area[1]).u16(area[2]);
        for (int i = 0; i < 19; i++)
            System.arraycopy(marks[i], 0, r, 20 + 19 * i, 19);
        // black's lead in half points; komi gets a half point (CDaegukBoard.AutoGega)
        int k = rule(g, 16) == 0 ? 0 : 2 * rule(g, 16) + 1;
        int lead = 2 * (area[1] + taken[1] - area[2] - taken[2]) + (g.agreed[15] == 0 ? -k : k);
        String points = Math.abs(lead) / 2 + (lead % 2 != 0 ? ".5" : "");
        end(w, g, lead == 0 ? "0" : (lead > 0 ? "B+" : "W+") + points, r);
    }

    /**
     * Ends the game once: the result goes to all (Game.end's 46000 or 46070, else the packet last)
     * and into the server's records, and the residents go back to the lobby. A game stopped
     * (result null) has no result and no record.
     */
    private static void end(World w, Game g, String result, byte[] last) {
        if (!w.endGame(g)) return;
        synchronized (g) {
            if (last == null) {
                g.end(result);
            } else {
                g.result = result;
                g.send(last);
            }
            if (result != null) Records.add(w, g.black, g.white, result, g.agreed[14], rule(g, 16), g.moves);
        }
        synchronized (w) {
            for (User u : new User[] { g.black, g.white })
                if (u instanceof Resident) u.slot = 0;
        }
    }

    /** 36075 TParaPacket {IUID = game}: the players' levels, as {WPara, BPara}. */
    private static void level(World w, User from, Pkt p) {
        Game g = w.game(p.at(4).u16());
        if (g != null) from.send(Pkt.out(36075, 12).u16(g.number).u16(g.white.glvl).u16(g.black.glvl).u8(0).u8(0).done());
    }

    /** A connection ended: its negotiation is cancelled and its game stopped (45025 TStopPacket). */
    static void left(World w, User u) {
        cancel(w, u);
        Game g = w.gameOf(u);
        if (g != null) end(w, g, null, Pkt.out(45025, 14).u16(g.number).u16(u.iuid).u16(1).zeros(4).done());
    }
}
