/*
 * Drives the logged-in program through its record, problem, news and web-page screens, and each
 * test starts from OnlineTest's fresh server and login screen. Records are written straight into
 * the local database through CDBHandler by save, then found again through the My records list, so
 * counts are checked against what the database returns rather than against fixed numbers. Screens
 * are opened by clicking home buttons or list rows and then taken with Online.follow, which pushes
 * the started screen on Online's stack. leave and Online.back pop it again, so each opened screen
 * must be closed before the one below is used. Paid or free membership is set on the server before
 * login.
 */
package game.xboard;

import static game.xboard.App.at;
import static game.xboard.App.bar;
import static game.xboard.App.board;
import static game.xboard.App.click;
import static game.xboard.App.dialog;
import static game.xboard.App.message;
import static game.xboard.App.shot;
import static game.xboard.App.str;
import static game.xboard.App.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CProblem;
import game.xboard.common.CBoard;
import game.xboard.common.CVideoView;
import game.xboard.control.CList;
import game.xboard.control.CNaviBar;
import game.xboard.control.CUserBarEx;
import game.xboard.gibo.CGiboBoard;
import game.xboard.mygibo.CGiboStorage;
import game.xboard.news.CNewsView;
import game.xboard.problems.CProblemsView;
import game.xboard.problems.CSahwalBoard;

/** Jobs: my records (local tab), record replay and estimate, pro records, problems, news and web pages. */
public class RecordsTest extends OnlineTest {
	/** Saves a record as a finished game does (CDaegukBoard.saveGibo) and returns the rows now stored. */
	static List<CGibo> save(String date, String black, String white, String moves) {
		CGibo g = new CGibo();
		// The four empty fields and the fixed values below are the same for every saved record;
		// only the date, the two names and the moves differ between calls, and the black name goes
		// into _PB, which WatchTest also reads back.
		g._TE = g._PC = g._GK = g._TC = "";
		g._TM = "30";
		g._LT = "30";
		g._LC = "3";
		g._KO = "6";
		g._RD = date;
		g._PB = black;
		g._BR = "3段";
		g._PW = white;
		g._WR = "5級";
		g._RE = "B+R";
		g._GIBO = moves;
		CDBHandler.getInstance().saveGibo(g);
		// The list is read again after the write, so the caller gets every stored row, older ones
		// included; the tests rely on its order matching the list screen, with row 0 the most
		// recent record.
		ArrayList<CGibo> rows = new ArrayList<>();
		CDBHandler.getInstance().queryGiboList(rows);
		return rows;
	}

	/** Opens My records on its local tab from home. */
	CList myRecords(COroBaduk home) {
		home.findViewById(R.id.hi_mygibo).performClick();
		// The local tab's CList is returned instead of the screen because the tests count and
		// click its rows, while the CGiboStorage screen stays on Online's stack above home.
		CGiboStorage box = o.follow();
		return box._tabLoclaView._list;
	}

	/** Presses the title bar's left button and comes back to the screen below. */
	void leave() {
		Activity a = o.top();
		// The button title comes from the top screen's own bar, so this works on any screen with
		// that bar; back then waits up to one second for the screen to finish and resumes the one
		// below, and the assert fails the test otherwise.
		click(a, bar(a).getLeftButtonTitle());
		assertTrue(o.back(1000));
	}

