/*
 * Drives the program through lobby and game chat, canned phrases, operator help, search, settings
 * and server records, using the inherited fixture o to log in and follow screens. Extra raw socket
 * clients on port 7002 act as other players. peer, next, pkt, u16 and text build and read their
 * packets, which are little-endian with a 16-bit kind at byte 0 and the total size at byte 2.
 * Assertions read the program's screens, its database and preferences, and the packets those peers
 * receive.
 */
package game.xboard;

import static game.xboard.App.dialog;
import static game.xboard.App.message;
import static game.xboard.App.str;
import static game.xboard.App.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.chat.CChatNewWord;
import game.xboard.chat.CChatSentence;
import game.xboard.chat.CChatView;
import game.xboard.chat.CChatWordsMgr;
import game.xboard.chat.CDaegukHelpView;
import game.xboard.common.CGamesMgr;
import game.xboard.control.CGroupList;
import game.xboard.control.CList;
import game.xboard.control.CSearchBar;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;
import game.xboard.gibo.CGiboBoard;
import game.xboard.lobby.CGameRule;
import game.xboard.mygibo.CGiboStorage;
import game.xboard.search.CSearchView;
import game.xboard.setting.CAutoTimeView;
import game.xboard.setting.CHelpView;
import game.xboard.setting.CSetting;
import game.xboard.setting.CUserInfoView;

/** Jobs: lobby chat, canned phrases, operator help, search, settings, server records. */
public class ChatSettingsTest extends OnlineTest {
	/**
	 * Names and texts in packets are Shift-JIS bytes, so tests encode and decode with it to
	 * compare Japanese text byte for byte.
	 */
	static final Charset SJIS = Charset.forName("Shift-JIS");

	@Test
	public void lobbyChatReachesLobbyWithEmoticons() throws Exception {
		// The peer logs in first, so it is online with its chat on before the test user opens the
		// lobby chat.
		try (Socket hanako = peer("hanako", true)) {
			CChatView chat = chat(true);
			assertTrue(App.waitFor(() -> chat._webdata.contains("こんにちは"), 5000)); // a resident's canned phrase (36100)
			// The empty and one-character lines go first. The assertion below reads the first chat
			// packet the peer gets, so it would fail if either had been sent.
			send(chat, "");
			send(chat, "x"); // one character: cleared, as the code checks
			send(chat, "hello :)");
			assertEquals("hello :)", text(next(hanako, 36085)));
			assertTrue(App.waitFor(() -> chat._webdata.contains("emoticons/e00.gif"), 5000));
			// The line's emoticon is shown as an image from the assets; open throws if that file
			// is not there, so this confirms the reference points at a real asset.
			chat.getAssets().open("emoticons/e00.gif").close();
		}
	}

	@Test
	public void cannedPhrasesAddedEditedAndSent() {
		CChatView chat = chat(true);
		chat.findViewById(R.id.cmtbtn).performClick();
		CChatWordsMgr words = o.follow();
		ListView l = ((CList) words.findViewById(R.id.cchatwordsmgrlist)).getListView();
		assertEquals(6, l.getCount()); // t_chatwords step 0
		// Command 1 opens the new-phrase screen that save follows.
		App.cmd(words, 1);
		save("よろしく！");
		// The new phrase is appended after the six starting rows, at index 6, which is why the
		// edit, the database check and the tap all use row 6.
		assertEquals(7, l.getCount());
		// The row's arrow opens the same phrase screen, this time to edit that row.
		l.getAdapter().getView(6, null, l).findViewById(R.id.selarrow).performClick();
		save("よろしくね");
		assertEquals("よろしくね", ((TextView) l.getAdapter().getView(6, null, l).findViewById(R.id.cchatnewword_left)).getText().toString());
		ArrayList<CChatSentence> rows = new ArrayList<>();
		// Reading the database directly shows the edit was stored, not only redrawn.
		CDBHandler.getInstance().queryChatwords(rows, 0, 0);
		assertEquals("よろしくね", rows.get(6)._text);
		tap(l, 6);
		// Tapping the row closes the phrase list with a result, and the chosen phrase then reaches
		// the chat.
		assertTrue(o.backWithResult(3000));
		assertTrue(App.waitFor(() -> chat._webdata.contains("よろしくね"), 5000)); // sent, echoed
	}

	/** Types the phrase into the phrase screen just opened and saves it. */
	private void save(String phrase) {
		// The screen just started is the phrase editor. Its right title-bar button saves, and it
		// must close with a result within three seconds.
		CChatNewWord w = o.follow();
		((EditText) w.findViewById(R.id.fixedit)).setText(phrase);
		App.bar(w).getRightBtn().performClick();
		assertTrue(o.backWithResult(3000));
	}

