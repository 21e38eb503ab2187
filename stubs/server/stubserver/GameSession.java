// Stand-in server: a connection to the game server (port 7002): ping, member and guest login,
// then the lobby (network/CNetwork, login/CLogin, servers/CServerSelector). Packets of later
// features are handed from handle() to their own classes.
package stubserver;

final class GameSession extends Session {
    /** This connection's user, once its login is done. */
    private User user;

    GameSession(StubServer server, Link link) {
        super(server, link);
    }

    @Override
    void handle(Pkt p) {
        if (p.kind() == 35060) { // ping: answered as it came
            link.send(Pkt.head(35060, p.at(4).u16()));
            return;
        }
        if (user == null) {
            if (p.kind() == 36000) memberLogin(p);
            else if (p.kind() == 20888) guestLogin(p);
            else StubServer.log("game: kind " + p.kind() + " before login");
            return;
        }
        switch (p.kind()) {
            case 36030: // lobby user list request
                Lobby.sendUsers(world, user);
                break;
            case 31010: case 31110: case 31140: case 32040: case 32050: case 45000: case 45005: case 45020:
            case 46000: case 46020: case 46070: case 47100: case 54000: case 36075: // a game
                Play.handle(world, user, p);
                break;
            case 24010: // a room made
                Rooms.make(world, user, p);
                break;
            case 24030: // moved to a room (0: the lobby)
                Rooms.enter(world, user, p);
                Games.enter(world, user, p.at(6).u16());
                break;
            case 36105: // the users of one's room
                Rooms.users(world, user);
                break;
            case 36095: // room and game chat
                Rooms.chat(world, user, p);
                break;
            case 36010: // the games list
                Games.sendList(world, user);
                break;
            case 40005: case 62055: // left a game's room or a broadcast
                Games.leave(world, user);
                Rooms.move(world, user, 0);
                break;
            case 36050: // the live list
                Live.sendList(world, user);
                break;
            case 62060: // into the commented broadcast
                Live.enterCast(world, user);
                break;
            case 36080: // chat on / off
                Chat.on(world, user, p);
                break;
            case 36085: // lobby chat
                Chat.say(world, user, p);
                break;
            case 23010: // a memo (operator call)
                Chat.memo(world, p);
                break;
            case 26010: // invite toggle
                Settings.invite(world, user, p);
                break;
            default:
                StubServer.log("game: kind " + p.kind() + " not handled");
        }
    }

    /**
     * 36000 TMOLoginPkt (72 bytes): Grade, Glvl, Name[10], Nick[10], ... Lang at 66, ParaB at 70.
     * The member's DB login came first; an id with no account is refused by closing.
     */
    private void memberLogin(Pkt p) {
        Account a = world.account(p.at(6).str(10));
        if (a == null) {
            link.close();
            return;
        }
        int lang = p.at(66).u8(), open = p.at(70).u8();
        User u;
        synchronized (world) {
            u = new User(world.newIuid(), a, a.id, a.nick, a.level, lang, open, link);
        }
        // 36005 TMOLogOKPkt {u16 IUID, u8 CUID, u8 Glvl, Twgm, Tlgm, Tegm, Gwgm, Glgm, Gegm}
        Pkt ok = Pkt.out(36005, 20).u16(u.iuid).u8(u.cuid).u8(u.glvl);
        for (int i = 0; i < 6; i++) ok.u16(u.record(i));
        enter(u, ok.done());
        // A member's first list request comes only ~33 s after login (CNetwork.startUpdateUsers).
        Lobby.sendUsers(world, u);
    }

    /** 20888 TLogIPacket (120 bytes): Name[10] at 10, Nick[10] at 20, Glvl at 30, Lang at 95, ParaB at 108. */
    private void guestLogin(Pkt p) {
        String name = p.at(10).str(10), nick = p.str(10);
        int glvl = p.u16(), lang = p.at(95).u8(), open = p.at(108).u8();
        User u = new User(world.newIuid(), null, name, nick, glvl, lang, open, link);
        // 22020 TUserPacket {Name[10], Nick[10], u16 IUID, u8 CUID, Twgm, Tlgm, Tegm, SPnt, RPnt,
        // u8 OFId, Glvl, Info, OrOF, Mode, Avat, BetG}; 46 bytes as Protocol.SZ_TUserPacket says.
        byte[] ok = Pkt.out(22020, 46).str(name, 10).str(nick, 10).u16(u.iuid).u8(u.cuid)
                .zeros(10).u8(0).u8(glvl).zeros(5).zeros(2).done();
        enter(u, ok);
    }

    private void enter(User u, byte[] loginOk) {
        user = u;
        world.enter(u);
        u.send(loginOk);
    }

    @Override
    void closed() {
        if (user != null) {
            world.leave(user);
            Play.left(world, user);
            Rooms.move(world, user, 0);
            Games.leave(world, user);
        }
    }
}
