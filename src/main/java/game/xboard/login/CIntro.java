package game.xboard.login;

import android.content.Intent;
import android.os.Bundle;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CSoundMgr;
import game.xboard.setting.CSetting;

/**
 * Start-up screen shown over the home menu. Loads the local database, the sounds and the saved
 * settings, then opens the login screen and closes itself.
 */
public class CIntro extends CBaseActivity {

	static final int INTRO_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		// These loads run synchronously, before the delayed start below, so the login screen opens
		// with database, sounds and settings ready.
		CDBHandler.getInstance().loadDB(getPackageManager());
		CSoundMgr.getInstance().loadSoundRes();
		CSetting.loadLocalSavSettings();

		// Holds the intro for INTRO_DELAY ms, 1 second. Tests idle 1500 ms to get past it.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(CIntro.this, CLogin.class));
				// Finishing here keeps Back on the login screen from returning to the intro.
				finish();
			}
		}, INTRO_DELAY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
	}
}
