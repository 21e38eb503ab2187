// Stand-in server: one member account, read from a line of accounts.txt. Every account starts as a
// free member (UKind 0, the JP edition's free kind); only StubServer.setPaid, a test's own call,
// makes one paid.
package stubserver;

import java.time.LocalDate;

final class Account {
    final String id;
    final String password;
    final String nick;
    /** The client's level byte (CUtils.glvl2str): kyu n = n, dan n = 0x20|n, pro n = 0x40|n; 0 = not chosen. */
    int level;
    int ukind;
    /** End of a paid membership, yyyymmdd; 0 for a free member. */
    int udate;
    /** Won, lost, drawn games; the same three for rated games (GameR, Twgm..Gegm). */
    final int[] record = new int[6];

    Account(String id, String password, String nick, int level) {
        this.id = id;
        this.password = password;
        this.nick = nick;
        this.level = level;
    }

    /** A line "id password nick level", fields split by blanks, level as 0, 12k, 3d or 1p. */
    static Account parse(String line) {
        String[] f = line.trim().split("\\s+");
        if (f.length != 4) throw new IllegalArgumentException("account line: " + line);
        return new Account(f[0], f[1], f[2], level(f[3]));
    }

    static int level(String s) {
        if (s.equals("0")) return 0;
        int n = Integer.parseInt(s.substring(0, s.length() - 1));
        switch (s.charAt(s.length() - 1)) {
            case 'k': return n;
            case 'd': return 0x20 | n;
            case 'p': return 0x40 | n;
            default: throw new IllegalArgumentException("level: " + s);
        }
    }

    /** Paid in the JP edition is UKind 11 with an end date (CMyInfo.getMyKind, getMyValidDate). */
    void setPaid(boolean paid) {
        ukind = paid ? 11 : 0;
        LocalDate end = LocalDate.now().plusYears(1);
        udate = paid ? end.getYear() * 10000 + end.getMonthValue() * 100 + end.getDayOfMonth() : 0;
    }
}
