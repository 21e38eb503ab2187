// Stand-in server: the lobby's user list (CNetwork 36035/36045/36040, read by lobby/CLobbyView):
// every user connected now, in rows of 22 bytes.
package stubserver;

import java.util.List;

final class Lobby {
    /** Rows per 36045 packet: 6 + 300 x 22 bytes stays under Pkt.MAX. */
    private static final int ROWS = 300;

    private Lobby() {
    }

    /** 36035 (list starts, the client clears its own), 36045 {u16 nUser, rows}..., 36040 (list ends). */
    static void sendUsers(World world, User to) {
        List<User> users = world.users();
        byte[][] packets = new byte[2 + (users.size() + ROWS - 1) / ROWS][];
        packets[0] = Pkt.head(36035, to.iuid);
        for (int i = 0, k = 1; i < users.size(); i += ROWS, k++) {
            int n = Math.min(ROWS, users.size() - i);
            Pkt p = Pkt.out(36045, 6 + 22 * n).u16(n);
            for (User u : users.subList(i, i + n)) u.writeRow(p);
            packets[k] = p.done();
        }
        packets[packets.length - 1] = Pkt.head(36040, to.iuid);
        to.send(packets);
    }
}
