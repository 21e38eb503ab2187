// Stand-in server: what a client's settings tell the server (setting/CSetting): 26010 TParaPacket
// {IUID, WPara, BPara, ICnt, ChkS}, the invite toggle: BPara 0 invites welcome, 5 refused. No
// answer; the lobby rows show it from then on (TMODURec.Open).
package stubserver;

final class Settings {
    private Settings() {
    }

    static void invite(World w, User from, Pkt p) {
        int open = p.at(8).u16();
        synchronized (w) {
            from.open = open;
        }
    }
}
