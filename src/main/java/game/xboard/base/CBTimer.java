/*
 * Runs a once-per-second game clock for sides 1 and 2. Each side has a main time; once that is
 * spent, the side switches to repeated _TickT-second periods, counted down in _BTick or _WTick.
 * start or start2 arms a CTTimer whose callback runs onTimer1 to count down only the side in
 * _turn, then sends the display text and the final-seconds countdown to the parent activity. With
 * start, every 30th tick onTimer2 sends this player's remaining time through the parent, and
 * setTimeInfo applies times reported from elsewhere. pause only gates the callback, and stop
 * discards the CTTimer.
 */
package game.xboard.base;

import game.xboard.common.CBoardActivity;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

public class CBTimer {
	static final int BT_NONE = 0;
	static final int BT_START = 1;
	static final int BT_PAUSE = 2;
	static final int BT_RESUME = 3;
	static final int BT_STOP = 4;
	
	CBoardActivity _parent;
	int _myturn;
	
	CTTimer _timer;
	int _turn;
	public int _BaseT;
	public int _BTick;
	public int _BTime;
	public int _WTick;
	public int _WTime;
	public int _TickC;
	public int _TickT;
	/**
	 * 0 while the side spends main time, 1 once it has moved into periods.
	 */
	public int _BTicO;
	public int _WTicO;
	int _t_count = 0;
	int _type;
	int _t_state;
		
	boolean _netCheck = false;
	int _chk_count = 0;

	public CBTimer(CBoardActivity parent) {
		_parent = parent;
		_myturn = 0;
		_turn = 1;
		_BaseT = 0;
		_TickC = 0;
		_TickT = 0;
		_BTicO = 0;
		_WTicO = 0;
		_t_count  = 0;
		_t_state = BT_NONE;
	}

	public void setValue(int myturn, int baset, int tickc, int tickt) {
		_myturn = myturn;
		_turn = 1;
		_BaseT = baset;
		_TickC = tickc;
		_TickT = tickt;
	}

	public void start() {
		_type = 1;
		_t_count = 0;
		_netCheck = false;
		_chk_count = 0;

		// A side with no main time and no period flag starts directly in periods with a full
		// _TickT.
		if ( _BTicO == 0 && _BTime == 0 ) {
			_BTicO = 1;
			_BTime = _TickT;
		}
		if ( _WTicO == 0 && _WTime == 0 ) {
			_WTicO = 1;
			_WTime = _TickT;
		}
		
		open();
		_t_state = BT_START;		
	}

	public void start2() {
		_type = 2;
		_netCheck = false;
		_chk_count = 0;

		if ( _BTicO == 0 && _BTime == 0 ) {
			_BTicO = 1;
			_BTime = _TickT;
		}
		if ( _WTicO == 0 && _WTime == 0 ) {
			_WTicO = 1;
			_WTime = _TickT;
		}
		
		open();
		_t_state = BT_START;

	}

	void open() {
		stop();
		_timer = new CTTimer();
		_timer.start(1000, new Runnable() {
			@Override
			public void run() {
				// Paused or stopped ticks are skipped entirely, while BT_START and BT_RESUME both
				// let them count.
				if (_t_state == CBTimer.BT_PAUSE || _t_state == CBTimer.BT_STOP ) {
					return;
				}
				_t_count++;
				onTimer1();
				// every 30 ticks, report own remaining time
				if ( _type == 1 && _t_count == 30 ) {
					_t_count = 0;
					onTimer2();
				}
				// close the connection after 5 unanswered checks
				if ( _netCheck ) {
					// After startNetCheck resets the count to 0, ticks one to five raise it to 5,
					// and the sixth tick closes the connection.
					if ( _chk_count == 5 ) {
						_chk_count = 0;
						CNetwork.getInstance().onClose();
					}
					else _chk_count++;
				}
			}
		});
	}

	public void pause() {
		_t_state = BT_PAUSE;
	}

	public void resume() {
		_t_state = BT_RESUME;
	}

	public void stop() {
		if ( _timer != null ) {
			_timer.stop();
			_timer = null;
		}
		_parent.time_stopCountdown();
	}

	public void setTurn(int t) {
		_turn = t;
	}
	/**
	 * When one side's report arrives and the other side is already in periods, that other side's
	 * period is refilled to _TickT, and its countdown restarts if it belongs to this player.
	 */
	public void setTimeInfo(int turn, int time, int tick, int tico) {
		if ( turn == 1 ) {
			_BTime = time;
			_BTick = tick;
			_BTicO = tico;
			if ( _WTicO > 0 ) {
				_WTime = _TickT;
				if ( _myturn == 2 )
					_parent.time_startCountdown(2);
			}
		}
		else {
			_WTime = time;
			_WTick = tick;
			_WTicO = tico;
			if ( _BTicO > 0 ) {
				_BTime = _TickT;
				if ( _myturn == 1 )
					_parent.time_startCountdown(1);
			}
		}
		update(turn);
	}

