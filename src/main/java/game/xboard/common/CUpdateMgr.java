/*
 * Runs periodic data refreshes for a CNetwork: start gives a CTTimer the delay and a task that
 * calls um_updateData on the current parent, and stop cancels the timer and drops the parent.
 */
package game.xboard.common;

import game.xboard.base.CTTimer;
import game.xboard.network.CNetwork;

//--------------------------------------------------------------------------------

public class CUpdateMgr {

	//--------------------------------------------------------------------------------

	CNetwork _parent = null;
	CTTimer _timer = null;
	int _delay = 30*1000;
	
	public CUpdateMgr()
	{
	}
	
	//--------------------------------------------------------------------------------

	public void start(CNetwork parent, int delay)
	{
		// A second start with the same parent while a timer exists does nothing, so the delay only
		// changes after stop.
		if (_parent==parent && _timer!=null) return;
		
		_parent = parent;
		_delay = delay;
		
		_timer = new CTTimer();
		
		_timer.start(_delay, new Runnable()
		{
			@Override
			public void run() 
			{
				if (_parent!=null) {
					_parent.um_updateData(CUpdateMgr.this);
				}
			}
		});
	}
	
	//--------------------------------------------------------------------------------

	public void setDelay(int delay)
	{
		// Only stored; the running timer got its value in start.
		_delay = delay;
	}

	//--------------------------------------------------------------------------------

	public void stop()
	{
		if (_timer!=null) {
			_timer.stop();
			_timer = null;
		}
		// If the timer task runs after this point, it finds _parent null and skips the update.
		_parent = null;
	}
	
}

//--------------------------------------------------------------------------------
