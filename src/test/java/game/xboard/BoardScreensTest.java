package game.xboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import game.xboard.base.CDBHandler;
import game.xboard.base.CProblem;
import game.xboard.common.CBoard;
import game.xboard.control.CList;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;
import game.xboard.live.CLiveBoard;
import game.xboard.live.CReviewBoard;
import game.xboard.problems.CProblemsView;
import game.xboard.problems.CSahwalBoard;

/** The board screens open from the intents their routes send and draw board, stones and bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardScreensTest {
	/** What the board shows at line x, y, d pixels right of and below the crossing: X black, O white, + board. */
	static char at(Activity a, int x, int y, int d) {
		CBoard b = RecordsTest.board(a);
		int c = b.getCurrentCell();
		int p = RecordsTest.shot(b).getPixel((b.getWidth() - b.getBoardWidth()) / 2 + c / 2 + c * (x - 1) + d,
				(b.getHeight() - b.getBoardHeight()) / 2 + c / 2 + c * (y - 1) + d);
		return p == 0xFFDCB35C ? '+' : (p & 0xFF) < 0x40 ? 'X' : (p & 0xFF) > 0xC0 ? 'O' : '?';
	}

	/** A tap on line x, y of the board, as a finger on its scroll view. */
	static void tap(Activity a, int x, int y) {
		CBoard b = RecordsTest.board(a);
		int c = b.getCurrentCell();
		float px = (b.getWidth() - b.getBoardWidth()) / 2 + c / 2 + c * (x - 1), py = (b.getHeight() - b.getBoardHeight()) / 2 + c / 2 + c * (y - 1);
		long t = SystemClock.uptimeMillis();
		a.findViewById(R.id.verticalScroll).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		a.findViewById(R.id.verticalScroll).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		App.idle(1100); // the answer comes after a second
	}

	@Test
	public void serverBoardsOpenAndDraw() {
		ScreensTest.home();
		Activity game = ScreensTest.open(CDaegukBoard.class, new Intent()); // CNetwork 45010 sends no extras
		assertEquals('+', at(game, 4, 4, 3));
		Activity watch = ScreensTest.open(CWatchBoard.class, new Intent().putExtra("SlotN", 3).putExtra("GameN", 1)
				.putExtra("nUser", 2).putExtra("MoveS", 0).putExtra("Handi", 0).putExtra("BLang", 3).putExtra("WLang", 3)
				.putExtra("BGlvl", 30).putExtra("WGlvl", 28).putExtra("BName", "taro").putExtra("WName", "hana")
				.putExtra("BNick", "太郎").putExtra("WNick", "花子").putExtra("BViewName", "太郎").putExtra("WViewName", "花子"));
		assertEquals('+', at(watch, 10, 10, 3));
		Activity live = ScreensTest.open(CLiveBoard.class, new Intent().putExtra("slot", 0).putExtra("bname", "B").putExtra("wname", "W"));
		assertEquals('+', at(live, 16, 4, 3));
		// CCommentsView's reference diagram: move count "AB", one stone "AB" at D-4, no marks, a comment
		Activity review = ScreensTest.open(CReviewBoard.class, new Intent().putExtra("title", "参考図 1-1").putExtra("data", "ABABDD\\!AA\\!黒4"));
		assertEquals('X', at(review, 3, 3, -4)); // beside its move number
		assertEquals('+', at(review, 4, 3, 3));
	}

	@Test
	public void problemFromTheDatabaseIsJudged() {
		ScreensTest.home();
		CProblemsView view = ScreensTest.open(CProblemsView.class, new Intent().putExtra("type", 0).putExtra("level", 0));
		((CList) view.findViewById(R.id.cproblemsviewlist)).getListView().performItemClick(null, 0, 0);
		CSahwalBoard p = App.follow(view); // problem 1: straight three on the lower edge, black to kill
		assertEquals('X', at(p, 9, 13, 0));
		assertEquals('O', at(p, 10, 13, 0));
		assertEquals('+', at(p, 12, 13, -3));

		tap(p, 1, 1); // in no diagram: failure, the move is taken back
		assertEquals(LoginTest.str(R.string.PRO_MSG0), LoginTest.message());
		assertEquals(0, RecordsTest.board(p).getSeqNo());
		tap(p, 11, 13); // a wrong diagram: white answers in the middle and lives
		assertEquals(LoginTest.str(R.string.PRO_MSG0), LoginTest.message());
		assertEquals('O', at(p, 12, 13, 0));

		LoginTest.click(p, LoginTest.str(R.string.BTN_PROBLEM_START));
		tap(p, 12, 13); // the vital point
		assertEquals(LoginTest.str(R.string.PRO_MSG1), LoginTest.message());
		ArrayList<CProblem> rows = new ArrayList<>();
		CDBHandler.getInstance().queryProblems(rows, 6, 0, 0);
		assertEquals(2, rows.get(0)._state); // solved
	}
}
