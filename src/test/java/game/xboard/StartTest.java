/*
 * Runs the program from its launcher: the home screen must be the root activity and label its
 * first button 대국실, the intro opened from it must finish itself within 1.5 s, and the login screen
 * that follows has id and password fields and the title 로그인.
 */
package game.xboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.xboard.login.CIntro;
import game.xboard.login.CLogin;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsHomeThenIntroThenLogin() {
		COroBaduk home = App.start();
		assertEquals(home, COroBaduk.__getRootActivity());
		assertEquals("대국실", ((TextView) home.findViewById(R.id.hi_btntext1)).getText().toString());

		Activity intro = App.follow(home);
		assertTrue(intro instanceof CIntro);
		App.idle(1500);
		assertTrue(intro.isFinishing());

		CLogin login = App.follow(intro);
		assertNotNull((EditText) login.findViewById(R.id.uid));
		assertNotNull((EditText) login.findViewById(R.id.upwd));
		assertEquals("로그인", login.getTitleText());
	}
}
