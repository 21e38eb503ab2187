/*
 * Base activity for board screens: it ties the sound flag to the activity's visibility and
 * declares empty timer and board hooks for subclasses to override. Sound is forced off while the
 * activity is paused. On resume, the flag is read again from the sound setting.
 */
package game.xboard.common;

import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.LinearLayout;

import game.xboard.CBaseActivity;
import game.xboard.R;
import game.xboard.base.IBTimerHandler;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

public class CBoardActivity extends CBaseActivity implements IBTimerHandler
{
	LinearLayout _board_layout = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// No content view is set here, so this lookup finds the board layout only if a layout was
		// already set; setBoardBackground checks for null.
		_board_layout = (LinearLayout)findViewById(R.id.Board_Layout);
	}
	
    @Override protected void onPause() {
    	super.onPause();
    	CSetting.__sound_on = 0;
    }

    @Override protected void onResume() {
    	super.onResume();
    	// __sound_on is set to 1 only when isSound2 is true; otherwise it stays 0.
    	if(CSetting.isSound2()) CSetting.__sound_on = 1;
    	else                    CSetting.__sound_on = 0;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////
    // Timer
	public void		time_startCountdown(int mode) 	{}
	/**
	 * Empty defaults; subclasses override only the timer and board callbacks they need.
	 */
	public void		time_stopCountdown() 			{}
	@Override public void	time_onCountdown(int mode, int count) {}
	@Override public void   	time_onTimeover() 	{}
	public  void	time_onSendMyTime(int pre_player, Protocol.TTimeInfo timeInfo) 	{}
	@Override public void time_onUpdate(int player, String timestr, String movestr) 	{}
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Board
    public void   board_onTouch(int pos) {}
    public void   board_onDraw(Canvas canvas) {}
    /////////////////////////////////////////////////////////////////////////////////////////////
    // Board Background
    void setBoardBackground(int color) {
		if(_board_layout != null)
			_board_layout.setBackgroundColor(color);
    }
}