	@Test
	public void myRecordsListOpenAndDelete() {
		COroBaduk home = o.login("taro", "taro123");
		save("2024-05-01  10:30", "太郎", "花子", ";B[pd];W[dp];B[pq]");
		List<CGibo> rows = save("2024-05-02  21:05", "太郎", "次郎", ";B[dd];W[pp]");
		// The second save returns both records plus any rows already in the database, so the count
		// and the subtitle are checked against rows.size(), not 2; with two rows the subtitle
		// reads "[ " + L_TOTAL + " : 2 ] ".
		CList list = myRecords(home);
		assertEquals(rows.size(), list.getCount());
		assertEquals("[ " + str(R.string.L_TOTAL) + " : " + rows.size() + " ] ", Online.subTitle(o.top()));

		list.getListView().performItemClick(null, 0, 0); // the newest row
		CGiboBoard gibo = o.follow();
		// The newest record holds ;B[dd];W[pp], so its board ends at sequence number 2; the black
		// player shows as name and rank, 太郎(3段), and the title bar shows the result B+R.
		assertEquals(2, board(gibo).getMaxSeqNo());
		assertEquals("太郎(3段)", ((CUserBarEx) gibo.findViewById(R.id.cuserbar)).getBUserInfo());
		assertEquals("B+R", bar(gibo).getTitle());
		leave();

		bar(o.top()).getRightBtn().performClick(); // edit: each row shows its delete button
		App.idle(100);
		// Child 0 is the first row on screen, the newest record; deleting it must leave the list
		// one shorter and make the older record, rows.get(1), the first row the database returns.
		list.getListView().getChildAt(0).findViewById(R.id.gibostorage_del).performClick();
		assertEquals(rows.size() - 1, list.getCount());
		ArrayList<CGibo> left = new ArrayList<>();
		CDBHandler.getInstance().queryGiboList(left);
		assertEquals(rows.get(1)._ID, left.get(0)._ID);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void replayNavigatesAndAFreeMemberGetsFourEstimates() {
		COroBaduk home = o.login("taro", "taro123");
		save("2024-05-03  09:00", "太郎", "花子", ";B[pd];W[dp];B[pq];W[dd];B[fq];W[cn]");
		myRecords(home).getListView().performItemClick(null, 0, 0);
		CGiboBoard gibo = o.follow();
		CBoard b = board(gibo);
		// Six moves are saved and the board opens at sequence number 1: two forward presses reach
		// 3, one back press gives 2, the seek bar's right end jumps to the last move, 6, and its
		// left end to 0.
		assertEquals(1, b.getSeqNo());

		click(gibo, str(R.string.BTN_SUSUN_MOVE)); // shows the navigation bar
		App.idle(100);
		CNaviBar navi = gibo.findViewById(R.id.cnavibar);
		navi.findViewById(CNaviBar.CID_ONFORE).performClick();
		navi.findViewById(CNaviBar.CID_ONFORE).performClick();
		assertEquals(3, b.getSeqNo());
		navi.findViewById(CNaviBar.CID_ONBACK).performClick();
		assertEquals(2, b.getSeqNo());
		touch(navi.findViewById(CNaviBar.CID_ONSEEK), 1f); // seek bar to its right end
		assertEquals(6, b.getSeqNo());
		touch(navi.findViewById(CNaviBar.CID_ONSEEK), 0f);
		assertEquals(0, b.getSeqNo());
		navi.findViewById(CNaviBar.CID_ONAUTO).performClick();
		// Auto play from 0 must reach 2 within five seconds; after stop, the number must stay at 2
		// for the whole 2.5 second wait, so a false from waitFor is the pass here.
		assertTrue(App.waitFor(() -> b.getSeqNo() == 2, 5000));
		navi.findViewById(CNaviBar.CID_ONSTOP).performClick();
		assertFalse(App.waitFor(() -> b.getSeqNo() != 2, 2500)); // stopped

		// Without setPaid the member is free: four times the territory dialog appears, the board
		// bitmap must differ while it shows, and closing it must bring back exactly the earlier
		// bitmap; the fifth press gets MSG_NO_ACCESS instead.
		for (int use = 0; use < 4; use++) {
			Bitmap before = shot(b);
			click(gibo, str(R.string.BTN_ESTIMATE));
			App.idle(100);
			assertTrue(message().contains(str(R.string.MSG_TERRITORIES)));
			assertFalse("estimate not drawn", shot(b).sameAs(before));
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.idle(100);
			assertTrue(shot(b).sameAs(before));
		}
		click(gibo, str(R.string.BTN_ESTIMATE));
		App.idle(100);
		assertEquals(str(R.string.MSG_NO_ACCESS), message());
	}

	/** A finger down and up on a seek bar at {@code at} (0 left, 1 right) of its width. */
	static void touch(View seek, float at) {
		// x lies inside the padding: 0 gives the left padding and 1 the width minus the right
		// padding, so width 300 with 10 on each side puts 0.5 at x 150; down and up go to the same
		// x, 10 ms apart, at y 1.
		float x = seek.getPaddingLeft() + at * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
	}

	@Test
	public void proRecordLinkOpensTheRecordOnTheBoard() {
		o.server.setPaid("taro", true);
		COroBaduk home = o.login("taro", "taro123");
		home.findViewById(R.id.hi_progibo).performClick();
		Activity category = o.follow();
		((CList) category.findViewById(R.id.cgibocategorylist)).getListView().performItemClick(null, 0, 0);
		Activity view = o.follow();
		WebView web = view.findViewById(R.id.web);
		String page = shadowOf(web).getLastLoadedUrl();
		// The view screen loads URL_GIBOVIEW with the first category's number, 1, appended as
		// text.
		assertEquals(str(R.string.URL_GIBOVIEW) + 1, page);

		List<String> links = App.links(page); // what the page offers: two records, another list
		// A false from the client lets the web view load the list link itself; a true for the .sgf
		// link means the program handles it by starting the board screen, which the wait and
		// follow below then open.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, links.get(2)));
		assertTrue(links.get(0).endsWith(".sgf"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, links.get(0)));
		assertTrue(App.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 5000));
		CGiboBoard gibo = o.follow();
		assertEquals("第1期スタンドイン名人戦 第1局", bar(gibo).getTitle());
		CUserBarEx players = gibo.findViewById(R.id.cuserbar);
		assertEquals("山田太郎(九段)", players.getBUserInfo());
		assertEquals("鈴木一郎(八段)", players.getWUserInfo());
		// Title, both players with ranks and the 30 moves all come from the record the server
		// hands out for that link.
		assertEquals(30, board(gibo).getMaxSeqNo());
	}

