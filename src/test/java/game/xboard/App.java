package game.xboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helper: starts the program as Android does and follows the screens it opens. */
public class App {

	/** Launches the launcher activity, as the manifest's MAIN/LAUNCHER entry does. */
	public static COroBaduk start() {
		// The host plays no audio: every sound file counts as a short clip.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return Robolectric.buildActivity(COroBaduk.class).setup().get();
	}

	/** Opens the screen that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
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
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(20);
			try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
		}
		return true;
	}

	/** Launches the program and follows the intro to the login screen. */
	public static game.xboard.login.CLogin toLogin() {
		COroBaduk home = start();
		Activity intro = follow(home);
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
}
