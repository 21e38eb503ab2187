/*
 * Shows one spinner progress dialog at a time, through a single lazily created shared instance.
 * Each start or show call first runs stop, which dismisses any earlier dialog, cancels its
 * 30-second timer and clears the loading flag, so at most one dialog is held. isProgress reports
 * that flag, which start and show set and stop clears.
 */
package game.xboard.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;

public class CAcIndicator {

	//Avariable
	static CAcIndicator _inst = null;
	String _msg;
	ProgressDialog _pd = null;
	CountDownTimer _ctimer = null;
	boolean _istLoading =false;


	public static CAcIndicator getInstance()
	{
		if( _inst == null )
			_inst = new CAcIndicator();

		return _inst;
	}

	public void start(String msg)
	{
		_msg = msg;
		show();
	}
	public void show()
	{
		// Clearing first keeps a second call from leaving an earlier dialog on screen with no
		// reference to dismiss it.
		stop( );
		

		CBaseActivity a = COroBaduk.__getTopAct();
		// With no top activity there is nothing to attach a dialog to, so the call ends here and
		// isProgress stays false, since stop already cleared it.
		if ( a == null )
			return;

		_pd = new ProgressDialog(a);
    	_pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_pd.setMessage(_msg);
		_pd.show();

		_ctimer = new CountDownTimer( 30000, 30000 ) {
			public void onTick(long m ) {

			}

			public void onFinish( ) {
			}
		};
		_ctimer.start();
		_istLoading = true;
	}
	
	/**
	 * Works like show but attaches to the given activity and message and leaves _msg unchanged.
	 */
	public void start(Activity a, String msg)
	{
		stop( );

		_pd = new ProgressDialog(a);
    	_pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_pd.setMessage(msg);
		_pd.show();

		_ctimer = new CountDownTimer( 30000, 30000 ) {
			public void onTick(long m ) {

			}

			public void onFinish( ) {
			}
		};
		_ctimer.start();
		_istLoading = true;
	}
	
	
	public void stop( )
	{
		_istLoading =false;
		if ( _pd !=null)
		{
			_pd.dismiss();
			_pd= null;
		}

		if ( _ctimer !=null)
		{
			_ctimer.cancel();
			_ctimer = null;
		}
	}

	public boolean isProgress( )
	{
		return _istLoading;
	}

}
