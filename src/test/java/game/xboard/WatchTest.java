/*
 * Runs the watching jobs against the server's resident games and broadcasts. list logs in with the
 * wanted membership and pace, opens the games or live list and waits for both rows; the tests then
 * open a game or broadcast from it and wait on its board, title bar, chat store or the local
 * database for what the server sends. The pace is set again mid-test where a step must come slowly
 * or the end quickly. Each screen opened with Online.follow is closed with Online.back, so the
 * screen below is on top again before it is used.
 */
package game.xboard;

import static game.xboard.App.bar;
import static game.xboard.App.board;
import static game.xboard.App.click;
import static game.xboard.App.cmd;
import static game.xboard.App.message;
import static game.xboard.App.str;
import static game.xboard.App.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CGameInfoView;
import game.xboard.common.CGamesMgr;
import game.xboard.control.CCmdBar;
import game.xboard.control.CGroupList;
import game.xboard.control.CList;
import game.xboard.games.CGamesView;
import game.xboard.games.CWatchBoard;
import game.xboard.live.CCommentsView;
import game.xboard.live.CLiveBoard;
import game.xboard.live.CLiveView;
import game.xboard.live.CReviewBoard;
import game.xboard.network.CNetwork;

/** Jobs run against the stand-in server's residents and broadcasts: games list, watching, live. */
public class WatchTest extends OnlineTest {
	/** Logs in, sets the residents' pace and opens the games list or the live list, with its two rows. */
	<T extends Activity> T list(boolean paid, int pace, boolean live) {
		o.server.setPaid("taro", paid);
		o.server.pace(pace);
		o.login("taro", "taro123").findViewById(live ? R.id.hi_live : R.id.hi_games).performClick();
		T view = o.follow();
		CGroupList l = view.findViewById(live ? R.id.clivelist : R.id.cgameslist);
		assertTrue(App.waitFor(() -> l.getListView().getCount() == 4, 5000)); // two groups of a row each
		// The subtitle counts games, not flat rows, so it reads 2 while the list holds 4.
		assertEquals("[ " + str(R.string.L_TOTAL) + ": 2 ]", Online.subTitle(view));
		return view;
	}

	/** Taps the row at this flat position of a grouped list (0 is the first group's header). */
	static void tap(Activity a, int id, int row) {
		((CGroupList) a.findViewById(id)).getListView().performItemClick(null, row, row);
	}

