// Stand-in server: the state every connection shares: the accounts (from accounts.txt), the named
// game servers, and the users connected now. Later state (rooms, games) joins it here. Its methods
// lock the world, so the connection threads see one consistent state.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class World {
    /** Every named server is this one game server on 127.0.0.1:7002: the client knows no other port. */
    static final String ADDR = "127.0.0.1";
    static final String[] SERVERS = { "一般サーバー1", "一般サーバー2", "有段者サーバー" };
    /** The servers' language flag: 3 = Japanese (CNetwork.loginGuest, CServerSelector). */
    static final int FLAG_JP = 3;
    static final int MAX_USERS = 3000;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, User> online = new LinkedHashMap<>();
    private int lastIuid = 0;
    /** The games being played now, by game number (TGameHPacket.Game). */
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private int lastGame = 0, lastSlot = 0;
    /** The live broadcasts (Live), slot 0 first; filled once at the start. */
    final List<Live> lives = new ArrayList<>();
    /** The residents' games and the broadcasts: ms from one move to the next (Games). */
    volatile int pace = 3000;
    /** The records of the games that ended, oldest first, numbered from 1 (Records). */
    final List<Records> records = new ArrayList<>();

    /** Reads "id password nick level" lines; blank lines and lines starting with # are skipped. */
    World(Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            Account a = Account.parse(line);
            accounts.put(a.id, a);
        }
    }

    synchronized Account account(String id) {
        return accounts.get(id);
    }

    synchronized int newIuid() {
        return ++lastIuid & 0x7fff;
    }

    synchronized void enter(User u) {
        online.put(u.iuid, u);
    }

    synchronized void leave(User u) {
        online.remove(u.iuid, u);
    }

    synchronized User user(int iuid) {
        return online.get(iuid);
    }

    synchronized List<User> users() {
        return new ArrayList<>(online.values());
    }

    /** A new room number (TMakeSPacket.SlotN, TGameHPacket.GSlot): made rooms and games share them; 0 is the lobby. */
    synchronized int newSlot() {
        return ++lastSlot;
    }

    /** Registers a game that starts now, in a room of its own, under a new game number. */
    synchronized Game newGame(User black, User white) {
        Game g = new Game(newSlot(), ++lastGame, black, white);
        games.put(g.number, g);
        return g;
    }

    synchronized Game game(int id) {
        return games.get(id);
    }

    /** The game this user plays now, or null. */
    synchronized Game gameOf(User u) {
        for (Game g : games.values())
            if (g.black == u || g.white == u) return g;
        return null;
    }

    synchronized List<Game> games() {
        return new ArrayList<>(games.values());
    }

    /** Takes a finished game off the list; false if it had already ended. */
    synchronized boolean endGame(Game g) {
        return games.remove(g.number, g);
    }
}
