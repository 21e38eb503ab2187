/*
 * Holds the shared list of TMODSRec game records in a single instance created on the first
 * getInstance call; callers fill it with add and read it by position or by slot number.
 */
package game.xboard.common;

import game.xboard.network.Protocol.TMODSRec;

import java.util.ArrayList;

/********************************************************************************
 *
 * CGamesMgr
 * 
 ********************************************************************************/
public class CGamesMgr
{
	static CGamesMgr    	_instance 					= null;
	public ArrayList<TMODSRec>	_games          	= new  ArrayList<TMODSRec>();
	
	public static CGamesMgr getInstance()
	{
		if (_instance == null)
			_instance = new CGamesMgr();
		return _instance;
	}
	
	public void clear() {
		if(_games != null) { _games.clear();  }
	}
	public int  count(){
		return _games.size();
	}
	public boolean isEmpty(){
		return _games.isEmpty();
	}
	
	public void add(TMODSRec game){
		_games.add(game)    ;
	}
	public TMODSRec get2(int index){
		return _games.get(index);
	}
	
	/**
	 * Linear scan that returns the first record whose SlotN equals slot, or null if none matches.
	 */
	public TMODSRec lookup(int slot) {

		for(int i=0; i < _games.size() ; i++)
		{
			TMODSRec rc = _games.get(i);
			if(rc.SlotN == slot)
				return rc;
		}
		return	null;
	}
	
}//end class