	/** Clicks the title bar's right button, an icon. */
	static void icon(View v) {
		// The bar is walked depth first and every ImageButton found is clicked, so a bar with
		// several icons would get several clicks.
		if (v instanceof ImageButton) v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) icon(((ViewGroup) v).getChildAt(i));
	}

	/** The markup the balloon's web view under v shows now. */
	static String balloon(View v) {
		if (v instanceof WebView) {
			// A WebView gives the markup of its last loadDataWithBaseURL call, or the empty string
			// when there was none; groups join their children's markup in order.
			var data = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
			return data == null ? "" : data.data;
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(balloon(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Opens the first game of the list (the 2-dan pair's) and waits for its moves so far. */
	CWatchBoard watch(int pace) {
		CGamesView games = list(true, pace, false);
		tap(games, R.id.cgameslist, 1);
		CWatchBoard w = o.follow();
		// Paid member, first game: flat position 1 is the child row right after the header at 0,
		// and the wait returns once the board holds at least one move.
		assertTrue(App.waitFor(() -> board(w).getMaxSeqNo() > 0, 5000));
		return w;
	}

	@Test
	public void gamesListShowsResidentGames() {
		CGamesView games = list(false, 200, false);
		ExpandableListView l = (ExpandableListView) ((CGroupList) games.findViewById(R.id.cgameslist)).getListView();
		String rows = texts(l.getExpandableListAdapter().getChildView(0, 0, false, null, l))
				+ texts(l.getExpandableListAdapter().getChildView(1, 0, false, null, l));
		String b = "[" + str(R.string.MSG_BLACK) + "] ", w = "[" + str(R.string.MSG_WHITE) + "] ";
		assertTrue(rows, rows.contains(b + "黒田 " + CUtils.glvl2str(0x22) + "|" + w + "白石 " + CUtils.glvl2str(0x21)));
		assertTrue(rows, rows.contains(b + "山本 " + CUtils.glvl2str(5) + "|" + w + "川口 " + CUtils.glvl2str(4)));
		assertTrue(rows, rows.matches(".*\\|[1-9][0-9]*" + str(R.string.MSG_SU) + "\\|.*"));
	}

	@Test
	public void watchingShowsMovesToTheEndAndSavesRecord() {
		ArrayList<CGibo> before = new ArrayList<>();
		// The record count is read before watching, so rows left by earlier code don't break the
		// check of exactly one new record.
		CDBHandler.getInstance().queryGiboList(before);
		CWatchBoard w = watch(200);
		int seen = board(w).getMaxSeqNo();
		// The last sequence number must grow past the one seen on opening, which shows moves still
		// come in after the board opened.
		assertTrue(App.waitFor(() -> board(w).getMaxSeqNo() > seen, 3000));
		String end = str(R.string.MSG_BLACK_BULGAE_WIN);
		assertTrue(App.waitFor(() -> bar(w).getTitle().endsWith(" >> " + end), 10000));
		// After the black-wins title the game holds 40 moves, one new record is stored, and it is
		// the first row, with 黒田 in _PB.
		assertEquals(40, board(w).getMaxSeqNo());
		ArrayList<CGibo> after = new ArrayList<>();
		CDBHandler.getInstance().queryGiboList(after);
		assertEquals(before.size() + 1, after.size());
		assertEquals("黒田", after.get(0)._PB);
		click(w, str(R.string.BTN_VIEWEND));
		// BTN_VIEWEND closes the watch screen, and back confirms it finished and resumes the games
		// list.
		assertTrue(o.back(3000));
	}

	@Test
	public void watchChatAnalysisAndLeave() {
		CWatchBoard w = watch(2000);
		icon(bar(w)); // the watch chat, CChatView pid 3
		Activity chat = o.follow();
		EditText edit = chat.findViewById(R.id.chatedit);
		edit.setText("こんにちは");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Sending is triggered by the Enter key-up, and the text must show up in CMyInfo's chat
		// array 3 within three seconds.
		assertTrue(App.waitFor(() -> String.join("", CMyInfo.getChatArray(3)).contains("こんにちは"), 3000));
		click(chat, bar(chat).getLeftButtonTitle());
		assertTrue(o.back(3000));

		cmd(w, 1); // estimate
		// cmd presses command bar buttons by index: 1 brings an estimate message naming black, and
		// 0 turns analysis mode on and then off, with MSG_ANALYZE as the title while it is on.
		assertTrue(App.waitFor(() -> message() != null && message().contains(str(R.string.MSG_BLACK)), 3000));
		cmd(w, 0); // analysis: try stones on the board
		assertTrue(board(w).isAnalysisMode());
		assertEquals(str(R.string.MSG_ANALYZE), bar(w).getTitle());
		cmd(w, 0);
		assertFalse(board(w).isAnalysisMode());

		// The first listed game object is kept so the wait below can tell a newly received list
		// from the old one by identity.
		Object listed = CGamesMgr.getInstance().get2(0);
		click(w, str(R.string.BTN_LEAVE_ROOM)); // 36080 off, 40005
		assertTrue(o.back(3000));
		assertEquals(CNetwork.TY_CHAT_NONE, CNetwork.getInstance().getCurChatType());
		// After leaving, the network has no chat type any more and _groom is back to -1.
		assertEquals(-1, CMyInfo._groom);
		// the list comes again: the server counts no watcher of the game now
		assertTrue(App.waitFor(() -> CGamesMgr.getInstance().count() == 2 && CGamesMgr.getInstance().get2(0) != listed, 5000));
		assertEquals(0, CGamesMgr.getInstance().get2(0).nUser);
	}

	@Test
	public void liveBroadcastWithCommentsReviewAndInfo() {
		CLiveView lives = list(true, 3000, true);
		tap(lives, R.id.clivelist, 1); // 9-dan pros: the commented broadcast, slot 0
		CLiveBoard live = o.follow();
		o.server.pace(700); // move 12 comes live with a comment, then its diagram
		View pungsun = live.findViewById(R.id.pungsun);
		// Pace 3000 keeps moves slow until the live board is open; 700 then brings move 12 and its
		// comment into the balloon, followed by the diagram line with 12-.
		assertTrue(App.waitFor(() -> balloon(pungsun).contains("白は左辺を広げます。"), 15000));
		assertTrue(App.waitFor(() -> balloon(pungsun).contains(str(R.string.CMT_TITLE_1) + " 12-"), 3000));
		// Pace 100 lets the broadcast run on to the white-wins end at 30 moves within ten seconds.
		o.server.pace(100);
		String end = str(R.string.MSG_WHITE_BULGAE_WIN);
		assertTrue(App.waitFor(() -> bar(live).getTitle().equals("名人戦 第1局 >> " + end), 10000));
		assertEquals(30, board(live).getMaxSeqNo());

		// Command button 3 must be visible once the broadcast has ended, and it opens the comments
		// of the last move, numbered [30].
		assertEquals(View.VISIBLE, ((CCmdBar) live.findViewById(R.id.ccmdbar)).getButton(3).getVisibility());
		cmd(live, 3); // the comments of the last move
		CCommentsView comments = o.follow();
		assertEquals("[30] 黒はここで投了しました。", ((TextView) comments.findViewById(R.id.commentsview_cmt)).getText().toString().trim());
		((CList) comments.findViewById(R.id.ccommentsviewlist)).getListView().performItemClick(null, 0, 0);
		CReviewBoard review = o.follow();
		assertEquals(str(R.string.MSG_DIAGRAM) + " 30-1", bar(review).getTitle());
		// The first comment row opens a review titled with diagram 30-1, whose board stands at
		// sequence number 32.
		assertEquals(32, board(review).getSeqNo());
		click(review, bar(review).getLeftButtonTitle());
		// Screens close top first, review then comments, so each back resumes the right screen
		// below.
		assertTrue(o.back(3000));
		click(comments, bar(comments).getLeftButtonTitle());
		assertTrue(o.back(3000));

		icon(bar(live)); // the game's info, callid 2
		CGameInfoView info = o.follow();
		String rows = texts(info.getWindow().getDecorView());
		// The info screen's texts must hold the game title and 本田 with the rank glvl2str gives in
		// brackets.
		assertTrue(rows, rows.contains("名人戦 第1局") && rows.contains("本田 [" + CUtils.glvl2str(0x49) + "]"));
		click(info, bar(info).getLeftButtonTitle());
		assertTrue(o.back(3000));
		click(live, bar(live).getLeftButtonTitle());
		assertTrue(o.back(3000));

		// Flat position 3 is the child row of the second group, one header and one row past the
		// first group.
		tap(lives, R.id.clivelist, 3); // the relay of the 7-dan game
		CLiveBoard relay = o.follow();
		assertTrue(App.waitFor(() -> bar(relay).getTitle().startsWith("王座戦 予選 >> " + str(R.string.MSG_BLACK) + " 3.5"), 10000));
		// The relay's title must begin with the result text starting with 3.5, and its board holds
		// 24 moves.
		assertEquals(24, board(relay).getMaxSeqNo());
	}

	@Test
	public void freeMemberIsRefusedLiveRelay() {
		CLiveView lives = list(false, 100, true);
		tap(lives, R.id.clivelist, 3);
		assertTrue(App.waitFor(() -> str(R.string.MSG_NO_ACCESS).equals(message()), 3000));
		// A free member is refused with MSG_NO_ACCESS and no screen starts; unlike peek,
		// getNextStartedActivity also takes any started intent off the queue.
		assertTrue(shadowOf(lives).getNextStartedActivity() == null);
	}
}
