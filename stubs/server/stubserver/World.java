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
}
