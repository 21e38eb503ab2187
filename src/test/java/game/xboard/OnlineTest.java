package game.xboard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online tests' frame: each test starts with the stand-in server and the program on the login screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnlineTest {
	protected Online o;

	@Before
	public void start() throws Exception {
		o = Online.start();
	}

	@After
	public void stop() {
		// @After runs even when the test fails, so the next test gets its own server and a fresh
		// login state.
		o.close();
	}
}
