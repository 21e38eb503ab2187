/*
 * Robolectric tests that log in as "taro" through the inherited o helper and drive the app by
 * taps, list clicks and dialog buttons against the test server and its resident players, following
 * each started activity with o.follow or o.followFrom. Replies arrive asynchronously, so results
 * are polled with App.waitFor and a timeout. Private helpers find lobby rows by their text and
 * turn board indices into touch pixels. They also scrape clock texts with a regex, and answer or
 * check dialogs by comparing them with the dialog shown before the action.
 */
package game.xboard;

import static game.xboard.App.click;
import static game.xboard.App.cmd;
import static game.xboard.App.dialog;
import static game.xboard.App.message;
import static game.xboard.App.str;
import static game.xboard.App.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CMyInfo;
import game.xboard.base.CSoundMgr;
import game.xboard.chat.CChat;
import game.xboard.common.CBoard;
import game.xboard.common.CGameInfoView;
import game.xboard.control.CList;
import game.xboard.control.CTitleBar;
import game.xboard.games.CDaegukBoard;
import game.xboard.lobby.CGameRule;
import game.xboard.lobby.CGameRuleView;
import game.xboard.lobby.CLobbyList;
import game.xboard.lobby.CLobbyView;
import game.xboard.lobby.CRoomMaker;

/** Jobs run against the stand-in server and its residents: lobby, invitation and rules, a whole game, room, auto match. */
public class PlayTest extends OnlineTest {
	@Test
	public void lobbyListsResidentsAndOwnRowOpensInfo() {
		CLobbyView lobby = lobby(true); // a free member's own row is closed to invitations, so it takes no tap
		// The subtitle must report five users in total, and two residents must appear as rows.
		assertEquals("[ " + str(R.string.L_TOTAL) + ": 5 ]", Online.subTitle(lobby));
		assertTrue(row(lobby, "sakura") != null && row(lobby, "goro") != null);
		// Tapping taro's own row leads to the member info screen, checked through the next
		// activity followed.
		tap(lobby, "taro");
		assertTrue(o.follow() instanceof CGameInfoView);
	}

	@Test
	public void invitationWithChosenTimeRuleStartsGame() {
		CLobbyView lobby = lobby(true);
		CGameRule rule = invite(lobby, "sakura");
		// The rules list must have eight rows before the base time is changed.
		assertEquals(8, list(rule, R.id.cgamerulelist_rule).getCount());
		pickBaseTime(rule, 3); // 20 minutes
		cmd(rule, 0); // invite
		App.idle(55000); // the closed rules screen's close timer cancels nothing
		// followFrom waits up to 5 s for the board activity started from the lobby screen.
		CDaegukBoard b = o.followFrom(lobby, 5000);
		// The chosen base time shows on the clocks as 0:20:00 with 30-second byo-yomi and 3
		// periods.
		assertTrue(clocks(b).contains("0:20:00 (30/3)"));
	}

