/*
 * A repeating java.util.Timer whose task posts the callback to the main handler, so callbacks run
 * on the handler's thread, not the timer thread. start waits one delay before the first call;
 * start2 calls at once and then once per delay.
 */
package game.xboard.base;

import game.xboard.COroBaduk;

import java.util.Timer;
import java.util.TimerTask;

public class CTTimer{

	class TTask extends TimerTask{
		@Override
        public void run(){
        	COroBaduk.__gHandler.post(_onTimer);
        }
	}
	
	Timer    _timer      = new Timer();
	TTask    _timerTask  = null;
	long     _delay      = 30000;
	Runnable _onTimer; 
	
	public CTTimer(){	}
	
	public void start(int delay, Runnable cb){
		_delay   = delay;
		_onTimer = cb;
        // A restart cancels the previous task and schedules a new one on the same Timer, so only
        // one callback schedule is active.
        if (_timerTask != null) {
        	_timerTask.cancel();
        }
        if (_timer == null) {
        	_timer = new Timer();
        }
        _timerTask = new TTask();
        _timer.schedule(_timerTask, _delay, _delay); 
    }
	
	public void start2(int delay, Runnable cb){
		_delay   = delay;
		_onTimer = cb;
        if (_timerTask != null) {
        	_timerTask.cancel();
        }
        if (_timer == null) {
        	_timer = new Timer();
        }
        _timerTask = new TTask();
        _timer.schedule(_timerTask, 0, _delay); 
    }
	
	/**
	 * A cancelled java.util.Timer can't be scheduled again, so start creates a new one afterwards.
	 */
	public void stop(){   
        if (_timer != null) {
        	_timer.cancel();
        	_timer = null;
        }
        _timerTask = null;
    }
	
	/**
	 * True only between a start or start2 and the next stop.
	 */
	public boolean isRunning(){
		return (_timerTask != null && _timer != null) ? true : false;
	}
	
}
