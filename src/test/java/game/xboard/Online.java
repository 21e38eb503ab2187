package game.xboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.android.controller.ActivityController;

import game.xboard.base.CMyInfo;
import game.xboard.login.CLogin;
import game.xboard.network.CNetwork;
import game.xboard.network.CNetworkDB;
import stubserver.StubServer;

/**
 * Test helper for the online jobs: the stand-in server on 127.0.0.1 and the program, its screens
 * kept in a stack as the system keeps them (the one under the top paused, resumed when the top
 * finishes).
 */
public class Online {
	public final StubServer server;
	/**
	 * The top screen is the first element (push and peek); home is the last one, the first screen
	 * launched.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	private Online() throws IOException {
		server = StubServer.start();
	}

	/** Starts the server and the program, and waits on the login screen until it shows a server. */
	public static Online start() throws IOException {
		Online o = new Online();
		// The launcher screen opens the login screen only after a first screen it starts. The idle
		// gives that screen time to start login, which the second follow opens.
		o.screens.push(App.launcher().setup());
		o.follow();
		App.idle(1500);
		CLogin login = o.follow();
		assertTrue("login screen shows no server", App.waitFor(
				() -> login.findViewById(R.id.ctitlebar) != null && !subTitle(login).isEmpty(), 5000));
		return o;
	}

	static String subTitle(Activity a) {
		return ((game.xboard.control.CTitleBar) a.findViewById(R.id.ctitlebar)).getSubTitle();
	}

	public COroBaduk home() {
		// This is the bottom of the stack. The cast fails if a screen other than COroBaduk is
		// there.
		return (COroBaduk) screens.peekLast().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top() {
		// The cast is unchecked: a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) screens.peek().get();
	}

	/** Opens the screen the top one started last; a finished top one is closed, a live one paused. */
	public <T extends Activity> T follow() {
		Activity from = top();
		ActivityController<? extends Activity> next = App.next(from);
		// A finishing screen leaves the stack now, so a later back() resumes the screen under it
		// and not a dead one.
		if (from.isFinishing())
			screens.pop().pause().stop().destroy();
		else
			screens.peek().pause();
		screens.push(next.setup());
		return top();
	}

	/** Waits until the top screen finishes, closes it and resumes the one under it. */
	public boolean back(long ms) {
		Activity t = top();
		if (!App.waitFor(t::isFinishing, ms))
			return false;
		// The stack needs a screen under the top; otherwise peek gives null and resume throws.
		screens.pop().pause().stop().destroy();
		screens.peek().resume();
		return true;
	}

	/** Like back, and hands the top screen's result to the one under it first (onActivityResult). */
	public boolean backWithResult(long ms) {
		Activity t = top();
		if (!App.waitFor(t::isFinishing, ms))
			return false;
		screens.pop().pause().stop().destroy();
		// The result is delivered before resume, the order the system uses for onActivityResult.
		// The top's own intent stands for the request.
		shadowOf((Activity) top()).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		screens.peek().resume();
		return true;
	}

	/** Waits until the screen a (still in the stack) starts one, and opens it. */
	public <T extends Activity> T followFrom(Activity a, long ms) {
		assertTrue(a.getClass().getSimpleName() + " started no screen",
				App.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, ms));
		// Every screen above a must finish within 3 s, or the test fails here; follow then opens
		// what a started.
		while (top() != a)
			assertTrue(top().getClass().getSimpleName() + " stayed", back(3000));
		return follow();
	}

	/** Types the id and password into the login screen and presses its login button. */
	public void typeLogin(String id, String password) {
		CLogin l = top();
		((EditText) l.findViewById(R.id.uid)).setText(id);
		((EditText) l.findViewById(R.id.upwd)).setText(password);
		l.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in from the login screen and waits until it closes onto home. */
	public COroBaduk login(String id, String password) {
		typeLogin(id, password);
		assertTrue("login screen stayed", back(10000));
		return home();
	}

	/** Ends the program's connections, login state and the server, as a new process would start. */
	public void close() {
		// Static singletons and login state survive between tests in one process, so they are
		// reset here. The server stops last.
		CNetwork.getInstance().close();
		CNetworkDB.getInstance().close();
		COroBaduk.__stop_nipp();
		CMyInfo.setMode(CMyInfo.MODE_NONE);
		CMyInfo._loginS = CMyInfo.eLOGIN.LOGIN_NONE;
		server.stop();
	}
}