	public void onTimer1() {
		if ( _turn == 1 ) {
			if ( _BTicO == 1 ) {
				// With more than one period left, reaching zero spends a period and refills it.
				// For example, _BTick 3 and _BTime 0 become _BTick 2 and _BTime _TickT.
				if ( _BTick > 1 ) {
					if ( _BTime > 0 ) {
						_BTime--;
					}
					else {
						_BTick--;
						if ( _BTick > 0 )
							_BTime = _TickT;
					}
				}
				else if ( _BTime > 0 ) {
					 _BTime--;
				}
				else {
					// Only the local player's side raises time-over here, and the return skips
					// update2. An opponent's clock instead rests at zero.
					if ( _myturn == 1 ) {
						_parent.time_onTimeover();
						return;
					}
				}
			}
			else {
				if ( _BTime > 0 ) {
					_BTime--;
				}
				else {
					// When main time ends, the side enters periods with a full _TickT, and _BTick
					// is not decremented.
					_BTicO = 1;
					_BTime = _TickT;
					if ( _myturn == 1 )
						_parent.time_startCountdown(1);
				}
			}
		}
		else {
			if ( _WTicO == 1 ) {
				if ( _WTick > 1 ) {
					if ( _WTime > 0 ) {
						_WTime--;
					}
					else {
						_WTick--;
						if ( _WTick > 0 )
							_WTime = _TickT;
					}
				}
				else if ( _WTime > 0 ) {
					 _WTime--;
				}
				else {
					if ( _myturn == 2 ) {
						_parent.time_onTimeover();
						return;
					}
				}
			}
			else {
				if ( _WTime > 0 ) {
					_WTime--;
				}
				else {
					_WTicO = 1;
					_WTime = _TickT;
					if ( _myturn == 2 )
						_parent.time_startCountdown(2);
				}
			}
		}
		update2(_turn);
	}

	public void onTimer2() {
		if ( _myturn == _turn ) {
			Protocol.TTimeInfo ti = new Protocol.TTimeInfo();
			if ( _turn == 1 ) {
				// The char cast keeps 16 unsigned bits and the byte casts keep 8, so larger values
				// wrap.
				ti.RTime = (char)_BTime;
				ti.TickC = (byte)_BTick;
				ti.TickO = (byte)_BTicO;
			}
			else {
				ti.RTime = (char)_WTime;
				ti.TickC = (byte)_WTick;
				ti.TickO = (byte)_WTicO;
			}
			_parent.time_onSendMyTime(_turn, ti);			
		}
	}

	public void update(int t) {
		String time;
		String tstr;
		if ( t == 1 ) {
			 time = time2str(_BTime);
			 tstr = "(" + _TickT + "/" + _BTick + ")";
		}
		else {
			 time = time2str(_WTime);
			 tstr = "(" + _TickT + "/" + _WTick + ")";
		}
		_parent.time_onUpdate(t, time, tstr);
	}

	public boolean isCountDown(int t) {
		boolean res = false;
		if ( t == 1 ) {
			if ( _BTicO == 1 ) {
				// True only for 1 to 9 seconds left during periods. update2 sends 10 minus the
				// time, so 9 seconds left gives 1.
				if ( _BTime > 0 && _BTime < 10 ) res = true;
			}	
		}
		else {
			if ( _WTicO == 1 ) {
				if ( _WTime > 0 && _WTime < 10 ) res = true;
			}	
		}
		return res;
	}

	void update2(int t) {
		String time;
		String tstr;
		if ( t == 1 ) {
			 time = time2str(_BTime);
			 tstr = "(" + _TickT + "/" + _BTick + ")";
			 if ( isCountDown(t) )
				 _parent.time_onCountdown(t, 10-_BTime);
		}
		else {
			 time = time2str(_WTime);
			 tstr = "(" + _TickT + "/" + _WTick + ")";
			 if ( isCountDown(t) ) 
				 _parent.time_onCountdown(t, 10-_WTime);
		}		
		_parent.time_onUpdate(t, time, tstr);
	}

	String time2str(int t) {
		// For example, 3725 gives h=1, m=2, s=5, which makes "1:02:05". Hours are not padded.
		int h = t / 3600;
		int m = (t-h*3600) / 60;
		int s = t - h * 3600 - m * 60;
		String str = h + ":";
		if ( m < 10 ) str += "0";
		str += m + ":";
		if ( s < 10 ) str += "0";
		str += s;

		return str;
	}

	/**
	 * For any turn other than 1 or 2, t is left unchanged.
	 */
	public void getTime(int turn, Protocol.TTimeInfo t) {
		if ( turn == 1 ) {
			t.RTime = (char)_BTime;
			t.TickC = (byte)_BTick;
			t.TickO = (byte)_BTicO;
		}
		else if ( turn == 2 ) {
			t.RTime = (char)_WTime;
			t.TickC = (byte)_WTick;
			t.TickO = (byte)_WTicO;			
		}
	}

	public boolean isRunning() {
		// This reflects only the CTTimer, so a paused clock still reports running.
		return _timer != null && _timer.isRunning();
	}

	public void startNetCheck() {
		_netCheck = true;
		_chk_count = 0;
	}

	public void stopNetCheck() {
		_netCheck = false;
		_chk_count = 0;
	}
}
