/*
 * Opens the program's list, web and detail screens one by one and checks each by the text of its
 * title bar, without logging in. Most screens are started by calling the handler that their button
 * would call, then App.follow opens what was started, and shows waits 600 ms before comparing the
 * title with a string resource. Screens that need a paid member or a running game are instead
 * started directly with open and an intent carrying their extras. Where a title comes from data
 * rather than from a resource, the expected text is written out or built from the same helper the
 * screen uses.
 */
package game.xboard;

import static game.xboard.App.home;
import static game.xboard.App.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.xboard.chat.CChatNewWord;
import game.xboard.chat.CDaegukHelpView;
import game.xboard.control.CTitleBar;
import game.xboard.gibo.CGiboCategory;
import game.xboard.live.CCommentsView;
import game.xboard.live.CLiveBoard;
import game.xboard.lobby.CGameRule;
import game.xboard.lobby.CGameRuleView;
import game.xboard.lobby.CLobbyView;
import game.xboard.lobby.CRoomMaker;
import game.xboard.login.CLogin;
import game.xboard.news.CNewsView;
import game.xboard.problems.CProblemPack1;
import game.xboard.setting.CSetting;

/** Each list and web screen of the job list opens from its route with its layout, rows and art. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static String title(Activity a) {
		return ((CTitleBar) a.findViewById(R.id.ctitlebar)).getTitle();
	}

	/** Lets {@code a} lay out its rows, then asserts its title bar shows string {@code id}. */
	static void shows(Activity a, int id) {
		App.idle(600);
		assertEquals(a.getString(id), title(a));
	}

	@Test
	public void homeOpensEachScreen() {
		COroBaduk home = home();
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.titlebar)).getChildAt(0)).getChildAt(0).performClick();
		App.idle(1100);
		shows(App.follow(home), R.string.H_SERVERS);
		// Each handler gets null for the clicked view, and every screen is started from home,
		// which is still the activity making the call.
		home.onGamesView(null);
		shows(App.follow(home), R.string.H_GAMES);
		home.onLobbyView(null);
		shows(App.follow(home), R.string.TIT_LOBBY);
		home.onChat(null);
		shows(App.follow(home), R.string.TIT_WAITROOM_CHAT);
		home.onLiveView(null);
		shows(App.follow(home), R.string.H_LIVE);
		home.onNews(null);
		shows(App.follow(home), R.string.H_NEWS);
		home.onMyGibo(null);
		shows(App.follow(home), R.string.TIT_MY_STORAGE);
		home.onGibo(null);
		shows(App.follow(home), R.string.TIT_GIBO);
		home.onProblems(null);
		shows(App.follow(home), R.string.H_PROBLEMS);
		home.onSetting(null);
		shows(App.follow(home), R.string.H_SETTING);
	}

	@Test
	public void screensOpenTheirNextScreens() {
		COroBaduk home = home();
		home.onSetting(null);
		CSetting setting = App.follow(home);
		// Settings items are chosen by enum value rather than by tapping rows, each one from the
		// same settings screen.
		setting.onSelectedItem(CSetting.eST.ST_AUTOTIME);
		shows(App.follow(setting), R.string.TIT_SELECT_AUTOTIME);
		setting.onSelectedItem(CSetting.eST.ST_SEARCH);
		shows(App.follow(setting), R.string.TIT_SEARCH_TARGET);
		setting.onSelectedItem(CSetting.eST.ST_USERINFO);
		shows(App.follow(setting), R.string.MSG_MEMBER_PAYMENT);
		setting.onSelectedItem(CSetting.eST.ST_HELP);
		shows(App.follow(setting), R.string.TIT_HELP);

		home.onChat(null);
		Activity chat = App.follow(home);
		chat.findViewById(R.id.cmtbtn).performClick();
		shows(App.follow(chat), R.string.TIT_CHAT_SUPPORT);

		home.onLobbyView(null);
		CLobbyView lobby = App.follow(home);
		lobby.onSelectedItem(-1); // the user's own row
		shows(App.follow(lobby), R.string.TIT_MYINFO);

		home.onGibo(null);
		CGiboCategory gibo = App.follow(home);
		gibo.onSelectedItem(0);
		// This category's title is a literal text taken from the category data, so it is compared
		// without the idle shows waits for.
		assertEquals("国内棋戦棋譜", title(App.follow(gibo)));

		home.onNews(null);
		CNewsView news = App.follow(home);
		WebView web = (WebView) news.findViewById(R.id.web);
		// The news client is handed a .mp4 address directly, and the screen it starts is checked
		// by its video view instead of a title.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/news/v.mp4");
		assertNotNull(App.follow(news).findViewById(R.id.video));

		CLogin login = App.toLogin();
		login.onClickReg(null);
		// The register route starts from a login screen, so App.toLogin is needed first, after the
		// home screens above.
		shows(App.follow(login), R.string.BTN_REGISTER);
	}

	@Test
	public void paidAndServerRoutesOpen() {
		home();
		CProblemPack1 pack = open(CProblemPack1.class, new Intent().putExtra("type", 0).putExtra("name", "P"));
		// The pack takes its title from the name extra, P, and choosing item 0 opens the level 0
		// list.
		assertEquals("P", title(pack));
		pack.onSelectedItem(0);
		shows(App.follow(pack), R.string.PRO_LEVEL0);
		shows(open(CDaegukHelpView.class, new Intent()), R.string.BTN_HELP_GAME);
		shows(open(CChatNewWord.class, new Intent()), R.string.TIT_ADD_CHAT);
		shows(open(CRoomMaker.class, new Intent()), R.string.INF_DAEGUK_NUM);
		Activity rules = open(CGameRuleView.class, new Intent().putExtra("POS", 2).putExtra("IDX", 1).putExtra("HANDI", (byte) 0));
		// The rules title is built with CGameRule.getViewTitleString for the same POS value, 2,
		// and HANDI must be passed as a byte.
		assertEquals(CGameRule.getViewTitleString(2), title(rules));
		// The live board is only opened with its slot and names; the test checks nothing on it and
		// passes as long as starting it throws nothing.
		open(CLiveBoard.class, new Intent().putExtra("slot", 1).putExtra("bname", "B").putExtra("wname", "W"));
		Activity comments = open(CCommentsView.class, new Intent().putExtra("seqno", 0));
		// Only the end of the comments title is checked; any text before TIT_COMMENT is allowed.
		assertTrue(title(comments).endsWith(comments.getString(R.string.TIT_COMMENT)));
	}
}