	/** Opens problems from home and picks the first category row, as a user does. */
	Activity problems(COroBaduk home) {
		home.findViewById(R.id.hi_problems).performClick();
		Activity category = o.follow();
		((CList) category.findViewById(R.id.cprobcategorylist)).getListView().performItemClick(null, 0, 0);
		// The category screen itself is returned: the paid test follows on to the pack list, while
		// the free test checks that this screen started nothing.
		return category;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void problemsKeepAPaidMembersSolvedState() {
		o.server.setPaid("taro", true);
		problems(o.login("taro", "taro123"));
		Activity pack = o.follow();
		((CList) pack.findViewById(R.id.cproblempack1list)).getListView().performItemClick(null, 1, 1); // p_level 0
		CProblemsView view = o.follow();
		String total = "[ " + str(R.string.L_TOTAL) + ": ";
		// The problem list subtitle counts solved over total, so it reads 0/2 before any problem
		// is tried; note its spacing, "[ " + L_TOTAL + ": ", differs from the records list.
		assertEquals(total + "0/2 ]", Online.subTitle(view));
		CList list = view.findViewById(R.id.cproblemsviewlist);
		list.getListView().performItemClick(null, 0, 0);
		CSahwalBoard p = o.follow(); // 曲三: the white group in the corner, black to kill at 1-1
		assertEquals('O', at(p, 12, 12, 0));
		assertEquals(1, state(0)); // opened: tried
		// Tapping this point answers the problem, and the message must be PRO_MSG1.
		tap(p, 13, 13);
		assertEquals(str(R.string.PRO_MSG1), message());
		leave();
		// After leaving, the stored state must be 2 and the subtitle 1/2, so the list recounts
		// once it is back on top; the idle gives it time to do that before the checks.
		App.idle(100);
		assertEquals(2, state(0));
		assertEquals(total + "1/2 ]", Online.subTitle(view));
		View icon = list.getListView().getChildAt(0).findViewById(R.id.cproblemsview_img);
		// The icon is checked by the resource id its background drawable was created from, which
		// must be i_solved.
		assertEquals(R.drawable.i_solved, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	/** The stored state (p_tn) of problem {@code row} of p_level 0. */
	static int state(int row) {
		ArrayList<CProblem> rows = new ArrayList<>();
		// The query asks for level 0 with its other two arguments 0, matching the pack row clicked
		// in the test, and row indexes follow the list screen, so state(0) is the problem that was
		// opened.
		CDBHandler.getInstance().queryProblems(rows, 0, 0, 0);
		return rows.get(row)._state;
	}

	@Test
	public void problemsAreRefusedToAFreeMember() {
		Activity category = problems(o.login("taro", "taro123"));
		App.idle(100);
		// No setPaid here, so the member is free: picking a category row gives MSG_NO_ACCESS, and
		// peekNextStartedActivity shows no screen was started, without taking anything off the
		// queue.
		assertEquals(str(R.string.MSG_NO_ACCESS), message());
		assertNull(shadowOf(category).peekNextStartedActivity());
	}

	@Test
	public void newsVideoRegisterAndFindIdPages() {
		for (int[] button : new int[][] { { R.id.btn_register, R.string.URL_REG_MEMBER }, { R.id.btn_findidpass, R.string.URL_FINDIDPASS } }) {
			// Before login, the register and find-id buttons sit on the login screen; each opens a
			// web screen that must load its URL string and whose page must hold a form, and leave
			// brings the login screen back on top for the next button.
			o.<Activity>top().findViewById(button[0]).performClick();
			String url = loaded(o.follow());
			assertEquals(str(button[1]), url);
			assertTrue(App.get(url).contains("<form"));
			leave();
		}

		COroBaduk home = o.login("taro", "taro123");
		home.findViewById(R.id.hi_news).performClick();
		CNewsView news = o.follow();
		String page = loaded(news);
		assertEquals(str(R.string.URL_NEWS), page);
		List<String> links = App.links(page);
		// Link 1 is loaded by the web view itself and starts no screen; link 0 is a video, the
		// client answers true and starts CVideoView with the address in its V_URL extra, and the
		// last line requests that address with App.get as well.
		assertFalse(news._web.getWebViewClient().shouldOverrideUrlLoading(news._web, links.get(1)));
		assertNull(shadowOf(news).peekNextStartedActivity());
		assertTrue(news._web.getWebViewClient().shouldOverrideUrlLoading(news._web, links.get(0)));
		CVideoView video = o.follow();
		assertEquals(links.get(0), video.getIntent().getStringExtra("V_URL"));
		App.get(links.get(0));
	}

	/** The address a screen's web view was told to load. */
	static String loaded(Activity a) {
		// The shadow keeps the address passed to loadUrl, so this is what the screen asked for,
		// not a page reached after redirects.
		return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
	}
}
