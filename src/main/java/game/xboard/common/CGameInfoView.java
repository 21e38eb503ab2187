/*
 * Shows game details as label and value rows in a list under a title bar. onCreate picks the
 * content from the launching intent: "callid" chooses the player's own profile, a saved game
 * record or a live game. For records, "type" chooses between the two record layouts. Each filler
 * sets the title, clears the list, then adds rows in display order. Values come from CMyInfo
 * statics or from the intent's string extras. setGameInfo instead takes its values as arguments.
 */
package game.xboard.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import game.xboard.CBaseActivity;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

public class CGameInfoView extends CBaseActivity
{
	public CTitleBar				_titleBar   = null;
	public CGameInfoViewList		_list 	    = null;
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cgameinfoview);

        String lb = CUtils.localString(R.string.BTN_PREV, "이전");
        
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(lb, 0, new View.OnClickListener()
        {
			@Override public void onClick(View v) { finish(); }
        });
        
        _list = (CGameInfoViewList)findViewById(R.id.cgameinfoviewlist);
        
        // Both extras default to 0 when absent, so a bare intent shows the player's own info.
        int type = getIntent().getIntExtra("type", 0); 
        int call_id = this.getIntent().getIntExtra("callid", 0);
        
        // A callid other than 0, 1 or 2 matches no case and leaves the list empty with no title
        // set here.
        switch(call_id)
        {
        case 0:		setMyInfo();						break;
        case 1:	
        	// type is read again inside setGiboInfo and setMyGiboInfo, where 0 also adds the game
        	// title row first.
        	if(type == 0) setGiboInfo();   
        	else          setMyGiboInfo();
        						break;
        case 2:		setLiveInfo();						break;
        }
    }
    
    @Override protected void onResume() {
    	super.onResume();
    }
    
    public void	   setTitle(String title )
    {
    	// Sets both the title bar text and the activity's title text through setTitleText.
    	if(_titleBar != null) { _titleBar.setTitle(title, ""); setTitleText(title); }
    }
    /**
     * Null-guarded pass-through; the fillers below call _list directly and rely on onCreate having
     * found it.
     */
    public void addList(int _nkey, String _left, String _right)
    {
    	if(_list != null) { _list.addList(_nkey, _left, _right); }
	}
    
    
    public void setMyInfo()
    {
		String title = CUtils.localString(R.string.TIT_MYINFO, "나의 정보");	
	    setTitle(title);
	    
	    String name = CMyInfo._dbi.Name;
        String nick = CMyInfo._dbi.Nick;
        // Only the low 8 bits of the level value are passed to glvl2str.
        String lvl  = CUtils.glvl2str(CMyInfo._Glvl&0xff);
        String state= CMyInfo.getMyState();
        String win  = CUtils.localString(R.string.MSG_WIN, "승");
		String lose = CUtils.localString(R.string.MSG_LOSE, "패");
		// The record text is wins, the win label, a space, losses, then the loss label; 12 wins
		// and 3 losses give "12" + win + " 3" + lose. The int casts drop any fraction.
		String score= (int)CMyInfo._Twgm + "" + win+ " "+(int)CMyInfo._Tlgm + lose;
        String rp   = String.valueOf(CMyInfo._RPnt);
        
        _list.removeAll();
        _list.addList(1, CUtils.localString(R.string.LAB_GID, "아이디"), name);
        _list.addList(2, CUtils.localString(R.string.LAB_GNICK, "대화명"), nick);
        _list.addList(3, CUtils.localString(R.string.LAB_GLVL, "기력"), lvl);
        _list.addList(4, CUtils.localString(R.string.LAB_GUSER_LEVEL, "회원등급"), state);
		_list.addList(5, CUtils.localString(R.string.LAB_GTOTAL_SCORE, "총전적"), score);
        _list.addList(6, "RP", rp);       	
    }

	/**
	 * All six values are passed to the list exactly as given.
	 */
	public void setGameInfo(String room, String handi, String time, String bname, String wname, String result) {
		String title = CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보");	
	    setTitle(title);
	    
	    _list.removeAll();
	    String black  = CUtils.localString(R.string.MSG_BLACK, "흑");
	    String white  = CUtils.localString(R.string.MSG_WHITE, "백");
	    _list.addList(1, CUtils.localString(R.string.INF_TITLE_0, "대국실"), room);
        _list.addList(2, black, bname);
        _list.addList(3, white, wname);
        _list.addList(4, CUtils.localString(R.string.LAB_GRULE, "대국조건"), handi);
        _list.addList(5, CUtils.localString(R.string.INF_TITLE_2, "초읽기"), time);
        _list.addList(6, CUtils.localString(R.string.LAB_GRESULT, "대국결과"), result);
    }
    
    public void setLiveInfo()
    {
		String title = CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보");	
	    setTitle(title);
	    
	    Intent intent = this.getIntent();
	    
	    // A missing extra comes back null and is passed to the list as is.
	    String game   = intent.getStringExtra("TIT");
	    String handi  = intent.getStringExtra("HAN");
	    String time   = intent.getStringExtra("TIM");
	    String bname  = intent.getStringExtra("BNA");
	    String wname  = intent.getStringExtra("WNA");
	    String result = intent.getStringExtra("RES");
	    String baset  = intent.getStringExtra("BASET");
	    
	    _list.removeAll();
	    // Unlike setGameInfo, this layout adds a base time row from "BASET", for seven rows in
	    // all.
	    _list.addList(1, CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보"), game);
	    _list.addList(2, CUtils.localString(R.string.MSG_BLACK, "흑"), bname);
        _list.addList(3, CUtils.localString(R.string.MSG_WHITE, "백"), wname);
        _list.addList(4, CUtils.localString(R.string.LAB_GRULE, "대국조건"), handi);
        _list.addList(5, CUtils.localString(R.string.RUL_TITLE_6, "기본시간"), baset);
        _list.addList(6, CUtils.localString(R.string.INF_TITLE_2, "초읽기"), time);
        _list.addList(7, CUtils.localString(R.string.LAB_GRESULT, "대국결과"), result);
	}
    
    public void setGiboInfo()
    {
	    Intent intent = this.getIntent();
	    
	    int type=intent.getIntExtra("type", 0);
	    
        String TE=intent.getStringExtra("_TE");
        String RD=intent.getStringExtra("_RD");
        intent.getStringExtra("_PC");
        
        String TM=intent.getStringExtra("_TM");
    	String LT=intent.getStringExtra("_LT");
    	String LC=intent.getStringExtra("_LC");
    	String KO=intent.getStringExtra("_KO");
    	String RE=intent.getStringExtra("_RE");
        
        String PB=intent.getStringExtra("_PB");
        String BR=intent.getStringExtra("_BR");
        String PW=intent.getStringExtra("_PW");
        String WR=intent.getStringExtra("_WR");
        
        intent.getStringExtra("_GK"); //게임종류
        intent.getStringExtra("_TC");
        
        int handi = intent.getIntExtra("handi", 0);
        
	    String title = CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보");	
	    setTitle(title);
	    
	    _list.removeAll();
	    // Names are shown as "name [rank]"; a missing extra appears as the text "null" through
	    // string concatenation.
	    String bname  = PB + " [" + BR + "]";
		String wname  = PW + " [" + WR + "]";	
		String data = "";
		
		// Every row uses key 1; rows differ only by label and the order they are added.
		if(type == 0) _list.addList(1, CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보"), TE);
		_list.addList(1, CUtils.localString(R.string.INF_TITLE_DATE, "날짜" ), RD);
		_list.addList(1, CUtils.localString(R.string.MSG_BLACK     , "흑" ), bname );
		_list.addList(1, CUtils.localString(R.string.MSG_WHITE     , "백" ), wname );
		// Edition 2 shows the raw "_KO" value as the game condition; other editions build it from
		// the handicap code.
		if(CMyInfo._edition == 2) data = KO;                 
		else {
		// handi 0 gives the RUL_HANDI_0 text plus " (" + KO + the MSG_JEOM text + ")", so KO "6.5"
		// yields that text with "6.5" inside the parentheses. 1 gives RUL_HANDI_1 with the
		// MSG_NO_HANDICAP text. 2 to 8 give the matching RUL_HANDI text, and any other value,
		// including negative ones, gives RUL_HANDI_9.
		if     (handi==0) { data =CUtils.localString(R.string.RUL_HANDI_0,"호선");  data += " ("+KO+CUtils.localString(R.string.MSG_JEOM,"점")+")";} 
	    else if(handi==1) { data =CUtils.localString(R.string.RUL_HANDI_1,"정선");  data += " ("+CUtils.localString(R.string.MSG_NO_HANDICAP,"공제없음")+")";}
	    else if(handi==2)   data =CUtils.localString(R.string.RUL_HANDI_2,"2점 접");
	    else if(handi==3)   data =CUtils.localString(R.string.RUL_HANDI_3,"3점 접");
	    else if(handi==4)   data =CUtils.localString(R.string.RUL_HANDI_4,"4점 접");
	    else if(handi==5)   data =CUtils.localString(R.string.RUL_HANDI_5,"5점 접");
	    else if(handi==6)   data =CUtils.localString(R.string.RUL_HANDI_6,"6점 접");
	    else if(handi==7)   data =CUtils.localString(R.string.RUL_HANDI_7,"7점 접");
	    else if(handi==8)   data =CUtils.localString(R.string.RUL_HANDI_8,"8점 접");
	    else                data =CUtils.localString(R.string.RUL_HANDI_9,"9점 접");	    
		}
	    _list.addList(1, CUtils.localString(R.string.LAB_GRULE,"대국조건") ,data);
	    
	    // TM is shown without a unit here; setMyGiboInfo appends one.
	    _list.addList(1, CUtils.localString(R.string.RUL_TITLE_6, "기본시간"), TM);
	    
	    String sec = CUtils.localString(R.string.RUL_TICKT_0, "초");
	    String tim = CUtils.localString(R.string.RUL_TICKC_0, "회");
	    // Edition 2 joins LT and LC with only a space; other editions add the unit labels, so "30"
	    // and "3" give "30" + sec + " 3" + tim.
	    if(CMyInfo._edition == 2) data = LT +" "+ LC;
	    else                      data = LT +sec +" "+ LC +tim;
		_list.addList(1, CUtils.localString(R.string.RUL_TITLE_7, "초읽기시간"), data);
		
		_list.addList(1, CUtils.localString(R.string.LAB_GRESULT, "대국결과"), RE );     	
    }
    
    /**
     * Builds the same rows as setGiboInfo, but it skips the edition check, so the condition and
     * period rows always use unit labels, and the base time gets a minute label.
     */
    public void setMyGiboInfo()
    {
	    Intent intent = this.getIntent();
	    
	    int type=intent.getIntExtra("type", 0);
	    
        String TE=intent.getStringExtra("_TE");
        String RD=intent.getStringExtra("_RD");
        intent.getStringExtra("_PC");
        
        String TM=intent.getStringExtra("_TM");
    	String LT=intent.getStringExtra("_LT");
    	String LC=intent.getStringExtra("_LC");
    	String KO=intent.getStringExtra("_KO");
    	String RE=intent.getStringExtra("_RE");
        
        String PB=intent.getStringExtra("_PB");
        String BR=intent.getStringExtra("_BR");
        String PW=intent.getStringExtra("_PW");
        String WR=intent.getStringExtra("_WR");
        
        intent.getStringExtra("_GK"); //게임종류
        intent.getStringExtra("_TC");
        
        int handi = intent.getIntExtra("handi", 0);
        
	    String title = CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보");
	    setTitle(title);
	    
	    _list.removeAll();
	    String bname  = PB + " [" + BR + "]";
		String wname  = PW + " [" + WR + "]";	
		String data = "";
		
		if(type == 0) _list.addList(1, CUtils.localString(R.string.TIT_DAEGUKINFO, "대국정보"), TE);
		_list.addList(1, CUtils.localString(R.string.INF_TITLE_DATE, "날짜" ), RD);
		_list.addList(1, CUtils.localString(R.string.MSG_BLACK     , "흑" ), bname );
		_list.addList(1, CUtils.localString(R.string.MSG_WHITE     , "백" ), wname );
		
		// Same handi mapping as setGiboInfo, with the same fall-through to RUL_HANDI_9, applied
		// for every edition.
		if     (handi==0) { data =CUtils.localString(R.string.RUL_HANDI_0,"호선");  data += " ("+KO+CUtils.localString(R.string.MSG_JEOM,"점")+")";} 
	    else if(handi==1) { data =CUtils.localString(R.string.RUL_HANDI_1,"정선");  data += " ("+CUtils.localString(R.string.MSG_NO_HANDICAP,"공제없음")+")";}
	    else if(handi==2)   data =CUtils.localString(R.string.RUL_HANDI_2,"2점 접");
	    else if(handi==3)   data =CUtils.localString(R.string.RUL_HANDI_3,"3점 접");
	    else if(handi==4)   data =CUtils.localString(R.string.RUL_HANDI_4,"4점 접");
	    else if(handi==5)   data =CUtils.localString(R.string.RUL_HANDI_5,"5점 접");
	    else if(handi==6)   data =CUtils.localString(R.string.RUL_HANDI_6,"6점 접");
	    else if(handi==7)   data =CUtils.localString(R.string.RUL_HANDI_7,"7점 접");
	    else if(handi==8)   data =CUtils.localString(R.string.RUL_HANDI_8,"8점 접");
	    else                data =CUtils.localString(R.string.RUL_HANDI_9,"9점 접");
	    
	    _list.addList(1, CUtils.localString(R.string.LAB_GRULE,"대국조건") ,data);
	    
	    // TM gains the RUL_BASET_0 unit after a space, so "10" gives "10 " + unit.
	    data = TM + " " + CUtils.localString(R.string.RUL_BASET_0, "분");
	    _list.addList(1, CUtils.localString(R.string.RUL_TITLE_6, "제한시간"), data);
	    
	    String sec = CUtils.localString(R.string.RUL_TICKT_0, "초");
	    String tim = CUtils.localString(R.string.RUL_TICKC_0, "회");
	    // Always appends the second and count labels, for example "30" + sec + " 3" + tim.
	    data = LT +sec +" "+ LC +tim;
		_list.addList(1, CUtils.localString(R.string.RUL_TITLE_7, "초읽기시간"), data);
		
		// The result row comes last, taken from "_RE" as given.
		_list.addList(1, CUtils.localString(R.string.LAB_GRESULT, "대국결과"), RE );     	
    }    
}
