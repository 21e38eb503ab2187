package game.xboard;

import static game.xboard.App.at;
import static game.xboard.App.board;
import static game.xboard.App.click;
import static game.xboard.App.home;
import static game.xboard.App.message;
import static game.xboard.App.open;
import static game.xboard.App.str;
import static game.xboard.App.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import game.xboard.base.CDBHandler;
import game.xboard.base.CProblem;
import game.xboard.control.CList;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;
import game.xboard.gibo.CGiboBoard;
import game.xboard.live.CLiveBoard;
import game.xboard.live.CReviewBoard;
import game.xboard.problems.CProblemsView;
import game.xboard.problems.CSahwalBoard;

/** The board screens open from the intents their routes send and draw board, stones and bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardScreensTest {

	@Test
	public void serverBoardsOpenAndDraw() {
		home();
		Activity game = open(CDaegukBoard.class, new Intent()); // CNetwork 45010 sends no extras
		// The empty board must show its own colour near 4-4. A stone letter or '?' there means it
		// was drawn wrong.
		assertEquals('+', at(game, 4, 4, 3));
		Activity watch = open(CWatchBoard.class, new Intent().putExtra("SlotN", 3).putExtra("GameN", 1)
				.putExtra("nUser", 2).putExtra("MoveS", 0).putExtra("Handi", 0).putExtra("BLang", 3).putExtra("WLang", 3)
				.putExtra("BGlvl", 30).putExtra("WGlvl", 28).putExtra("BName", "taro").putExtra("WName", "hana")
				.putExtra("BNick", "太郎").putExtra("WNick", "花子").putExtra("BViewName", "太郎").putExtra("WViewName", "花子"));
		assertEquals('+', at(watch, 10, 10, 3));
		Activity live = open(CLiveBoard.class, new Intent().putExtra("slot", 0).putExtra("bname", "B").putExtra("wname", "W"));
		assertEquals('+', at(live, 16, 4, 3));
		// CCommentsView's reference diagram: move count "AB", one stone "AB" at D-4, no marks, a comment
		Activity review = open(CReviewBoard.class, new Intent().putExtra("title", "参考図 1-1").putExtra("data", "ABABDD\\!AA\\!黒4"));
		assertEquals('X', at(review, 3, 3, -4)); // beside its move number
		assertEquals('+', at(review, 4, 3, 3));
	}

	@Test
	public void recordFileWithRootPropertiesAndAHeaderCommentOpens() {
		home();
		CGiboBoard gibo = open(CGiboBoard.class, new Intent().putExtra("gtype", 0)
				.putExtra("gibo", "(;GM[1]FF[4]SZ[19]C[header]PB[A]PW[B];B[pd];W[dp]C[note];B[pq])"));
		// Only the three B and W nodes count as moves. The root properties and its C[header] add
		// none.
		assertEquals(3, board(gibo).getMaxSeqNo());
	}

	@Test
	public void problemFromTheDatabaseIsJudged() {
		home();
		CProblemsView view = open(CProblemsView.class, new Intent().putExtra("type", 0).putExtra("level", 0));
		((CList) view.findViewById(R.id.cproblemsviewlist)).getListView().performItemClick(null, 0, 0);
		CSahwalBoard p = App.follow(view); // problem 1: straight three on the lower edge, black to kill
		assertEquals('X', at(p, 9, 13, 0));
		assertEquals('O', at(p, 10, 13, 0));
		assertEquals('+', at(p, 12, 13, -3));

		tap(p, 1, 1); // in no diagram: failure, the move is taken back
		assertEquals(str(R.string.PRO_MSG0), message());
		// Sequence 0 shows the failed move was taken back, not left on the board.
		assertEquals(0, board(p).getSeqNo());
		tap(p, 11, 13); // a wrong diagram: white answers in the middle and lives
		assertEquals(str(R.string.PRO_MSG0), message());
		assertEquals('O', at(p, 12, 13, 0));

		// Restarting clears the wrong diagram's stones, which stay after the failure.
		click(p, str(R.string.BTN_PROBLEM_START));
		tap(p, 12, 13); // the vital point
		assertEquals(str(R.string.PRO_MSG1), message());
		ArrayList<CProblem> rows = new ArrayList<>();
		// The state is read back from the database, so the result must have been stored, not only
		// shown.
		CDBHandler.getInstance().queryProblems(rows, 6, 0, 0);
		assertEquals(2, rows.get(0)._state); // solved
	}
}
