/*
 * Holds a list of user records, reached through getInstance. It offers lookups by IUID and by
 * name, updates IDs from a received TUserPacket, and picks a random user whose name starts with
 * the prefix from CMyInfo.getOpNameByLang.
 */
package game.xboard.common;

import game.xboard.base.CMyInfo;
import game.xboard.network.Protocol;

import java.util.ArrayList;

//--------------------------------------------------------------------------------

public class CUserMgr
{
	private static CUserMgr _instance = null;
	public static CUserMgr getInstance()
	{
		// Created on the first call; later calls return the same object.
		if (_instance==null) _instance = new CUserMgr();
		return _instance;
	}

	//--------------------------------------------------------------------------------

	public ArrayList<Protocol.TMODURec> _users = new ArrayList();
	
	//--------------------------------------------------------------------------------

	public CUserMgr()
	{
	}
	
	//--------------------------------------------------------------------------------

	public void clear()
	{
		_users.clear();
	}
	
	//--------------------------------------------------------------------------------

	public int count()
	{
		return _users.size();
	}
	
	//--------------------------------------------------------------------------------

	public boolean isEmpty()
	{
		return _users.isEmpty();
	}
	
	//--------------------------------------------------------------------------------

	public void add(Protocol.TMODURec user)
	{
		_users.add(user);
	}
	
	//--------------------------------------------------------------------------------

	public Protocol.TMODURec get2(int i)
	{
		// An out-of-range index throws IndexOutOfBoundsException from ArrayList.
		return _users.get(i);
	}
	
	
	//--------------------------------------------------------------------------------

	public int change(byte[] buff)
	{
		Protocol.TUserPacket lo = new Protocol.TUserPacket();
		lo.unpack(buff);

		// Matches by name, so the packet's Name must equal a stored record's; only the first
		// matching record is updated.
		Protocol.TMODURec rc = lookupByName(lo.Name);
		if (rc!=null) {
			rc.IUID = lo.IUID;
			rc.CUID = lo.CUID;
			// Returns the new IUID, or -1 when no record has that name.
			return rc.IUID;
		}

		return -1;
	}

	//--------------------------------------------------------------------------------

	public Protocol.TMODURec lookup(int iuid) 
	{
		Protocol.TMODURec rc;
		int i;
		// Linear scan; with duplicate IUIDs the earliest added record wins, and null means no
		// match.
		for (i=0;i<_users.size();i++) 
		{
			rc = _users.get(i);
			if (rc.IUID==iuid) return rc;
		}
		return null;
	}
	
	//--------------------------------------------------------------------------------

	public Protocol.TMODURec lookupByName(String name)
	{
		Protocol.TMODURec rc;
		int i;
		for (i=0;i<_users.size();i++) {
			rc = _users.get(i);
			if (rc.Name.equals(name)==true) return rc;
		}
		return null;
	}
	
	//--------------------------------------------------------------------------------
	
	public Protocol.TMODURec lookupOperator()
	{
		String op = CMyInfo.getOpNameByLang();
		// An empty operator prefix returns null instead of matching every name.
		if (op.length()<1) return null;
		
		ArrayList<Protocol.TMODURec> opers = new ArrayList();

		opers.clear();
		for (int i=0;i<_users.size();i++)
		{
			Protocol.TMODURec rec = _users.get(i);
			String name = rec.Name;
			if (name==null) continue;
			// Names that are null or one character long are skipped; the rest qualify only when
			// the prefix is at position 0.
			if (name.length()<=1) continue;
			int nIndex = name.indexOf(op);
			if(nIndex == 0) {
				opers.add(rec);
			}
		}
		
		if (opers.size()<1) return null;

		long t = System.currentTimeMillis();
		t = t%100;
		double val = Math.random()*1000;
		// The index mixes a random value in [0,1000) with the current milliseconds mod 100. With 3
		// candidates, val 512.7 and t 37 give 512+37=549, and 549 % 3 = 0 picks the first
		// candidate.
		int ren = (int)((int)val+t);
		ren %= opers.size();
		return opers.get(ren);
	}
	
}
//--------------------------------------------------------------------------------
