/*
 * Shows a notice in a CPungsun box one piece at a time. open asks the layout's getDivTextArry to
 * fill the shared queue from the notice, shows the first piece and starts a 3-second CTTimer. Each
 * tick shows the next queued piece. When the queue is empty, the tick hides the box and close
 * stops the timer. All state lives in one shared instance, so a second open while a notice is
 * running adds to the same queue.
 */
package game.xboard.base;

import android.view.View;

import game.xboard.COroBaduk;
import game.xboard.control.CPungsun;

import java.util.ArrayList;

public class CNotiMgr{

	final int MAX_TEXTNUM       = 25;

	static CNotiMgr _instance = null;

	CTTimer _qtimer = null;
	ArrayList<String> _queue = null;

	CPungsun _tbox_layout = null;

	String _msg = "";
	int _color = 0;

	/**
	 * Set by open so that the next tick only clears it. A fresh timer first fires at 3 s, so the
	 * first piece stays about 6 s and later pieces about 3 s.
	 */
	boolean _bNowInput = false;

	public CNotiMgr(){
		_queue = new ArrayList<String>();
	}
	public static CNotiMgr getInstance(){
		if(CNotiMgr._instance == null)
			CNotiMgr._instance = new CNotiMgr();

		return CNotiMgr._instance;
	}

	public void open(CPungsun layout, String noti){
        if(noti == null || noti.length() < 1) return;
        
		_tbox_layout = layout;

        _tbox_layout.getDivTextArry(noti, _queue);
        
        String cur_noti = _queue.remove(0);
	    showMsg(cur_noti);
	        
	    _bNowInput = true;
	    // The timer is created only when none is running. A later open reuses the existing timer
	    // and the callback chosen by the first open: onTimer shows pieces without a colour,
	    // onTimer2 shows them with one.
	    if(_qtimer == null){
	    	_qtimer = new CTTimer();
	    	_qtimer.start(3000, new Runnable() { public void run() { onTimer(); } });
	    }        
	}
	
	public void open(CPungsun layout, String noti, int color){
		if(noti == null || noti.length() < 1) return;
        
		_tbox_layout = layout;

		_tbox_layout.getDivTextArry(noti, _queue);
        
        String cur_noti = _queue.remove(0);
	    showMsg(cur_noti, color);
	        
	    _bNowInput = true;
	    if(_qtimer == null){
	    	_qtimer = new CTTimer();
	    	_qtimer.start(3000, new Runnable() { public void run() { onTimer2(); } });
	    }        
	}
	
	/**
	 * Stops the timer and drops the queued pieces, but leaves the box as it is. hideMsg is the
	 * call that hides it.
	 */
	public void close(){
		if(_qtimer != null){
			_qtimer.stop();
			_qtimer = null;
		}

		if(_queue.size() > 0){
			_queue.clear();
		}
	}

	public void onTimer(){
		if(_bNowInput) _bNowInput = false;
		else{
			if(_queue.size() == 0){
				hideMsg();
				close();

			} else{
				String cur_noti = _queue.remove(0);
				showMsg(cur_noti);
			}
		}
	}
	
	/**
	 * Same as onTimer, but it reapplies _color, which the last showMsg(msg, color) stored.
	 */
	public void onTimer2(){
		if(_bNowInput) _bNowInput = false;
		else{
			if(_queue.size() == 0){
				hideMsg();
				close();
				
			} else{
				String cur_noti = _queue.remove(0);
				showMsg(cur_noti, _color);
			}
		}
	}

	/**
	 * The update runs 100 ms later on the main handler. The runnable reads _msg when it runs, so
	 * two calls within 100 ms both show the later text.
	 */
	public void showMsg(String msg){
		this._msg = msg;
		COroBaduk.__gHandler.postDelayed(new Runnable(){
			public void run() {
				if(_tbox_layout != null){
		    		_tbox_layout.setVisibility(View.VISIBLE);
		    		_tbox_layout.setComment(_msg);
		    	}
			}
		}, 100);
	}
	
	public void showMsg(String msg, int color){
		this._msg = msg;
		this._color = color;
		COroBaduk.__gHandler.postDelayed(new Runnable(){
			public void run() {
				if(_tbox_layout != null){
					_tbox_layout.setVisibility(View.VISIBLE);
					_tbox_layout.setComment(_msg, _color);
				}
			}
		}, 100);
	}
	
	/**
	 * Unlike showMsg, this acts at once on the calling thread. Timer ticks already arrive through
	 * the handler.
	 */
	public void hideMsg(){
		if(_tbox_layout != null){
			_tbox_layout.setVisibility(View.GONE);
			_tbox_layout.setComment("", _color);
		}
	}
}