	@Test
	public void operatorHelpFromGameChat() throws Exception {
		// The operator peer logs in with the guest packet. The memo packet it receives is the
		// proof that the help request left the program.
		try (Socket operator = peer("管理者", false)) {
			o.server.setPaid("taro", true);
			CDaegukBoard b = autoGame(o.login("taro", "taro123"));
			titleRight(b); // the chat
			CChatView chat = o.follow();
			App.bar(chat).getRightBtn().performClick();
			CDaegukHelpView help = o.follow();
			tap(((CList) help.findViewById(R.id.cdaegukhelpview_list)).getListView(), 0);
			// The request arrives as packet 23010, and its text starts at byte 12.
			byte[] memo = next(operator, 23010);
			String sent = str(R.string.MSG_HELP1) + " " + str(R.string.MSG_HELP_SUB);
			// Both sides pass through Shift-JIS, so a character the encoding lacks becomes the
			// same substitute on each side; trim also drops the zero bytes that pad the packet.
			assertEquals(new String(sent.getBytes(SJIS), SJIS), new String(memo, 12, memo.length - 12, SJIS).trim());
			assertTrue(o.backWithResult(3000));
			// After the help screen closes, the sent request also shows in the game chat.
			assertTrue(App.waitFor(() -> chat._webdata.contains(sent), 3000));
		}
	}

