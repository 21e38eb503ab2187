/*
 * Holds the signed-in player's identity, game record, account tier and server list as static state
 * that the rest of the app reads. setMyInfo or setGuestInfo unpack a login packet and set _identy,
 * while setDbInfo and setDbInfo2 unpack the account and server-list packets into _dbi and _dbi2.
 * Tier checks, feature gating, server choice and membership labels all read those fields later, so
 * the packets have to be unpacked before those calls. getMyKind turns _loginS, _edition, UKind and
 * the UDate expiry test in chkValidDate into a tier from 0 to 2, and most other rules branch on
 * that tier. Small persistent values, such as credentials, data versions, positions and the last
 * game server index, go through SharedPreferences of the root activity.
 */
package game.xboard.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.common.CMessageBox;
import game.xboard.network.Protocol;
import game.xboard.network.Protocol.TDBIRec;
import game.xboard.network.Protocol.TDBMOUIPkt;
import game.xboard.network.Protocol.TDBNowIPkt;
import game.xboard.network.Protocol.TMOLogOKPkt;
import game.xboard.network.Protocol.TServIRec;
import game.xboard.network.Protocol.TUserPacket;
import game.xboard.setting.CSetting;
import game.xboard.setting.CSetting.eLog;

import static game.xboard.base.CUtils.glvl2str;
import static game.xboard.base.CUtils.localString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CMyInfo 
{
	/**
	 * None of these device mode values is read anywhere in this class.
	 */
	public static final int MODE_HD_JP_UGEN_TAB	= 0;
	public static final int MODE_HD_JP_NEC_TAB	= 1;
	public static final int MODE_TV_KR_ORO		= 2;
	public static final int MODE_TV_KR_ORO_LGUPLUS	= 3;
	public static final int MODE_TV_JP_UGEN_HIKARI	= 4;
	
	public static final int MODE_HD_KR_ORO		= -1;	
	
	/**
	 * These are compared against _edition, not __Lang, throughout this class; the edition selects
	 * server limits, access rules, operator prefix and membership labels.
	 */
	public static final int LANG_KOREAN		= 0;
	public static final int LANG_SIMPIFIED_CHINESE	= 1;
	public static final int LANG_JAPAN		= 2;
	public static final int LANG_ENGLISH	= 3;
	
	/**
	 * These are the values of _identy. isLogin and didIdentified treat every value except
	 * MODE_NONE as identified, so MODE_SINGLE counts as well.
	 */
	public static final int MODE_GUEST		= 2;
	public static final int MODE_MEMBER		= 3;
	public static final int MODE_SINGLE		= 1;
	public static final int MODE_NONE		= -1;
	
	/**
	 * These codes are passed to canAccess and canAccess2. Only canAccess2 handles FUNC_ANALYSIS
	 * and FUNC_CANPUT; canAccess has no case for them, so they keep its default of allowed.
	 */
	public static final int FUNC_DAEGUK_WATCH =	1;
	public static final int FUNC_CHAT_VIEW = 2;
	public static final int FUNC_CHATTING = 3;
	public static final int FUNC_INVITE_AUTOMA = 4;
	public static final int FUNC_INVITE_MANUAL = 5;
	public static final int FUNC_SERVER_CHANGE = 6;
	public static final int FUNC_LIVEPS_WATCH = 7;
	public static final int FUNC_LIVEAS_WATCH = 8;
	public static final int FUNC_LIVEPC_WATCH = 9;
	public static final int FUNC_GIBO_SAVING = 10;
	public static final int FUNC_ANALYSIS = 11;
	public static final int FUNC_CANPUT = 12;
	public static final int FUNC_VIEW_PROBLEMS = 13;
	public static final int FUNC_VIEW_PROGIBO = 14;
	public static final int FUNC_LIVEPC_COMMENT_WATCH = 15;
	public static final int FUNC_CHATTING_RSV = 16;
	public static final int FUNC_ROOM_MAKE = 17;
	public static final int FUNC_CALL_OPERATOR = 18;
	public static final int FUNC_VIEW_SERVERGIBO = 19;
	public static final int FUNC_SET_DETAIL_RULE = 20;

	
	public static int _groom;
	/**
	 * _edition starts at 0, which equals LANG_KOREAN, until something assigns it.
	 */
	public static int _edition = 0;
	public static int _gmode;
	public static int _type = 0;
	public static int _modeDev;
	/**
	 * This is the number of whole hours after which getGameServerIdx discards a saved server
	 * index.
	 */
	public static final long _inithour = 2;
	/**
	 * This gives 60,000 ms per minute, 3,600,000 per hour and 86,400,000 per day.
	 */
	public static final long _millisecondsPerMinute = 1 * 1000 * 60;
	public static final long _millisecondsPerHour = _millisecondsPerMinute * 60;
	public static final long _millisecondsPerDay = _millisecondsPerHour * 24;

	public static final int TYPE_TAB = 0;
	public static final int TYPE_TV = 1;
	
	/**
	 * setMyInfo or setGuestInfo copy these from the login packet. _Glvl is a signed byte, so every
	 * reader masks it with 0xFF to get 0–255. updateRecord increments the three T counters as
	 * chars, so each one wraps from 65535 back to 0.
	 */
	public static char _IUID;
	public static byte _CUID;
	public static byte _Glvl;
	public static int _Golvl;
	public static int _Grade;
	public static char _Twgm;
	public static char _Tlgm;
	public static char _Tegm;
	public static char _Gwgm;
	public static char _Glgm;
	public static char _Gegm;
	public static int _stone;
	public static int _Slot;
	
	/**
	 * These limits are passed as max_user to selectServer by setGameServer.
	 */
	public static final int MAX_ANALYSIS_COUNT = 3;
	public static final int MAX_CANPUT_COUNT = 3;
	public static final int MAX_USERS_0_KR = 2000;
	public static final int MAX_USERS_0_CN = 2500;
	public static final int MAX_USERS_0_JP = 2500;
	public static final int MAX_USERS_1_JP = 2900;
	public static final int MAX_USERS_1_KR = 2500;

    /**
     * setDbInfo copies this from _dbi.Lang, and setGuestInfo copies it from the guest's first
     * server record.
     */
    public static int    __Lang;
	
	/**
	 * This stays MODE_NONE until setMyInfo, setGuestInfo or setMode assign it.
	 */
	public static int _identy = MODE_NONE;
	/**
	 * is() compares constants by identity, not by _value. v(int) changes the value stored on the
	 * shared enum constant, so every reader of that constant sees the change.
	 */
	public enum eLOGIN	{
		LOGIN_NONE(0), LOGIN_USER(1), LOGIN_GUEST(2);
		
		private int _value;
		private eLOGIN(int value)	{ _value = value; }
		public boolean is(eLOGIN value)	{ return this == value; }
		public void v(int v)	{ _value = v; }
		public int v()	{ return _value; }
	}
	
	/**
	 * Guest checks in getMyKind, getMyNick, getMyName2, getMyState and getConnSrvFlag read
	 * _loginS, while isGuest reads _identy. setGuestInfo sets only _identy.
	 */
	public static eLOGIN _loginS = eLOGIN.LOGIN_NONE;
	public static boolean _isevent = false;
	/**
	 * setDbInfo reloads _GReq from the packet, which discards any decrements that updateGReq made
	 * before.
	 */
	public static long _RPnt = 0;
	public static int _GReq = 0;
	/**
	 * Both packets are created up front, so the getters never return null. setGuestInfo reads
	 * _dbi2.Info[0].Flag, so the server list must be unpacked before a guest login is applied.
	 */
	public static TDBMOUIPkt _dbi = new TDBMOUIPkt();
	public static TDBNowIPkt _dbi2 = new TDBNowIPkt();
	
	/**
	 * This is the index into _dbi2.Info or _dbi.ServI, depending on the log flag of the server
	 * getters.
	 */
	public static int _selServer = 0;
	public static int _selServer_loginMode = 0;
	public static String _curAddr = null;

	
	/**
	 * The key joins type, "lv" and lv, so type 2 and lv 5 give "2lv5". commit() writes
	 * synchronously on the calling thread.
	 */
	public static void saveSahwalPos( int type, int lv, int pos)	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("sahwalpos", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt(""+type + "lv" + lv, pos);
	    editor.commit();
	}
	/**
	 * Reads the same "2lv5"-style key as saveSahwalPos and returns 0 when no position has been
	 * saved yet.
	 */
	public static int getSahwalPos( int type, int lv)	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("sahwalpos", Context.MODE_PRIVATE);
		return sharedPref.getInt(""+type + "lv" + lv, 0);
	}
	
	
	/**
	 * Both values go to the "myAccount" file under the keys "uid" and "pwd", which getMyId and
	 * getMyPwd read back.
	 */
	public static void saveMyAccount( String uid, String pwd)	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("myAccount", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putString("uid", uid);
	    editor.putString("pwd", pwd);
	    editor.commit();
	}
	
	/**
	 * Shares the "otherdata" file with saveDataVer but uses the int key "ver_sql".
	 */
	public static void saveSqliteDataVer( int v)	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt("ver_sql", v);
	    editor.commit();
	}
	
	
	public static void saveDataVer( String vdate)	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putString("ver", vdate);
	    editor.commit();
	}
	
	/**
	 * Returns "" when no account has been saved, and getMyPwd does the same.
	 */
	public static String getMyId()	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("myAccount", Context.MODE_PRIVATE);
	    return sharedPref.getString("uid", "");
	}
	public static String getMyPwd()	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("myAccount", Context.MODE_PRIVATE);
	    return sharedPref.getString("pwd", "");
	}
	
	/**
	 * Returns 0 until saveSqliteDataVer has been called, and getDataVer returns "" in the same
	 * case.
	 */
	public static int getSqliteDataVer()	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", Context.MODE_PRIVATE);
		return sharedPref.getInt("ver_sql", 0);
	}
	
	public static String getDataVer()	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("otherdata", Context.MODE_PRIVATE);
	    return sharedPref.getString("ver", "");
	}
	
	
	/**
	 * After unpacking, this copies WRPnt, Grade, ParaB and Lang into statics. Later code reads
	 * those copies, so _GReq can count down while _dbi.ParaB stays as received.
	 */
	public static void setDbInfo( byte[] buff)	{
		_dbi.unpack( buff);
		
		_RPnt = _dbi.WRPnt;
		_Grade = _dbi.Grade;
		_GReq = _dbi.ParaB;
        __Lang = _dbi.Lang;
	}
	public static int getGrade()	{
		return _Grade;
	}
	public static TDBMOUIPkt getDbInfo()	{
		return _dbi;
	}
	
	/**
	 * getServerNum treats this list as empty while its PktKind is 0 or less.
	 */
	public static void setDbInfo2( byte[] buff)	{
		_dbi2.unpack( buff);
	}
	public static TDBNowIPkt getDbInfo2()	{
		return _dbi2;
	}
	
	/**
	 * This marks the player as a member. _Glvl & 0xFF turns a byte of -56 into 200 before
	 * GLvl2GoLv converts it to _Golvl.
	 */
	public static void setMyInfo( byte[] buff)	{		
		TMOLogOKPkt lo = new TMOLogOKPkt();
		lo.unpack( buff);

		_identy = MODE_MEMBER;
		_IUID = lo.IUID;
		_CUID = lo.CUID;
		_Glvl = lo.Glvl;
		_Twgm = lo.Twgm;
		_Tlgm = lo.Tlgm;
		_Tegm = lo.Tegm;
		_Gwgm = lo.Gwgm;
		_Glgm = lo.Glgm;
		_Gegm = lo.Gegm;
		_Golvl = CUtils.GLvl2GoLv( _Glvl & 0xFF);		
	}

	/**
	 * Guests get a fixed level of 25 and no G counters. Name and Nick are copied into _dbi so that
	 * the name getters work, and _isevent is reset.
	 */
	public static void setGuestInfo( byte[] buff)	{
		TUserPacket lo = new TUserPacket();
		lo.unpack( buff);

		_identy = MODE_GUEST;
		_IUID = lo.IUID;
		_CUID = lo.CUID;
		_Glvl = (byte)25;
		_Twgm = lo.Twgm;
		_Tlgm = lo.Tlgm;
		_Tegm = lo.Tegm;
		_Golvl = CUtils.GLvl2GoLv( _Glvl & 0xFF);
		
		_dbi.Name = lo.Name;
		_dbi.Nick = lo.Nick;
		_dbi.Lang = _dbi2.Info[0].Flag;
		
		__Lang = _dbi.Lang;
		_isevent = false;
	}
	
	public static String getMyName()	{
		return _dbi.Name;
	}
	
	/**
	 * Guests (by _loginS) get the Name that setGuestInfo copied into _dbi; everyone else gets
	 * Nick.
	 */
	public static String  getMyNick(){
		if ( _loginS.is( eLOGIN.LOGIN_GUEST))
			return getMyName();
		else 
			return _dbi.Nick;
	}
	public static String getMyLevel()	{
		return glvl2str( _Glvl & 0xFF);
	}
	/**
	 * This is an instance method, unlike its neighbours. It joins the nick, the level text, _Twgm
	 * with the localized win label and _Tlgm with the lose label, using fixed space padding.
	 */
	String getMyInfo()	{
		String sname = getMyNick();
		String win = localString( R.string.MSG_WIN, "");
		String lose = localString( R.string.MSG_LOSE, "");
		String user =  sname + "  " + CUtils.glvl2str( _Glvl & 0xFF) + "    " + _Twgm + win + " " + _Tlgm + lose;
		return user;
	}
	
	/**
	 * 1, 2 and 3 select _Twgm, _Tlgm and _Tegm; any other value is ignored.
	 */
	public static void updateRecord( int w)	{
		switch ( w)	{
		case 1:	_Twgm++; break;
		case 2:	_Tlgm++; break;
		case 3:	_Tegm++;break;
		}
	}
	
	/**
	 * With log true the name comes from the server list in _dbi2; with log false it comes from
	 * ServI in _dbi. A negative _selServer gives null.
	 */
	public static String getCurServerName( boolean log)	{
		if ( _selServer < 0) 
			return null;
		
		if ( log)
			return _dbi2.Info[ _selServer].Name;
		else
			return _dbi.ServI[ _selServer].Name;
	}
	
	/**
	 * Uses the same source choice as getCurServerName; _selServer must be a valid index into the
	 * chosen array.
	 */
	public static String getCurServerAddr( boolean log)	{
		String addr;
		if ( log)	{
			TDBIRec rec = _dbi2.Info[ _selServer];
			addr = rec.Addr;
		}
		else	{
			TServIRec rec = _dbi.ServI[ _selServer];
			addr = rec.Addr;
		}
		return addr;
	}
	/**
	 * Always uses entry 2 of the server list, so at least three records must exist.
	 */
	public static String getGuestServerAddr() {
		TDBIRec rec = _dbi2.Info[2];
		String addr = rec.Addr;  
		return addr;
	}
	
	/**
	 * Returns the first index from numbers upward whose NowU is below max_user, or 0 when none is.
	 * For example, with numbers 3 and servers 3 and 4 full, it returns 0. It does not assign
	 * _selServer.
	 */
	public static int setServer( int numbers, int max_user)	{
		int server = 0;
		TDBIRec rec;
		
		for ( int i=numbers; i<_dbi2.nServ; i++){	
			rec = _dbi2.Info[ i];
			if ( rec.NowU < max_user)	{
				server = i;	break; 
			}
		}
		return server;
	}
	
	public static int getServerCount( int server) {
		TDBIRec rec = _dbi2.Info[ server];
		return rec.NowU;
	}
	
	/**
	 * Assigning getDbInfo2() back to _dbi2 leaves the field pointing at the same packet. The
	 * method counts the records whose Flag equals flag.
	 */
	public static int getServerCountByFlag( int flag) {
		_dbi2 = getDbInfo2();
		int count = 0;
		
		for ( int i=0; i<_dbi2.nServ; i++) {
			TDBIRec rec = _dbi2.Info[ i];
			if ( rec.Flag == flag)
				++count;
		}
		return count;
	}
	
	public static int getServerNum() {
		TDBNowIPkt dbi = getDbInfo2();
		// This is 0 until a server-list packet with a positive PktKind has been unpacked.
		int maxS = ( dbi != null && dbi.PktKind > 0) ? dbi.nServ : 0;	
		return maxS;
	}
	
	/**
	 * Scans from si upward for the first server below max_user and falls back to the last server
	 * when none qualifies. For example, with 4 servers, si 1, limit 2500 and NowU 2100 on server
	 * 1, it returns 1; if every server is full, it returns 3. An si at or past the end also
	 * returns maxS-1.
	 */
	public static int selectServer( int si, int max_user)	{
		int maxS = getServerNum();
		
		if ( maxS == 0)
			return 0;
		
		int server = -1;
		for ( int i=si; i<maxS; i++)
			if (getServerCount( i) < max_user)	{
				server = i;	
				break;
			}
		
		if ( server < 0 ) 
			server = maxS-1;

		return server;
	}
	
	/**
	 * Moves forward by one, but stays on the last server instead of wrapping. With 3 servers and
	 * _selServer 2, it stays 2.
	 */
	public static void nextCurServer()	{
		int nowS = _selServer;
		int maxS = getServerNum();
		nowS++;
		if ( nowS >= maxS)
			nowS = _selServer;
		_selServer = nowS;
	}
	
	/**
	 * Advances only while a later server exists and reports whether it moved.
	 */
	public static boolean setNextGameServer()	{
		TDBNowIPkt dbi = getDbInfo2();
		boolean rtn = false;

		if ( dbi != null)
			if ( _selServer+1 <= dbi.nServ-1)	{
				_selServer++;
				rtn = true;
			}
		
		return rtn;
	}
	
	/**
	 * A saved index less than _inithour hours old wins and is cleared, so it is used once.
	 * Otherwise the edition and tier pick a candidate with selectServer. Because getMyKind returns
	 * at most 2, the final else covers tier 2, and only grades 9 and 10 search from server 1
	 * there.
	 */
	public static void setGameServer()	{
        int sel = 0;
		int idx = getGameServerIdx();
		
		if ( idx >= 0)	{
			_selServer = idx;
			clearGameServerIdx();
		}
		else	{
			int k = getMyKind();
			switch ( _edition)	{
			case LANG_KOREAN:
				if ( k == 0)
					sel = selectServer( _selServer, MAX_USERS_0_KR);
				else if ( k == 1)
					sel = selectServer( _selServer, MAX_USERS_1_KR);
				else
					if (_Grade == 9 || _Grade == 10)	{
						sel = selectServer( 1, MAX_USERS_1_KR);
					}
				break;

			case LANG_SIMPIFIED_CHINESE:
				if ( k == 0 || k == 1)
					sel = selectServer( _selServer, MAX_USERS_1_KR);
				break;

			case LANG_ENGLISH:
				sel = 0;
				break;
				
			case LANG_JAPAN:
				if ( k == 0)
					sel = selectServer( _selServer, MAX_USERS_0_JP);
				else if (_Grade == 9 || _Grade == 10)	{
					sel = selectServer( 1, MAX_USERS_0_JP);
				}
				break;
			}
			
			// The choice never moves backwards. Cases that leave sel at 0, such as English,
			// therefore keep the current _selServer.
			if ( sel < _selServer)
				sel = _selServer;

			_selServer = sel;
		}
	}
	/**
	 * For the English edition, tiers above 0 get every function except FUNC_CALL_OPERATOR, with no
	 * message. Otherwise each case sets bOk, and codes without a case stay allowed. For example, a
	 * Korean tier 1 player may chat but is refused FUNC_VIEW_PROBLEMS.
	 */
	public static boolean canAccess( int func)	{
		boolean bOk = true;
		boolean bMsg = true;
		int kind = getMyKind();
		
		if ( kind > 0 && _edition == LANG_ENGLISH )
			bOk = func != FUNC_CALL_OPERATOR;
		else {
			switch ( func)	{
			case FUNC_CHATTING:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				else	{
					if ( kind == 0)
						bOk = false;
				}
				break;
				
			case FUNC_INVITE_AUTOMA:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				else
					bOk = kind >= 2;
				break;
				
			case FUNC_INVITE_MANUAL:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				else	{
					if ( kind == 0)
						bOk = false;
				}
				break;
				
			case FUNC_SERVER_CHANGE:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				else
					bOk = true;
				break;
				
			case FUNC_LIVEPS_WATCH:
			case FUNC_LIVEAS_WATCH:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				break;
				
			case FUNC_LIVEPC_WATCH:
				if ( _edition != LANG_JAPAN  && _edition != LANG_ENGLISH)
					bOk = kind >= 2;
				break;
				
			case FUNC_GIBO_SAVING:
				if ( _edition == LANG_JAPAN)	{
					bOk = kind >= 2;
					bMsg = false;
				}
				else
					bOk = true;
				break;
				
			case FUNC_VIEW_PROBLEMS:
			case FUNC_VIEW_PROGIBO:
				bOk = kind >= 2;
				break;

			case FUNC_LIVEPC_COMMENT_WATCH:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				break;

			case FUNC_VIEW_SERVERGIBO:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				else
					bOk = true;
				break;
				
			case FUNC_CHATTING_RSV:
				if ( _edition == LANG_JAPAN)
					bOk = kind >= 2;
				else if ( kind == 0)
					bOk = false;
				else
					bOk = true;
				break;
				
			case FUNC_ROOM_MAKE:
				if ( _edition == LANG_JAPAN)	{
					bOk = kind >= 2;
				} else {
					if ( kind == 0)
						bOk = false;
					else
						bOk = true;
				}
				break;
				
			case FUNC_CALL_OPERATOR:
				if ( _edition != LANG_JAPAN)	{
					bOk = kind >= 2;
					bMsg = false;
				}				
				break;
				
			case FUNC_SET_DETAIL_RULE:
				bOk = kind >= 2;
				bMsg = false;
				break;
			}
			
			// A refusal shows a guest-limit or no-access message chosen by isGuest, except where
			// bMsg was cleared: Japanese gibo saving, operator calls outside Japan, and detail
			// rules.
			if ( !bOk)	{
				if ( bMsg)	{
					String  lstr;
					if ( isGuest())
						lstr = COroBaduk.__getTopActivity().getString( R.string.MSG_GUEST_LIMIT_USING);
					else
						lstr = COroBaduk.__getTopActivity().getString( R.string.MSG_NO_ACCESS);
							
					CMessageBox mb = new CMessageBox( 4, 0, lstr);
					mb.show();
				}
			}
		}
		return bOk;
	}
	
	/**
	 * Tiers below 2 are limited to a param of at most 3 for analysis and canput. For example, tier
	 * 1 with param 4 returns false and shows a message, while param 3 passes. English tiers above
	 * 0 always pass.
	 */
	public static boolean canAccess2( int func, int param)	{
		boolean bOk = true;
		int access = getMyKind();
		
		if ( access > 0 && _edition == LANG_ENGLISH )
			bOk = true;
		else {
			switch ( func)	{
			case FUNC_ANALYSIS:
				if ( access < 2)	{
					if ( param > 3 )
						bOk = false;
				}
				break;
				
			case FUNC_CANPUT:
				if ( access < 2)	{
					if ( param > 3 )
						bOk = false;
				}
				break;
			}
			
			if ( bOk == false)	{
				String lstr;
				if ( isGuest())
					lstr = localString( R.string.MSG_GUEST_LIMIT_USING, "");
				else
					lstr = localString( R.string.MSG_NO_ACCESS, "");
				
				CMessageBox mb = new CMessageBox( 4, 0, lstr);
				mb.show();
			}
		}
		return bOk;
	}
	
	/**
	 * Delegates to CUtils.getEncoder without looking at _edition.
	 */
	public String getEncodingByLang() {
		return CUtils.getEncoder();
	}
	
	/**
	 * Returns a fixed operator prefix for each edition; English and any unlisted edition give "".
	 */
	public static String getOpNameByLang() {
		String prefix = "";
		
		switch ( _edition) {
		case LANG_KOREAN:
			prefix = "운영자";	break;
		case LANG_SIMPIFIED_CHINESE:
			prefix = "网管";		break;
		case LANG_JAPAN:
			prefix = "管理者";		break;
		case LANG_ENGLISH:
			prefix = "";			break;
		}
		
		return prefix;
	}
	
	public static boolean isServers()	{ return _dbi2.nServ > 0; }
	public static void setMode( int val)	{ _identy = val; }
	public static boolean isSingle()	{ return _identy == MODE_SINGLE; }
	public static boolean isGuest()		{ return _identy == MODE_GUEST; }
	public static boolean isLogin()		{ return _identy != MODE_NONE; }
	public static boolean isMember()	{ return _identy == MODE_MEMBER; }
	public static boolean didIdentified()		{ return _identy != MODE_NONE; }
	/**
	 * Guests by _loginS and single mode get 0. The Korean and Chinese editions give 2 for UKind 5
	 * or 15 or for an unexpired UDate, and 1 otherwise. Japan gives 1 only for UKind 0, and other
	 * editions give 1. The result is always 0, 1 or 2.
	 */
	public static int getMyKind() {
		
		
		int kind = 0;
		if ( _loginS.is(eLOGIN.LOGIN_GUEST) || isSingle())
			return kind;
		
		int uk = _dbi.UKind;
		if ( _edition == LANG_KOREAN || _edition == LANG_SIMPIFIED_CHINESE )	{
			if ( uk == 5 || uk == 15)
				kind = 2;
			else {
				if ( chkValidDate())
					kind = 2;
				else 
					kind = 1;
			}
		} else if ( _edition == LANG_JAPAN)	{
			if ( uk == 0)
				kind = 1;
			else
				kind = 2;
		} else
			kind = 1;
		
		return kind;
	}
	
	/**
	 * This uses a finer scale that ignores _edition: 3 for UKind 5 or 15, 4 for UKind 4 with an
	 * unexpired UDate, 2 for other unexpired accounts and 1 for expired ones.
	 */
	public static int getMyKind_TMP() {
		int kind = 0;
		if ( _loginS.is(eLOGIN.LOGIN_GUEST) || isSingle())
			return kind;
		
		int uk = _dbi.UKind;
		switch ( uk)	{
		case 5: case 15: 	kind = 3; 	break;
		default:
			if ( chkValidDate())	{
				kind = 2;
				if ( uk == 4)
					kind = 4;	
			}
			else
				kind = 1;
			break;
		}
		return kind;
	}
	
	/**
	 * UDate packs year*10000 + month*100 + day. It is split by division and printed as y.m.d
	 * without zero padding, so months and days below 10 show one digit. Korean and Chinese need
	 * UKind 1–4 or 11–14 plus an unexpired date; Japan needs only UKind 11; anything else returns
	 * null.
	 */
	public static String getMyValidDate() {	
		
		int uk = _dbi.UKind;
		boolean bOk = false;
		String s;
		
		if ( _edition == LANG_KOREAN || _edition == LANG_SIMPIFIED_CHINESE )	{
			if ( ( ( uk >= 1 && uk <= 3) || ( uk >= 11 && uk <= 14) || uk == 4) && chkValidDate())
				bOk = true;
		}
		else if ( _edition == LANG_JAPAN )	{
			if ( uk == 11 )
				bOk = true;
		}
		
		if ( bOk)	{
			int date = _dbi.UDate;
			int y = date / 10000;
			date -= y * 10000;
			int m = date / 100;
			date -= m * 100;
			int d = date;
			s = y + "." + m + "." + d;
		}
		else
			s = null;

		return s;
	}
	/**
	 * Formats UDate the same way, but eligibility comes from getMyKind.
	 */
	public static String getMyValidDate_TMP() {
		int k = getMyKind();
		
		boolean bOk = false;
		String s;
		
		if ( _edition == LANG_KOREAN )	{
			if ( ( k == 2 || k == 4))
				bOk = true;	
		}
		else if ( _edition == LANG_JAPAN)	{
			if ( ( k == 2 ))
				bOk = true;		
		}
		else
			if ( k == 2)
				bOk = true;		
		
		if ( bOk)	{
			int date = _dbi.UDate;
			int y = date / 10000;
			date -= y * 10000;
			int m = date / 100;
			date -= m * 100;
			int d = date;
			s = y + "." + m + "." + d;
		}
		else 
			s = null;
		
		return s;
	}
	public static String getMyName2()	{
		if ( _loginS.is( eLOGIN.LOGIN_GUEST))
			return _dbi.Name;
		else 
			return _dbi.Nick;
	}
	
	/**
	 * Labels come from UKind per edition. The second argument of localString is the fallback text,
	 * and other editions get the generic membership label.
	 */
	public static String getMyState()	{

		String s;
		if (_loginS.is(eLOGIN.LOGIN_GUEST)) {
			s = localString(R.string.UK_MEMBER_NOT_MEMBER, "비회원");
		} else {
			String st = null;
			int uk = _dbi.UKind;
			if (_edition == LANG_KOREAN) {
				switch (uk) {
				case 0:
					st = localString(R.string.UK_MEMBER_FREE, "무료회원");
					break;
				case 5: case 15:
					st = localString(R.string.UK_MEMBER_DONA, "평생회원");
					break;
					
				default:
					if (chkValidDate()) {
						if (uk == 4)
							st = localString(R.string.UK_MEMBER_PREM, "프리미엄회원");
						else
							st = localString(R.string.UK_MEMBER_PAID, "유료회원");
					} else
						st = localString(R.string.UK_MEMBER_FREE, "무료회원");
					break;
				}
			} else if (_edition == LANG_JAPAN) {
				switch (uk) {
				case 0:
					st = localString(R.string.UK_MEMBER_FREE, "무료회원");
					break;
				case 1:
					st = localString(R.string.UK_MEMBER_FREE2, "무료회원(5일간사용가능)");
					break;
				case 5:
				case 11:
				case 12:
					st = localString(R.string.UK_MEMBER_PAID, "유료회원");
					break;
				default:
					break;
				}
			} else if (_edition == LANG_SIMPIFIED_CHINESE) {
				switch (uk) {
				case 0:
					st = localString(R.string.UK_MEMBER_FREE, "무료회원");
					break;
				case 5: case 15:
					st = localString(R.string.UK_MEMBER_DONA, "평생회원");
					break;
					
				default:
					if (chkValidDate()) {
						if (uk == 4)
							st = localString(R.string.UK_MEMBER_PREM, "프리미엄회원");
						else
							st = localString(R.string.UK_MEMBER_PAID, "유료회원");
					} else
						st = localString(R.string.UK_MEMBER_FREE, "무료회원");
					break;
				}
			} else
				st = localString(R.string.MSG_MEMBERSHIP, "회원");
			s = ""+st;
		}
		return s;
	}
	/**
	 * Maps the getMyKind tier to a label per edition and wraps it in parentheses.
	 */
	public static String getMyState_TMP()	{	
		String st=null;
		int kind = getMyKind();		
		if ( _edition == LANG_KOREAN) {
			switch (kind) {
			case 0: st = localString( R.string.UK_MEMBER_NOT_MEMBER, "비회원");	break;
			case 1:	st = localString( R.string.UK_MEMBER_FREE, "무료회원");	break;
			case 2:	st = localString( R.string.UK_MEMBER_PAID, "유료회원");	break;
			case 3: st = localString( R.string.UK_MEMBER_DONA, "평생회원");		break;
			case 4: st = localString( R.string.UK_MEMBER_PREM, "프리미엄회원");	break;
			}
		} else if ( _edition == LANG_JAPAN) {
			switch ( kind) {
			case 0:	st = localString( R.string.UK_MEMBER_NOT_MEMBER, "비회원");	break;
			case 1:
			case 11: st = localString( R.string.UK_MEMBER_FREE, "무료회원");	break;
			case 2: case 3: case 4: st = localString( R.string.UK_MEMBER_PAID, "유료회원"); break;
			}	
		} else if ( _edition == LANG_SIMPIFIED_CHINESE) {
			switch ( kind) {
			case 0: st = localString( R.string.UK_MEMBER_NOT_MEMBER, "비회원");	break;
			case 1: st = localString( R.string.UK_MEMBER_FREE, "무료회원");	break;
			case 2: st = localString( R.string.UK_MEMBER_PAID, "정회원");	break;
			case 3: st = localString( R.string.UK_MEMBER_DONA, "평생회원");	break;
			case 4: st = localString( R.string.UK_MEMBER_PREM, "프리미엄");	break;
			}
		} else 	
			if ( kind == 0)
				st = localString( R.string.UK_MEMBER_NOT_MEMBER, "비회원");
			else
				st = localString( R.string.MSG_MEMBERSHIP, "회원");

		return "(" + st + ")";
	}
	/**
	 * The local _dbi shadows the field but refers to the same packet. Guests get Lang, which
	 * setGuestInfo copied from the first server's Flag; others get the Flag of ServI[_selServer],
	 * widened from char to int.
	 */
	public static int getConnSrvFlag() {
		TDBMOUIPkt _dbi = getDbInfo();

		char c = _loginS.is( eLOGIN.LOGIN_GUEST) ? _dbi.Lang : _dbi.ServI[_selServer].Flag;
		return c;
	}

	/**
	 * Type 1 selects _arrayChatMsgW, and types 2 and 3 share _arrayChatMsgG. For other types,
	 * getChatArray returns null, getSizeChatMsg returns 0 and clearChatArray does nothing.
	 */
	public static ArrayList<String> _arrayChatMsgW = new ArrayList<String>();
	public static ArrayList<String> _arrayChatMsgG = new ArrayList<String>();

	public static ArrayList<String> getChatArray( int type) {
		ArrayList<String> array = null;
		
		switch ( type)	{
		case 1: 
			array = _arrayChatMsgW;
			break;
		case 2: 
		case 3: 
			array = _arrayChatMsgG;
			break;
		}
		return array;
	}
	
	public static int getSizeChatMsg( int type) {
		int count = 0;
		ArrayList<String> array = null;
		
		switch ( type)	{
		case 1: 
			array = _arrayChatMsgW;
			break;
		case 2:
		case 3:
			array = _arrayChatMsgG;
			break;
		}
		if ( array != null) {
			count = array.size();
		}
		return count;
	}
	
	public static void clearChatArray( int type) {
		ArrayList<String> array = null;
				
		switch ( type)	{
		case 1: 
			array = _arrayChatMsgW;
			break;
		case 2:
		case 3:
			array = _arrayChatMsgG;
			break;
		}
		if ( array != null) {
			array.clear();
		}
	}
	public static void clearAllChatArray() {
			if ( _arrayChatMsgW != null) 
				_arrayChatMsgW.clear();
			if ( _arrayChatMsgG != null)
				_arrayChatMsgG.clear();
	}
	
	/**
	 * setData(byte[]) unpacks into a fresh record, while setData(record) keeps the caller's
	 * reference.
	 */
	public static class CTMODURec	{
		Protocol.TMODURec _ur;
		boolean _open;
		
		public void setData( byte[] buff)	{
			_ur = new Protocol.TMODURec();
			_ur.unpack( buff);
		}
		
		public void setData( Protocol.TMODURec ur)	{
			_ur = ur;
		}
		
		public byte[] getData()	{
			byte[] tmp = new byte[2];			
			return tmp;
		}
		
		public Protocol.TMODURec getTMODURecData()	{ return _ur; }
	}
	
	/**
	 * Grades 11–14 give 0, grades 9 and 10 give 2, and every other grade gives 1.
	 */
	public static int isWarningUser()	{
		int res = 1;
		int g = _Grade;
		if ( g == 14)
			res = 0;
		else if ( g >= 11 && 
				g <= 13)		
			res = 0;
		else if ( g == 9 || 
				g == 10)
			res = 2;
		
		return res;
	}

	/**
	 * Returns true while today is on or before the date packed in UDate, comparing year, then
	 * month, then day. Calendar.MONTH counts from 0, hence the +1. An equal day still counts as
	 * valid.
	 */
	public static boolean chkValidDate()	{
		Calendar c = Calendar.getInstance();
		int yy = c.get( Calendar.YEAR);
		int mm = c.get( Calendar.MONTH) + 1;
		int dd = c.get( Calendar.DAY_OF_MONTH);
		
		int date = _dbi.UDate;
		int y = date / 10000;
		date -= y * 10000;
		int m = date / 100;
		date -= m * 100;
		int d = date;
		
		boolean bOk = false;
		if ( y > yy)
			bOk = true;
		else if ( y == yy)	{
			if ( m > mm)
				bOk = true;
			else if ( m == mm)	{
				if ( d >= dd)
					bOk = true;
			}
		}
		return bOk;
	}
	/**
	 * Returns true only when UDate is strictly before today, so for a well-formed UDate it is the
	 * opposite of chkValidDate.
	 */
	public static boolean chkValidDate2()	{
		Calendar c = Calendar.getInstance();
		int yy = c.get( Calendar.YEAR);
		int mm = c.get( Calendar.MONTH) + 1;
		int dd = c.get( Calendar.DAY_OF_MONTH);
		
		int date = _dbi.UDate;
		int y = date / 10000;
		date -= y * 10000;
		int m = date / 100;
		date -= m * 100;
		int d = date;
		
		boolean bOk = false;
		if ( y < yy)
			bOk = true;
		else if ( y == yy)	{
			if ( m < mm)
				bOk = true;
			else if ( m == mm)	{
				if ( d < dd)
					bOk = true;
			}
		}
		return bOk;
	}
	
	/**
	 * Tiers 0 and 1 need a positive _GReq; tier 2 is never limited.
	 */
	public static boolean isGReq()	{
		int kind = getMyKind();
		return ( kind == 0 || kind == 1) ? _GReq > 0 : true;
	}
	/**
	 * Consumes one request only for tiers 0 and 1 with a count above 0. It returns false
	 * otherwise, including for tier 2, where nothing is counted.
	 */
	public static boolean updateGReq()	{
		boolean bOK = true;
		
		int kind = getMyKind();
		if ( ( kind != 0 && kind != 1) || _GReq <= 0)
			bOK = false;
		else
			_GReq--;
		
		return bOK;
	}
	
	/**
	 * Only an exact 0 counts as none remaining; a negative count gives false.
	 */
	public static boolean isNoRemainGReq()	{
		int kind = getMyKind();		
		return ( ( kind == 0 || kind == 1) && _GReq == 0) ? true : false;
	}

	/**
	 * Stores the current _selServer together with the current epoch millis, which getGameServerIdx
	 * uses to expire the entry.
	 */
	public static void saveGameServerIdx()	{
		Date time = new Date();		
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt("gserver", _selServer);
	    editor.putLong("gserver_time", time.getTime());
	    editor.commit();
	    CSetting.log( eLog.LOG_E, "saveGameServerIdx()", "" + time.getTime());
	}
	public static int getGameServerIdx()	{
		int idx = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", Context.MODE_PRIVATE).getInt("gserver", -1);
		if ( idx != -1)	{
			// a saved server index expires after _inithour hours
			Date time = new Date();		
			long savTime = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", Context.MODE_PRIVATE).getLong("gserver_time", 0);
			// Integer division truncates the hour count, so 119 minutes gives 1 and the index is
			// kept, while 120 gives 2 and it is cleared. A missing timestamp defaults to 0, which
			// always expires the index.
			long hour = (time.getTime() - savTime) / _millisecondsPerHour;
			if ( hour >= _inithour)	{
				clearGameServerIdx();
				idx = -1;
			}
		}
	    return idx;
	}

	/**
	 * clear() wipes the whole "serverAccount" file, so both the index and its timestamp go.
	 */
	public static void clearGameServerIdx()	{
		SharedPreferences sharedPref = COroBaduk.__getRootActivity().getSharedPreferences("serverAccount", Context.MODE_PRIVATE);
		Editor edit = sharedPref.edit();
		edit.clear();
		edit.commit();
	}
	/**
	 * UKind 4, 5 and 15 give false; every other kind gives true, whether its date has expired or
	 * not.
	 */
	public static boolean isPaidTarget()	{
		boolean bOK = true;
		
		int k = _dbi.UKind;
		if ( k == 4 || k== 5 || k==15)	bOK = false; 
		
		return bOK;		
	}
}
