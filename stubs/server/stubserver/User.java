// Stand-in server: a user in the lobby. A connected client once its game login is done (its link
// set); a player the server runs itself can be one too, with no link, reacting in its own class.
package stubserver;

class User {
    final int iuid;
    final int cuid = 1;
    /** The member's account; null for a guest. */
    final Account account;
    final String name;
    final String nick;
    final int lang;
    int glvl;
    /** Who may invite this user (TMODURec.Open, the login's ParaB): 0 anyone, 5 nobody. */
    int open;
    /** The room this user is in (a made room or a game's GSlot); 0 is the lobby. */
    int slot;
    /** The user this one is agreeing a game with, from the invitation to the start; or null. */
    User partner;
    /** Chat on (36080 ChkS 1): the user gets the lobby chat of its room (Chat). */
    boolean chat;
    private final Link link;

    User(int iuid, Account account, String name, String nick, int glvl, int lang, int open, Link link) {
        this.iuid = iuid;
        this.account = account;
        this.name = name;
        this.nick = nick;
        this.glvl = glvl;
        this.lang = lang;
        this.open = open;
        this.link = link;
    }

    /** Sends packets to this user's client; a user with no client overrides it. */
    void send(byte[]... packets) {
        if (link != null) link.send(packets);
    }

    /** Won, lost, drawn, then the same for rated games: the account's, or none for a guest. */
    int record(int i) {
        return account == null ? 0 : account.record[i];
    }

    /** The 22-byte lobby row TMODURec {IUID, CUID, Lang, Open, Glvl, Twgm, Tlgm, RPnt, Name[10]}. */
    void writeRow(Pkt p) {
        p.u16(iuid).u8(cuid).u8(lang).u8(open).u8(glvl).u16(record(0)).u16(record(1)).u16(0).str(name, 10);
    }
}
