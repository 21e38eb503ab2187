/*
 * Holds the shared list of TMODLRec live records in a single instance created on the first
 * getInstance call; callers fill it with add and read it by position or by slot number.
 */
package game.xboard.common;

import game.xboard.network.Protocol.TMODLRec;

import java.util.ArrayList;

/********************************************************************************
 *
 * CLivesMgr
 * 
 ********************************************************************************/
public class CLivesMgr
{
	static CLivesMgr    	_instance 					= null;
	public ArrayList<TMODLRec>	_lives          	= new  ArrayList<TMODLRec>();
	
	public static CLivesMgr getInstance()
	{
		if (_instance == null)
			_instance = new CLivesMgr();
		return _instance;
	}
	
	public void clear() {
		if(_lives != null) { _lives.clear();  }
	}
	public int  count(){
		return _lives.size();
	}
	public boolean isEmpty(){
		return _lives.isEmpty();
	}
	
	public void add(TMODLRec live){
		 _lives.add(live)    ;
	}
	public TMODLRec get2(int index){
		return _lives.get(index);
	}
	
	/**
	 * Linear scan that returns the first record whose SlotN equals slot, or null if none matches.
	 */
	public TMODLRec lookup(int slot) {

		for(int i=0; i < _lives.size() ; i++)
		{
			TMODLRec rc = _lives.get(i);
			if(rc.SlotN == slot)
				return rc;
		}
		return	null;
	}

	
}