	/** Clicks the (image) button on the right of the screen's title bar. */
	private static void titleRight(Activity a) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.ctitlebar)).getChildAt(2)).getChildAt(0).performClick();
	}

	/** Starts a game by auto match from home, accepting the resident's rules. */
	private CDaegukBoard autoGame(COroBaduk home) {
		home.findViewById(R.id.h_autoDaeguk).performClick();
		// The rules dialog comes only after the server answers the match request, so the test
		// polls for it.
		assertTrue(App.waitFor(() -> dialog() != null && dialog().isShowing(), 3000));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Command 0 is pressed on the screen home opens after the rules are accepted; the game
		// board is then the next screen home starts.
		App.cmd(o.followFrom(home, 5000), 0);
		return o.followFrom(home, 5000);
	}

	@Test
	public void searchFindsUsersAndGamesToInviteAndWatch() {
		o.server.setPaid("taro", true);
		COroBaduk home = o.login("taro", "taro123");
		home.findViewById(R.id.hi_games).performClick();
		o.follow();
		// Waiting until the games list holds games gives the search games to find; back then
		// returns to home.
		assertTrue(App.waitFor(() -> CGamesMgr.getInstance().count() > 0, 5000));
		o.top().onBackPressed();
		assertTrue(o.back(3000));
		CSearchView search = setting(home, str(R.string.H_SEARCH));
		ListView l = ((CList) search.findViewById(R.id.csearchviewlist)).getListView();
		find(search, "黒田");
		// This search must yield exactly one row.
		assertEquals(1, l.getCount());
		tap(l, 0);
		tap(l, 0); // a second tap on the chosen row acts
		CWatchBoard watch = o.follow();
		// The watch board must receive the game's moves from the server.
		assertTrue(App.waitFor(() -> App.board(watch).getMaxSeqNo() > 0, 5000));
		watch.onBackPressed();
		assertTrue(o.back(3000));
		find(search, "goro"); // a user key (IUID) the chosen game row's key (slot) is not: a first tap only selects
		tap(l, 0);
		tap(l, 0);
		assertTrue(o.followFrom(search, 5000) instanceof CGameRule); // the resident accepted
	}

	private static void find(CSearchView search, String name) {
		// Setting the text alone is not enough; the Enter key-up below starts the search.
		EditText e = ((CSearchBar) search.findViewById(R.id.searchbar)).getEditText();
		e.setText(name);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void settingsAreKeptAutoTimeChosenInviteToldServer() throws Exception {
		o.server.setPaid("taro", true);
		COroBaduk home = o.login("taro", "taro123");
		home.findViewById(R.id.hi_setting).performClick();
		CSetting s = o.follow();
		// The six on/off rows are found by their shown labels rather than by positions.
		String[] labels = { str(R.string.LAB_ISSOUND), str(R.string.LAB_DAEGUKSAV), str(R.string.LAB_WATCHSAV),
				str(R.string.LAB_ISRSVSTONE), str(R.string.LAB_ISZOOM), str(R.string.LAB_ISINVITE) };
		boolean[] was = new boolean[labels.length];
		// Each box's state is noted before its click, so the check after the reload expects the
		// opposite whatever the defaults were.
		for (int i = 0; i < labels.length; i++) {
			was[i] = check(s, labels[i]).isChecked();
			check(s, labels[i]).performClick();
		}
		CAutoTimeView auto = setting(home, str(R.string.LAB_AUTO_TIME));
		tap(((CList) auto.findViewById(R.id.cautotimeviewlist)).getListView(), 4); // 5 seconds
		assertTrue(o.backWithResult(3000));
		// The choice made in the auto-time list must already be in effect when that screen
		// returns.
		assertEquals(5, CSetting.getAutoTime());
		s.onBackPressed();
		assertTrue(o.back(3000));

		CSetting.loadLocalSavSettings(); // as the next start reads mySetting
		home.findViewById(R.id.hi_setting).performClick();
		CSetting again = o.follow();
		// Each row must read inverted after the reload, which shows the clicks were stored and not
		// only drawn.
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], !was[i], check(again, labels[i]).isChecked());
		SharedPreferences pref = again.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		// The auto time is stored as auto_time in the mySetting preferences.
		assertEquals(5, pref.getInt("auto_time", 0));
		try (Socket hanako = peer("hanako", true)) { // the lobby row shows invitations refused (26010)
			// A bare 8-byte request with kind 36030; the answer, kind 36045, carries the lobby
			// rows.
			hanako.getOutputStream().write(pkt(36030, 8));
			byte[] rows = next(hanako, 36045);
			// Rows start at byte 6 and take 22 bytes each, and a row's name is 10 bytes wide, 12
			// bytes into the row. For example, the third row's name is read at 6 + 44 + 12 = 62.
			// If no row matches, the read runs past the end and throws, failing the test.
			int i = 6;
			while (!new String(rows, i + 12, 10, SJIS).trim().equals("taro"))
				i += 22;
			assertEquals(5, rows[i + 4]); // TMODURec.Open
		}
	}

	/** Opens the settings row with this label from home's settings (or from the settings on top). */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T setting(COroBaduk home, String label) {
		// Home's settings are opened only when not already on top, so calls made while they are
		// open reuse that screen.
		if (!(o.top() instanceof CSetting)) {
			home.findViewById(R.id.hi_setting).performClick();
			o.follow();
		}
		ExpandableListView l = (ExpandableListView) ((CSetting) o.top())._list.getListView();
		// Item clicks take a flat list position, so the group and child found by row are packed
		// and converted to one.
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(row(l, label)[0], row(l, label)[1])), 0);
		return o.follow();
	}

	/** The settings row {group, child} with this label. */
	private static int[] row(ExpandableListView l, String label) {
		ExpandableListAdapter a = l.getExpandableListAdapter();
		// Walks every group and child, building each child view anew, and returns the first whose
		// left label matches; with no match it fails the test.
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (((TextView) a.getChildView(g, c, false, null, l).findViewById(R.id.csetting_left)).getText().toString().equals(label))
					return new int[] { g, c };
		throw new AssertionError("no row " + label);
	}

	/** The check box of the settings row with this label, as drawn now. */
	private static CheckBox check(CSetting s, String label) {
		ExpandableListView l = (ExpandableListView) s._list.getListView();
		int[] r = row(l, label);
		// A child view built without one to reuse shows the setting as it is now, and a click on
		// its box changes that setting.
		return l.getExpandableListAdapter().getChildView(r[0], r[1], false, null, l).findViewById(R.id.csetting_chk);
	}

	@Test
	public void userInfoAndHelpPage() {
		COroBaduk home = o.login("taro", "taro123");
		home.findViewById(R.id.hi_setting).performClick();
		CSetting s = o.follow();
		s.onSelectedItem(CSetting.eST.ST_USERINFO); // the JP edition's list has no row for it
		CUserInfoView info = o.follow();
		ExpandableListView l = (ExpandableListView) ((CGroupList) info.findViewById(R.id.cuserinfoviewlist)).getListView();
		// The info list fills after the screen opens, so the test polls for its first group.
		assertTrue(App.waitFor(() -> l.getExpandableListAdapter().getGroupCount() > 0, 3000));
		StringBuilder rows = new StringBuilder();
		// Each child of group 0 is read as label=value; in list order.
		for (int c = 0; c < l.getExpandableListAdapter().getChildrenCount(0); c++) {
			View v = l.getExpandableListAdapter().getChildView(0, c, false, null, l);
			rows.append(((TextView) v.findViewById(R.id.cuserinfoview_left)).getText()).append('=')
					.append(((TextView) v.findViewById(R.id.cuserinfoview_right)).getText()).append(';');
		}
		// A fresh account shows the nick from the server, rating points 0 and no games won, lost
		// or drawn.
		assertEquals(str(R.string.LAB_GNICK) + "=太郎;" + str(R.string.LAB_GLVL) + "=" + CMyInfo.getMyLevel() + " (RP 0);"
				+ str(R.string.MSG_GAME_RECORD) + "=0" + str(R.string.MSG_WIN) + " 0" + str(R.string.MSG_LOSE) + " 0" + str(R.string.MSG_DRAW) + ";", rows.toString());
		info.onBackPressed();
		assertTrue(o.back(3000));
		// The about row's label embeds the app name and version, so it is built the same way here.
		CHelpView help = setting(home, "About " + str(R.string.app_name) + " (ver " + CSetting.getVersion_() + ")");
		assertEquals(str(R.string.URL_GUIDE), shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl());
		// The guide URL loaded into the web view must also answer 200 with an HTML body.
		assertTrue(App.get(str(R.string.URL_GUIDE)).contains("<body>"));
	}

	@Test
	public void updateCheckReadsMarketPage() {
		SharedPreferences pref = o.home().getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		// The check runs by itself after start. The test waits until the day's check date is saved
		// and the fetched page holds the expected text.
		assertTrue(App.waitFor(() -> !pref.getString("LCKEY_UPDATE_APP_ONEDAY_DATE_SAV", "").isEmpty()
				&& CSetting._chkVerData.contains("htlgb"), 5000));
		assertEquals("", pref.getString("LCKEY_MARKET_APP_VER_SAV", "")); // 1.0.0 there, 1.0.0 here
	}

	@Test
	public void serverRecordOpensOnBoard() throws Exception {
		try (Socket hanako = peer("hanako", true)) {
			// One game played and resigned gives the server a single record to list.
			resignedGame(hanako);
		}
		o.server.setPaid("taro", true);
		CGiboStorage storage = serverTab(o.login("taro", "taro123"));
		// On the server tab, child 0 is the record list and child 1 holds the nick field.
		ListView l = ((CList) storage._tabServerView.getChildAt(0)).getListView();
		assertTrue(App.waitFor(() -> l.getCount() == 1, 5000));
		EditText nick = (EditText) ((ViewGroup) ((ViewGroup) storage._tabServerView.getChildAt(1)).getChildAt(0)).getChildAt(0);
		nick.setText("花子"); // the records of one player (20015)
		nick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The list is emptied as soon as the search is sent and refills when the answer arrives.
		assertEquals(0, l.getCount());
		assertTrue(App.waitFor(() -> l.getCount() == 1, 5000));
		tap(l, 0);
		CGiboBoard board = o.followFrom(storage, 5000);
		// gtype 2 marks a record opened from the server, and PW carries the white player's name.
		assertEquals(2, board.getIntent().getIntExtra("gtype", 0));
		assertEquals("hanako", board.getIntent().getStringExtra("PW"));
		assertTrue(App.board(board).getMaxSeqNo() > 0);
	}

	/** Home's My records, on its server tab. */
	private CGiboStorage serverTab(COroBaduk home) {
		home.findViewById(R.id.hi_mygibo).performClick();
		CGiboStorage storage = o.follow();
		// Tab item 1 is the server tab; its button switches to it.
		storage._tab.getTabItem(1)._btn.performClick();
		return storage;
	}

	/** The peer asks for an auto match, agrees to the resident's rules, waits for its first move and resigns. */
	static void resignedGame(Socket peer) throws IOException {
		// The peer asks for an auto match with a 10-byte packet, kind 54000.
		peer.getOutputStream().write(pkt(54000, 10));
		byte[] rules = next(peer, 45000);
		// Only the low byte of the kind changes, from 0xc8 to 0xcd, so 45000 becomes 45005 and the
		// rest of the packet is echoed back.
		rules[0] = (byte) 0xcd; // 45005: agreed
		peer.getOutputStream().write(rules);
		// The game number is the 16-bit field at byte 6 of the 45010 packet.
		int game = u16(next(peer, 45010), 6);
		next(peer, 45020);
		// Twelve bytes: kind, size, a zero field, the game number and four zero bytes.
		peer.getOutputStream().write(pkt(46000, 12, 0, game));
		// Waiting for the server's own 46000 ensures the resignation was handled before the caller
		// closes the socket.
		next(peer, 46000);
	}

	@Test
	public void freeMemberIsRefusedChatAndServerRecord() throws Exception {
		try (Socket hanako = peer("hanako", true)) {
			resignedGame(hanako);
		}
		// Without setPaid the test user logs in as a free member.
		CChatView chat = chat(false);
		send(chat, "hello");
		assertTrue(App.waitFor(() -> str(R.string.MSG_NO_ACCESS).equals(message()), 3000));
		// The refused line stays in the edit box instead of being cleared.
		assertEquals("hello", ((EditText) chat.findViewById(R.id.chatedit)).getText().toString());
		chat.onBackPressed();
		assertTrue(o.back(3000));
		CGiboStorage storage = serverTab(o.home());
		ListView l = ((CList) storage._tabServerView.getChildAt(0)).getListView();
		// A free member still gets the record list.
		assertTrue(App.waitFor(() -> l.getCount() == 1, 5000));
		// The earlier refusal is closed, so the wait below only passes on a dialog shown for this
		// tap.
		dialog().dismiss();
		tap(l, 0);
		assertTrue(App.waitFor(() -> dialog().isShowing() && str(R.string.MSG_NO_ACCESS).equals(message()), 3000));
	}

	/** Logs in taro (paid or free) and opens the lobby chat from home. */
	private CChatView chat(boolean paid) {
		if (paid)
			o.server.setPaid("taro", true);
		o.login("taro", "taro123").findViewById(R.id.hi_chat).performClick();
		return o.follow();
	}

	/** Types the line into the chat and presses Enter. */
	private static void send(CChatView chat, String line) {
		EditText e = chat.findViewById(R.id.chatedit);
		e.setText(line);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** A second client on the game server, logged in as a member or a guest, its chat on. */
	static Socket peer(String name, boolean member) throws IOException {
		Socket s = new Socket("127.0.0.1", 7002);
		// A member login is 72 bytes with the name at byte 6, and a guest login is 120 bytes with
		// the name at byte 10; all other bytes stay zero.
		ByteBuffer b = ByteBuffer.allocate(member ? 72 : 120).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) (member ? 36000 : 20888)).putShort((short) b.capacity());
		b.position(member ? 6 : 10);
		b.put(name.getBytes(SJIS));
		s.getOutputStream().write(b.array());
		// The server's id for the peer comes back at byte 4 of 36005 for a member, or at byte 24
		// of 22020 for a guest.
		int iuid = u16(next(s, member ? 36005 : 22020), member ? 4 : 24);
		// Packet 36080 with the id and 1 turns the peer's chat on.
		s.getOutputStream().write(pkt(36080, 8, iuid, 1));
		return s;
	}

	/** The next packet of this kind the peer gets, the program running meanwhile. */
	static byte[] next(Socket s, int kind) throws IOException {
		// DataInputStream keeps no buffer of its own, so wrapping the socket again on each call
		// loses no bytes between calls.
		DataInputStream in = new DataInputStream(s.getInputStream());
		// A one-element array lets the polling lambda hand the packet back.
		byte[][] got = new byte[1][];
		assertTrue("no " + kind, App.waitFor(() -> {
			try {
				// Reads only while a whole header is available, so a poll never waits for one. It
				// stops at the first match, leaving later packets for the next call.
				while (got[0] == null && in.available() >= 4) {
					byte[] p = new byte[4];
					in.readFully(p);
					// The size in bytes 2-3 is the whole packet's length; the header is copied
					// into an array of that size and the body is read after it.
					p = Arrays.copyOf(p, u16(p, 2));
					in.readFully(p, 4, p.length - 4);
					// Packets of other kinds are read and dropped.
					if (u16(p, 0) == kind)
						got[0] = p;
				}
				return got[0] != null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}, 5000));
		return got[0];
	}

	/** A packet of this kind and size: its 16-bit fields from byte 4 on, the rest zero. */
	static byte[] pkt(int kind, int size, int... fields) {
		// For example, pkt(46000, 12, 0, 5) gives kind, size 12, 0 and 5 as four little-endian
		// shorts, followed by four zero bytes.
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putShort((short) kind).putShort((short) size);
		for (int f : fields)
			b.putShort((short) f);
		return b.array();
	}

	static int u16(byte[] p, int at) {
		// Little-endian: bytes 0x10, 0x27 give 0x2710, that is 10000.
		return (p[at] & 0xff) | (p[at + 1] & 0xff) << 8;
	}

	/** The text of a TMOWCPacket. */
	static String text(byte[] p) {
		// Bytes 6-7 give the text's length in bytes; the text starts at byte 30.
		return new String(p, 30, u16(p, 6), SJIS);
	}
}
