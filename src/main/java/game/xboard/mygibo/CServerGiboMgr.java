/*
 * Keeps a process-wide list of game records received from the DB server. add decodes one list
 * packet and appends one entry for each non-null record in it. Each entry holds display strings
 * for date, time, players and result, plus the raw numeric fields. Callers share the instance from
 * getInstance and read the entries through getGibos, the newest entry through getLastGibo, and the
 * size through count. Entries accumulate across add calls until clear is called, so a caller that
 * wants only one packet's records must clear first.
 */
package game.xboard.mygibo;

import android.content.Context;

import game.xboard.base.CUtils;
import game.xboard.network.Protocol;

import java.util.ArrayList;

/**
 * DB에서 전송받은 기보를 관리한다.
 */
public class CServerGiboMgr {
	/**
	 * Created lazily on the first getInstance call; every later call returns this same object.
	 */
	private static CServerGiboMgr _instance = null;
	/**
	 * Set to each entry as it is appended in add. clear does not reset it, so it can refer to an
	 * entry no longer in the list.
	 */
	CServerGibo _last_gibo;
	
	public static CServerGiboMgr getInstance() {
		if(_instance == null) {
			_instance = new CServerGiboMgr();
		}
	
		return _instance;
	}
	
	public CServerGiboMgr() {
		_last_gibo = null; 
		_gibos = new ArrayList<CServerGibo>();
	}
	
	ArrayList<CServerGibo> _gibos;
	
	/**
	 * One game record: the String fields hold formatted text for display, and the int fields keep
	 * the packet's raw values.
	 */
	class CServerGibo {
		public int  _no;
		public String _date = null;
		public String _time = null;
		public String _players = null;
		public String _result = null;
		
		public String _bname = null;
		public String _wname = null;
		public String _bglvl = null;
		public String _wglvl = null;		
		
		public int _BGlvl;         /* 흑기사급수 */
		public int _WGlvl;         /* 백기사급수 */
		  public int _GDate;         /* 기보날짜 */
		  public int _GTime;         /* 기보시간 */
		  public int _Winer;         /* 승자값 */
		  public int _WKind;         /* 승종값 */
		  public int _DiffV;         /* 차값 */
		  public int _Handi;         /* 접바둑 */
		  public int _BSize;         /* 바둑판 크기 */
		  public int _KomiV;         /* Komi값 */
		  public int _MoveS;         /* 진행수순 */
		  public int _GKind;         /* (1;정식 바둑) (2;계가전용 기보) */
		  public int _BRPnt;         /* 흑 Rating Point */
		  public int _WRPnt;         /* 백 Rating Point */
		  
		  /**
		   * Only the number is set here; add fills every other field afterward.
		   */
		  public void initWithNo(int no) {
			  _no = no;
		  }
	};
	
	public void initGUI(Context context) {
	}
	
	/**
	 * Decodes buff as a TDBGiboIPkt and turns its records into entries. The loop bound is the
	 * smaller of the record count nInfo and the array length, or zero when GInfo is null; e.g.
	 * nInfo 12 with a 10-slot array reads 10 records.
	 */
	public void add(byte[] buff) {
		 Protocol.TDBGiboIPkt dg = new Protocol.TDBGiboIPkt();
		 dg.unpack(buff);
                
         CServerGibo cg = new CServerGibo();
         int nInfo = (dg.GInfo == null) ? 0 : Math.min(dg.nInfo, dg.GInfo.length);
         for(int i = 0; i < nInfo; i++) {
        	 Protocol.TGiboIRec gr = dg.GInfo[i];
        	 // Null slots are skipped, so fewer entries than the bound can be added.
        	 if(gr == null) {
        		 continue;
        	 }
        	 CServerGibo g = new CServerGibo();
        	 g.initWithNo(gr.getGiboN());
             
        	 if(gr != null && g != null) {
        		 String sBName = gr.BName;
                 if(g._bname == null) {
                     g._bname = sBName;
                 }
                 
                 String sWName = gr.WName;
                 if(g._wname == null) {
                     g._wname = sWName;
                 }
                 
                 g._date = CUtils.makeDateString(gr.GDate);
                 
                 int	time = gr.GTime;
        	     g._time = CUtils.makeTimeString(time);
        	     
        	     // The & 0xFF keeps only the low 8 bits, so glvl2str gets a level in 0..255; e.g.
        	     // a stored byte of -1 becomes 255.
        	     int g_lvl =  gr.BGlvl & 0xFF;
        	     
        	     g._bglvl = CUtils.glvl2str(g_lvl);
        	     
        	     g._wglvl = CUtils.glvl2str(gr.WGlvl & 0xFF);
        	     
        	     // Built from the already formatted parts: black name and level, a dash, then
        	     // white name and level.
        	     g._players = g._bname + " " + g._bglvl + " - " + g._wname + " " + g._wglvl;          	    		 
                 g._result = CUtils.getGameResult(gr.Winer, gr.WKind, gr.DiffV, gr.Handi);
                 
                 // The raw fields are copied unmasked, so _BGlvl and _WGlvl can differ from the
                 // masked values used for the text above.
                 g._BGlvl = gr.BGlvl;
                 g._WGlvl = gr.WGlvl;
                 g._GDate = gr.GDate;
                 g._GTime = gr.GTime;
                 g._Winer = gr.Winer;
                 g._WKind = gr.WKind;
                 g._DiffV = gr.DiffV;
                 g._Handi = gr.Handi;
                 g._BSize = gr.BSize;
                 g._KomiV = gr.KomiV;
                 g._MoveS = gr.MoveS;
                 g._GKind = gr.GKind;
                 g._BRPnt = gr.BRPnt;
                 g._WRPnt = gr.WRPnt;

                 // Appended in packet order after any entries from earlier calls.
                 _gibos.add(g);
                 
                 _last_gibo = g;
        	 }
         }
	}
	
	public ArrayList<CServerGibo> getGibos() {
		return _gibos;
	}
	
	public CServerGibo getLastGibo() {
		return _last_gibo;
	}
	
	public int count() {
		return (_gibos == null) ? 0 : _gibos.size();
	}
	
	public void clear() {
		if(_gibos != null) {
			_gibos.clear();
		}
	}
}
