/*
 * Declares callbacks for UI ids, received bytes, opening with a uid, and closing.
 */
package game.xboard.network;

public interface INetHandler {
    void net_handleUI(int id);
    void net_handleData(byte []data);
    void net_onOpen(int uid);
    void net_onClose();
    void net_onCloseForcibly();
}
