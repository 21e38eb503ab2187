/*
 * Checks login, logout, dropped connections, server moves and the lobby against the local game
 * server, logging in through the inherited fixture o. Results are read from the home screen's
 * name, state and title and from the server's list of who is online. Refusals are checked by the
 * latest dialog's message and by the current screen staying open.
 */
package game.xboard;

import static game.xboard.App.click;
import static game.xboard.App.dialog;
import static game.xboard.App.message;
import static game.xboard.App.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import game.xboard.base.CUtils;
import game.xboard.lobby.CLobbyView;
import game.xboard.login.CLogin;
import game.xboard.network.Protocol;
import game.xboard.servers.CServerSelector;
import game.xboard.servers.CServerSelectorList;

/** Jobs run against the stand-in server: member and guest login, logout, server move, lobby. */
public class LoginTest extends OnlineTest {
	@Test
	public void memberLoginShowsServerNickAndLevel() {
		COroBaduk home = o.login("taro", "taro123");
		// The nick arrives after login, so the name is polled; the level text is appended after
		// it.
		assertTrue(App.waitFor(() -> text(home, R.id.name).startsWith("太郎"), 3000));
		assertTrue(text(home, R.id.name).endsWith(CUtils.glvl2str(0x23)));
		assertEquals(str(R.string.UK_MEMBER_FREE), text(home, R.id.state));
		assertEquals("一般サーバー1", home.getTitleText());
		// Exactly one session is open, the test user's.
		assertEquals(List.of("taro"), o.server.online());
	}

	@Test
	public void newMemberChoosesLevel() {
		o.typeLogin("newbie", "new000");
		// The level dialog is recognised by its title, since other dialogs may come first.
		assertTrue(App.waitFor(() -> dialog() != null
				&& str(R.string.MSG_LVSEL).equals(shadowOf(dialog()).getTitle().toString()), 5000));
		shadowOf(dialog()).clickOnItem(5); // 2 kyu
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming a level closes the login screen.
		assertTrue(o.back(5000));
		COroBaduk home = o.home();
		assertTrue(App.waitFor(() -> text(home, R.id.name).endsWith(CUtils.glvl2str(2)), 3000));
		// The item at index 5 is stored on the server as level 2.
		assertEquals(2, o.server.level("newbie"));
	}

	@Test
	public void wrongPasswordOrUnknownIdStaysOnLogin() {
		o.typeLogin("taro", "nottaro");
		// Each failure shows its own message and keeps the login screen up.
		assertTrue(App.waitFor(() -> str(R.string.MSG_INVALID_PWD).equals(message()), 5000));
		o.typeLogin("nobody", "x");
		assertTrue(App.waitFor(() -> str(R.string.MSG_INVALID_ID).equals(message()), 5000));
		assertTrue(o.top() instanceof CLogin);
		assertFalse(o.top().isFinishing());
		// A failed login leaves no session on the server.
		assertTrue(o.server.online().isEmpty());
	}

	@Test
	public void guestLogin() {
		o.<CLogin>top().findViewById(R.id.btn_guest).performClick();
		// Guest login is given ten seconds for the login screen to close.
		assertTrue(o.back(10000));
		COroBaduk home = o.home();
		assertTrue(App.waitFor(() -> text(home, R.id.name).startsWith("jpguest"), 3000));
		assertEquals(str(R.string.UK_MEMBER_NOT_MEMBER), text(home, R.id.state));
		assertEquals("一般サーバー1", home.getTitleText());
		assertEquals(List.of("jpguest"), o.server.online());
	}

	@Test
	public void logoutThenDroppedConnection() {
		COroBaduk home = o.login("taro", "taro123");
		click(home, str(R.string.BTN_LOGOUT));
		assertTrue(o.follow() instanceof CLogin);
		// The server drops the session once the user logs out.
		assertTrue(App.waitFor(() -> o.server.online().isEmpty(), 3000));

		o.login("taro", "taro123");
		// Stopping the server turns home's title into the connection-end message, and reconnect
		// then opens login.
		o.server.stop();
		assertTrue(App.waitFor(() -> str(R.string.MSG_CONNECTION_END).equals(home.getTitleText()), 5000));
		click(home, str(R.string.BTN_RECONNECT));
		assertTrue(o.follow() instanceof CLogin);
	}

	@Test
	public void paidMemberMovesServer() {
		o.server.setPaid("taro", true);
		COroBaduk home = o.login("taro", "taro123");
		click(home, str(R.string.H_SERVERS));
		// The selector starts only after the server answers, so the test waits for that start
		// before following it.
		assertTrue(App.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 3000));
		CServerSelector sel = o.follow();
		CServerSelectorList list = sel.findViewById(R.id.cserverselectorlist);
		assertEquals(3, list.getListView().getCount());
		// Row 1 is the second of the three servers.
		list.getListView().performItemClick(null, 1, 1);
		assertTrue(o.back(10000));
		assertEquals("一般サーバー2", home.getTitleText());
		// After the move there is still only the one session.
		assertEquals(List.of("taro"), o.server.online());
	}

	@Test
	public void freeMemberCannotMoveServer() {
		COroBaduk home = o.login("taro", "taro123");
		click(home, str(R.string.H_SERVERS));
		assertTrue(App.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 3000));
		CServerSelector sel = o.follow();
		((CServerSelectorList) sel.findViewById(R.id.cserverselectorlist)).getListView().performItemClick(null, 1, 1);
		assertTrue(App.waitFor(() -> str(R.string.MSG_NO_ACCESS).equals(message()), 3000));
		ShadowAlertDialog.reset(); // a second try is refused again, not ignored
		((CServerSelectorList) sel.findViewById(R.id.cserverselectorlist)).getListView().performItemClick(null, 1, 1);
		assertTrue(App.waitFor(() -> str(R.string.MSG_NO_ACCESS).equals(message()), 3000));
		// The refused selector stays open, and home keeps its first server's title.
		assertFalse(sel.isFinishing());
		assertEquals("一般サーバー1", home.getTitleText());
	}

	@Test
	public void lobbyListsUsersConnectedNow() throws Exception {
		// A raw client logs in with a 72-byte kind 36000 packet, so a second user is online; the
		// wait ensures the server counts it before the test user logs in.
		try (Socket other = new Socket("127.0.0.1", 7002)) {
			Protocol.TMOLoginPkt p = new Protocol.TMOLoginPkt();
			p.PktKind = 36000;
			p.PktSize = 72;
			p.Name = "hanako";
			p.Nick = "花子";
			other.getOutputStream().write(p.setpack(72));
			assertTrue(App.waitFor(() -> o.server.online().contains("hanako"), 3000));

			COroBaduk home = o.login("taro", "taro123");
			home.findViewById(R.id.hi_lobby).performClick();
			CLobbyView lobby = o.follow();
			// the two connected and the server's four residents
			assertEquals("[ " + str(R.string.L_TOTAL) + ": 6 ]", Online.subTitle(lobby));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
