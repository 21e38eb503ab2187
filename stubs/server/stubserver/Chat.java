// Stand-in server: the lobby chat and memos (chat/CChatView, network/CNetwork chatOn, sendChat,
// callOperator). 36080 THeadPacket {IUID, ChkS 1 on / 0 off} turns a user's chat on or off;
// 36085 TMOWCPacket goes as it came to every user of the sender's room (the lobby is room 0) whose
// chat is on, the sender too: the client shows its own line only when it comes back. A client
// that turns chat on in the lobby is greeted by a resident there with a canned phrase, 36100
// TMOLCPacket {IUID, Name, Nick, Glvl, Lang, u16 Code}: Code is the t_chatwords id (step 9) the
// client shows. 23010 TMemoPacket {IUID (to), CUID, SUID (from), ICnt, ChkS, Content} goes as it
// came to the user IUID names (an operator called from a game, CDaegukHelpView).
package stubserver;

final class Chat {
    /** t_chatwords step 9, id 3: こんにちは. */
    static final int HELLO = 3;

    private Chat() {
    }

    static void on(World w, User from, Pkt p) {
        boolean on = p.at(6).u8() == 1;
        synchronized (w) {
            from.chat = on;
        }
        Resident r = on && from.slot == 0 ? Resident.free(w, from) : null;
        if (r != null)
            from.send(Pkt.out(36100, 30).u16(r.iuid).str(r.name, 10).str(r.nick, 10).u8(r.glvl).u8(r.lang).u16(HELLO).done());
    }

    static void say(World w, User from, Pkt p) {
        for (User u : w.users())
            if (u.chat && u.slot == from.slot) u.send(p.bytes());
    }

    static void memo(World w, Pkt p) {
        User to = w.user(p.at(4).u16());
        if (to != null) to.send(p.bytes());
    }
}