	@Test
	public void invitationCancelledThenRefused() {
		CLobbyView lobby = lobby(true);
		click(invite(lobby, "sakura"), str(R.string.BTN_CLOSE)); // cancel (32040)
		assertTrue(o.back(3000));
		CGameRule rule = invite(lobby, "sakura"); // free again
		pickBaseTime(rule, 0); // 60 minutes: more than a resident plays
		cmd(rule, 0);
		assertTrue(o.back(3000));
		// The refusal arrives as a toast of the invitee's name followed by the reject message.
		assertTrue(App.waitFor(() -> ("sakura" + str(R.string.MSG_DAEGUK_REJECT)).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// No activity was started from the lobby, so no board opened.
		assertNull(shadowOf(lobby).peekNextStartedActivity());
		// the rules as CNetwork opens them, for a user who has left since: cancelled
		assertTrue(App.open(CGameRule.class, new Intent().putExtra("state", 0).putExtra("iuid", 999)).isFinishing());
	}

	@Test
	public void wholeGameIsPlayedCountedAndSaved() {
		CLobbyView lobby = lobby(true);
		cmd(invite(lobby, "sakura"), 0); // the rules as they come: 10 minutes
		CDaegukBoard b = o.followFrom(lobby, 5000);
		CBoard board = b.findViewById(R.id.board);
		assertTrue(App.waitFor(() -> myTurn(board), 5000));
		// n is the highest move sequence before taro's stone; after the echo and the resident's
		// answer it must be n + 2.
		int n = board.getMaxSeqNo();
		// Falls back to (16,16) when (4,4) already holds a stone.
		Point p = board.isEmpty(new Point(4, 4)) ? new Point(4, 4) : new Point(16, 16);
		put(b, p.x, p.y);
		assertTrue(App.waitFor(() -> board.getMaxSeqNo() == n + 2 && myTurn(board), 5000)); // echoed, answered
		assertEquals(CMyInfo._stone, board.getStoneXY(p));

		String clocks = clocks(b);
		assertTrue(App.waitFor(() -> !clocks(b).equals(clocks), 3000)); // the clock runs

		// Playing on the point of the last stone must not advance the sequence number.
		put(b, board.getLastStone().px, board.getLastStone().py); // taken point: refused
		// The condition is never true, so this only lets 700 ms pass for any reply to arrive.
		App.waitFor(() -> false, 700);
		assertEquals(n + 2, board.getMaxSeqNo());

		// Records are read before the pass so that saving the game shows as exactly one more row.
		ArrayList<CGibo> before = new ArrayList<>();
		CDBHandler.getInstance().queryGiboList(before);
		ok(() -> click(b, str(R.string.BTN_TURNOVER))); // pass; the resident passes too
		assertTrue(App.waitFor(() -> message() != null && message().contains(" >> "), 5000)); // counted
		// The result is the text after " >> ": a message ending in " >> B+3.5" gives "B+3.5".
		String result = message().substring(message().indexOf(" >> ") + 4);
		ArrayList<CGibo> after = new ArrayList<>();
		CDBHandler.getInstance().queryGiboList(after);
		assertEquals(before.size() + 1, after.size());
		// The newest record comes first and must carry the same result.
		assertEquals(result, after.get(0)._RE);
	}

	@Test
	public void roomIsMadeWithItsUsersAndChat() {
		// Only a paid member may make a room; freeMemberIsRefused checks the unpaid case.
		o.server.setPaid("taro", true);
		COroBaduk home = o.login("taro", "taro123");
		ok(() -> home.findViewById(R.id.h_makeroom).performClick());
		CRoomMaker room = o.followFrom(home, 3000);
		CTitleBar title = room.findViewById(R.id.ctitlebar);
		// The title becomes the slot number followed by the room-number string once the slot is
		// assigned.
		assertTrue(App.waitFor(() -> title.getTitle().equals(CMyInfo._Slot + str(R.string.INF_DAEGUK_NUM)), 5000));
		assertTrue(App.waitFor(() -> list(room, R.id.croommakerlist).getCount() == 2, 5000)); // taro and a resident
		CChat chat = room.findViewById(R.id.croommakerchat);
		assertTrue(App.waitFor(() -> chat._webdata.contains("よろしくお願いします"), 5000));
	}

	@Test
	public void autoMatchPlaysQuickGameToResignation() {
		o.server.setPaid("taro", true);
		COroBaduk home = o.login("taro", "taro123");
		// Reset to -1 so any id of 1 or more proves a sound played after the match began.
		CSoundMgr._curPlayId = -1;
		ok(() -> home.findViewById(R.id.h_autoDaeguk).performClick());
		cmd(o.followFrom(home, 5000), 0); // accept the resident's rules
		CDaegukBoard b = o.followFrom(home, 5000);
		assertTrue(App.waitFor(() -> CSoundMgr._curPlayId >= 1, 5000)); // byo-yomi countdown
		ok(() -> click(b, str(R.string.BTN_GIVEUP)));
		// The expected final message is black's win by resignation.
		assertTrue(App.waitFor(() -> str(R.string.MSG_BLACK_BULGAE_WIN).equals(message()), 5000));
	}

	@Test
	public void freeMemberIsRefused() {
		// taro is not marked paid here, so each action must raise the no-access dialog.
		COroBaduk home = o.login("taro", "taro123");
		refused(() -> home.findViewById(R.id.h_makeroom).performClick());
		refused(() -> home.findViewById(R.id.h_autoDaeguk).performClick());
		home.findViewById(R.id.hi_lobby).performClick();
		CLobbyView lobby = o.follow();
		refused(() -> tap(lobby, "sakura"));
		// This gives a late activity start 700 ms to appear before the check below.
		App.waitFor(() -> false, 700);
		assertNull(shadowOf(lobby).peekNextStartedActivity());
	}

	/**
	 * With paid false the account keeps whatever paid state the server already has.
	 */
	private CLobbyView lobby(boolean paid) {
		if (paid)
			o.server.setPaid("taro", true);
		o.login("taro", "taro123").findViewById(R.id.hi_lobby).performClick();
		return o.follow();
	}

	/** Invites the user from the lobby; the rules screen opens once the invited one accepts. */
	private CGameRule invite(CLobbyView lobby, String name) {
		tap(lobby, name);
		return o.followFrom(lobby, 5000);
	}

	/** Picks row choice of the base time through the rule's own choice screen. */
	private void pickBaseTime(CGameRule rule, int choice) {
		// Row 0 of the time list opens the choice screen for the base time.
		App.tap(list(rule, R.id.cgamerulelist_time), 0);
		CGameRuleView view = o.follow();
		App.tap(list(view, R.id.cgameruleviewlist), choice);
		// backWithResult returns the chosen row to the rules screen.
		assertTrue(o.backWithResult(3000));
	}

	private static boolean myTurn(CBoard board) {
		// Mode 2 is the playing mode that the server's start packet sets, and the turn must be
		// taro's own stone colour.
		return CMyInfo._gmode == 2 && CMyInfo._stone == board.getDaegukCurTurn();
	}

	/** Taps the point twice, as a player reserves a stone and then puts it. */
	private static void put(CDaegukBoard b, int x, int y) {
		CBoard board = b.findViewById(R.id.board);
		// Scans from pixel 0 until the converted index reaches the column or row, giving the first
		// pixel inside that cell.
		int px = 0, py = 0;
		while (board.cvtPixToIdx(new Point(px, 0)).x < x) px++;
		while (board.cvtPixToIdx(new Point(0, py)).y < y) py++;
		for (int i = 0; i < 2; i++) {
			// Each tap is a DOWN and UP pair at the same pixel sent straight to the activity's
			// touch handler.
			b.onTouch(board, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
			b.onTouch(board, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		}
	}

	/** The clock texts on the screen, "h:mm:ss (byo-yomi/periods)". */
	private static String clocks(Activity a) {
		StringBuilder c = new StringBuilder();
		// Matches strings such as "0:20:00 (30/3)"; each match is joined with a trailing space, so
		// the result can be compared as one string.
		Matcher m = Pattern.compile("\\d:\\d\\d:\\d\\d \\(\\d+/\\d+\\)").matcher(texts(a.getWindow().getDecorView()));
		while (m.find())
			c.append(m.group()).append(' ');
		return c.toString();
	}

	private static ListView list(Activity a, int id) {
		return ((CList) a.findViewById(id)).getListView();
	}

	/** The lobby row {group, child} of the user, or null. */
	private static int[] row(CLobbyView lobby, String name) {
		ExpandableListView l = (ExpandableListView) ((CLobbyList) lobby.findViewById(R.id.clobbylist)).getListView();
		ExpandableListAdapter a = l.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// A null convertView makes the adapter build a fresh view for each child.
				View v = a.getChildView(g, c, false, null, l);
				// Matching on the name plus a space keeps "taro" from matching a longer name that
				// starts with it.
				if (((TextView) v.findViewById(R.id.lobbyview_info)).getText().toString().startsWith(name + " "))
					return new int[] { g, c };
			}
		return null;
	}

	private static void tap(CLobbyView lobby, String name) {
		int[] r = row(lobby, name);
		if (r == null)
			fail("no row " + name);
		ExpandableListView l = (ExpandableListView) ((CLobbyList) lobby.findViewById(R.id.clobbylist)).getListView();
		// The packed group/child position is turned into a flat list position, which
		// performItemClick needs.
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(r[0], r[1])), 0);
	}

	/** Does what opens a question and answers it with its first button. */
	private static void ok(Runnable r) {
		AlertDialog before = dialog();
		r.run();
		// Only a dialog other than the one shown before counts as the question this action raised.
		assertTrue("no question", App.waitFor(() -> dialog() != before && dialog().isShowing(), 3000));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void refused(Runnable r) {
		AlertDialog before = dialog();
		r.run();
		// The refusal must be a new dialog whose message is the no-access text, within 3 s.
		assertTrue(App.waitFor(() -> dialog() != before && str(R.string.MSG_NO_ACCESS).equals(message()), 3000));
	}
}
