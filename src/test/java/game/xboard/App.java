package game.xboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import game.xboard.common.CBoard;
import game.xboard.control.CCmdBar;
import game.xboard.control.CTitleBar;

/** Test helper: starts the program as Android does and follows the screens it opens. */
public class App {

	/** Launches the launcher activity, as the manifest's MAIN/LAUNCHER entry does. */
	public static COroBaduk start() {
		return launcher().setup().get();
	}

	/** The launcher activity, not yet created, on a host that plays no audio. */
	static ActivityController<COroBaduk> launcher() {
		// The host plays no audio: every sound file counts as a short clip.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return Robolectric.buildActivity(COroBaduk.class);
	}

	/** Opens the screen that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// setup() takes the screen through create, start and resume, as a real launch does.
		return (T) next(from).setup().get();
	}

	/** The screen that {@code from} started last, not yet created. */
	static ActivityController<? extends Activity> next(Activity from) {
		// The started intent is consumed. A second call on the same activity sees the next one or
		// fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper's tasks due within {@code ms}. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper, in real time, until {@code cond} holds or {@code ms} pass. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		// The deadline is wall-clock time, while each round advances the looper clock by 20 ms.
		// Delayed tasks therefore fire faster than real time.
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(20);
			// The sleep gives socket and server threads real time to answer. An interrupt ends the
			// wait as a failure.
			try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
		}
		return true;
	}

	/** Launches the program and follows the intro to the login screen. */
	public static game.xboard.login.CLogin toLogin() {
		COroBaduk home = start();
		Activity intro = follow(home);
		// 1500 ms is past the intro's 1000 ms delay, so it has started the login screen.
		idle(1500);
		return follow(intro);
	}

	/** The body of a page of the stand-in web server; fails unless it answers 200. */
	public static String get(String url) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			if (c.getResponseCode() != 200)
				throw new AssertionError(url + ": " + c.getResponseCode());
			try (java.io.InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(url, e);
		}
	}

	/** The links of a page, as the absolute URLs a WebView would follow. */
	public static java.util.List<String> links(String url) {
		java.util.List<String> out = new java.util.ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(get(url));
		while (m.find())
			out.add(java.net.URI.create(url).resolve(m.group(1)).toString());
		return out;
	}

	/** Home, after the intro has run its start-up loads (database, sounds, settings). */
	static COroBaduk home() {
		COroBaduk.__stop_nipp(); // an indicator left up by an earlier test would swallow the server tap
		COroBaduk home = start();
		follow(home);
		idle(1500);
		return home;
	}

	/** A screen whose route needs the server or a paid session, opened with the intent the code builds. */
	static <T extends Activity> T open(Class<T> cls, Intent in) {
		// Naming the component in package game.xboard makes the intent resolve to this class, as
		// one the code builds would.
		return Robolectric.buildActivity(cls, in.setClassName("game.xboard", cls.getName())).setup().get();
	}

	static String str(int id) {
		return COroBaduk.__getRootActivity().getString(id);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		AlertDialog d = dialog();
		// Null until some alert dialog has been shown.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Clicks the shown view whose text is {@code label}. */
	static void click(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		assertTrue("no " + label, v != null);
		v.performClick();
	}

	static View find(View v, String label) {
		// Visibility is not checked; the first match in depth-first order wins.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The texts of the shown views under v, each followed by '|'. */
	static String texts(View v) {
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Taps a row of a list as a user does. */
	static void tap(ListView l, int pos) {
		// A fresh row view, built with no convertView, stands in for the tapped row. The row id
		// passed is pos.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	/** Presses button {@code key} of the screen's command bar. */
	static void cmd(Activity a, int key) {
		((CCmdBar) a.findViewById(R.id.ccmdbar)).getButton(key).performClick();
	}

	static CBoard board(Activity a) {
		return (CBoard) a.findViewById(R.id.board);
	}

	static CTitleBar bar(Activity a) {
		return (CTitleBar) a.findViewById(R.id.ctitlebar);
	}

	static Bitmap shot(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	/** What the board shows at line x, y, d pixels right of and below the crossing: X black, O white, + board. */
	static char at(Activity a, int x, int y, int d) {
		CBoard b = board(a);
		int c = b.getCurrentCell();
		int p = shot(b).getPixel((b.getWidth() - b.getBoardWidth()) / 2 + c / 2 + c * (x - 1) + d,
				(b.getHeight() - b.getBoardHeight()) / 2 + c / 2 + c * (y - 1) + d);
		// '+' needs an exact colour match. Otherwise a blue channel below 0x40 reads as a dark
		// stone and one above 0xC0 as a light stone; any shade between gives '?'.
		return p == 0xFFDCB35C ? '+' : (p & 0xFF) < 0x40 ? 'X' : (p & 0xFF) > 0xC0 ? 'O' : '?';
	}

	/** A tap on line x, y of the board, as a finger on its scroll view. */
	static void tap(Activity a, int x, int y) {
		CBoard b = board(a);
		int c = b.getCurrentCell();
		float px = (b.getWidth() - b.getBoardWidth()) / 2 + c / 2 + c * (x - 1), py = (b.getHeight() - b.getBoardHeight()) / 2 + c / 2 + c * (y - 1);
		long t = SystemClock.uptimeMillis();
		// px and py are board coordinates sent to the scroll view unchanged. They hit the same
		// line only while the two share an origin.
		a.findViewById(R.id.verticalScroll).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// Same spot, 50 ms later, so the gesture is a tap and not a drag.
		a.findViewById(R.id.verticalScroll).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		idle(1100); // the answer comes after a second
	}
}
