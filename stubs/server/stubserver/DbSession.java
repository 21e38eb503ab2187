// Stand-in server: a connection to the DB server (port 7447): the server list, the member login
// and the level a new member chooses (network/CNetworkDB, login/CLogin).
package stubserver;

final class DbSession extends Session {
    /** TDBCodePkt codes the client checks (CLogin.netdb_handleUI). */
    static final int WRONG_PASSWORD = 10005, NO_SUCH_ID = 10010;

    DbSession(StubServer server, Link link) {
        super(server, link);
    }

    @Override
    void handle(Pkt p) {
        switch (p.kind()) {
            case 54010: // TDBNowSPkt, server list request (JP edition)
                link.send(serverList(), code(0));
                break;
            case 57910: // TDBLogIPkt {Name[10], Pass[10], u16 VerI}
                login(p.at(4).str(10), p.str(10));
                break;
            case 53040: // TDBGlvlPkt {Name[10], u16 Glvl}: a new member's chosen level
                setLevel(p.at(4).str(10), p.u16());
                break;
            case 20010: case 20015: // record list {u32 last-no}, or {Nick[10], pad 2, u32 last-no}
                link.send(p.kind() == 20010 ? Records.list(world, null, p.at(4).i32()) : Records.list(world, p.at(4).str(10), p.at(16).i32()));
                break;
            case 20020: // one record {u32 GiboN}
                link.send(Records.moves(world, p.at(4).i32()));
                break;
            default:
                StubServer.log("db: kind " + p.kind() + " not handled");
        }
    }

    private void login(String id, String password) {
        Account a = world.account(id);
        if (a == null) link.send(code(NO_SUCH_ID));
        else if (!a.password.equals(password)) link.send(code(WRONG_PASSWORD));
        else link.send(memberInfo(a));
    }

    /** Stores the level and answers 53040, on which the client sends its login again. */
    private void setLevel(String id, int level) {
        Account a = world.account(id);
        if (a == null) {
            link.send(code(NO_SUCH_ID));
            return;
        }
        synchronized (world) {
            a.level = level & 0xff;
        }
        link.send(Pkt.out(53040, 16).str(id, 10).u16(level).done());
    }

    /** TDBCodePkt {u32 Code}. */
    static byte[] code(int code) {
        return Pkt.out(10015, 8).i32(code).done();
    }

    /** 54000 TDBNowIPkt {u16 nServ, nServ x {Addr[16], Name[16], u16 Flag, u16 NowU, u16 MaxU}}. */
    byte[] serverList() {
        int now = world.users().size();
        Pkt p = Pkt.out(54000, 6 + 38 * World.SERVERS.length).u16(World.SERVERS.length);
        for (String name : World.SERVERS)
            p.str(World.ADDR, 16).str(name, 16).u16(World.FLAG_JP).u16(now).u16(World.MAX_USERS);
        return p.done();
    }

    /**
     * 10020 TDBMOUIPkt, in the order the client unpacks it: 80 bytes, then nServ x
     * {Addr[16], Name[16], u16 Flag}.
     */
    byte[] memberInfo(Account a) {
        Pkt p = Pkt.out(10020, 80 + 34 * World.SERVERS.length);
        synchronized (world) {
            p.u8(0).u8(a.level).str(a.id, 10).str(a.nick, 10); // Grade 0: no warning
            for (int r : a.record) p.u16(r);
            p.u16(0).i32(0).u16(0).u16(0);                     // dummy1, NrPnt, WRPnt, dummy2
            p.i64(0).i64(0).u16(0);                            // NBPnt, NGPnt, ParaW
            p.u16(World.FLAG_JP).u16(1).u16(0).i32(a.udate);   // Lang, DBID, dummy3, UDate
            p.u8(a.ukind).u8(0).u8(0).u8(World.SERVERS.length); // UKind, OCoin, ParaB, nServ
        }
        for (String name : World.SERVERS)
            p.str(World.ADDR, 16).str(name, 16).u16(World.FLAG_JP);
        return p.done();
    }
}
