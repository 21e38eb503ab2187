// Stand-in server: rooms (lobby/CRoomMaker, CNetwork.enterRoom): making one (24010 TMakeSPacket,
// echoed with Maker and its SlotN), moving between rooms (24030 TMovePacket {IUID, Slot}; slot 0
// is the lobby), the users of one's room (36105 -> 36110, 36120 rows, 36115) and its chat (36095
// TMOWCPacket, to everyone in the sender's room, the sender too). A free resident comes into a
// room just made and greets it; residents leave a room when its last client has.
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Rooms {
    private Rooms() {
    }

    static void make(World w, User from, Pkt p) {
        byte[] r = p.bytes().clone();
        Resident guest = Resident.free(w, from);
        int slot = w.newSlot();
        synchronized (w) {
            move(w, from, slot);
            if (guest != null) guest.slot = slot;
        }
        from.send(Pkt.in(r).at(4).u16(from.iuid).u16(slot).bytes());
        if (guest != null) guest.greet();
    }

    static void enter(World w, User from, Pkt p) {
        move(w, from, p.at(6).u16());
    }

    /** Puts the user in the room; a room left with no client sends its residents back to the lobby. */
    static void move(World w, User u, int slot) {
        synchronized (w) {
            int old = u.slot;
            u.slot = slot;
            if (old == 0 || old == slot || w.gameOf(u) != null) return;
            List<User> in = in(w, old);
            for (User r : in)
                if (!(r instanceof Resident)) return;
            for (User r : in)
                if (w.gameOf(r) == null) r.slot = 0;
        }
    }

    private static List<User> in(World w, int slot) {
        List<User> l = new ArrayList<>();
        for (User u : w.users())
            if (u.slot == slot) l.add(u);
        return l;
    }

    /** 36110 (list starts), 36120 {u16 nUser, 22-byte rows}, the asking user first, then 36115. */
    static void users(World w, User from) {
        List<User> l = in(w, from.slot);
        l.remove(from);
        l.add(0, from);
        Pkt rows = Pkt.out(36120, 6 + 22 * l.size()).u16(l.size());
        for (User u : l) u.writeRow(rows);
        from.send(Pkt.head(36110, from.iuid), rows.done(), Pkt.head(36115, from.iuid));
    }

    /** 36095 from a client: to everyone in its room. */
    static void chat(World w, User from, Pkt p) {
        if (from.slot != 0)
            for (User u : in(w, from.slot)) u.send(p.bytes());
    }

    /** A line said by a user the server runs, as the TMOWCPacket a client sends. */
    static void chat(World w, User from, String text) {
        int len = text.getBytes(Pkt.SJIS).length;
        chat(w, from, Pkt.out(36095, 30 + len).u16(from.iuid).u16(len).str(from.name, 10).str(from.nick, 10)
                .u8(from.glvl).u8(from.lang).str(text, len));
    }
}
