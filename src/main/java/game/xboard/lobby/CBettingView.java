/*
 * Activity that shows betting information, built on the inflated cbettingview layout. onCreate
 * fills its tab bars with five section cells and two bet-choice cells, adds a CBetProg gauge and
 * two point labels in code, then fills in names, odds and points with sample values. The name and
 * odds setters keep each default-choice text view and its matching selection cell showing the same
 * text. The four point setters share one comma-grouping loop. onResume closes the screen when the
 * network is down, and a forced network close also finishes it.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CGameInfoView;
import game.xboard.common.CUserMgr;
import game.xboard.control.CBetProg;
import game.xboard.control.CEvent;
import game.xboard.control.CTab;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

public class CBettingView extends CBaseActivity
{
	/**
	 * Cell sizes passed to addTab: the SEC pair is for the section tabs and the SEL pair is for
	 * the two bet-choice tabs.
	 */
	final int SIZ_TABSEC_W = 59;
	final int SIZ_TABSEC_H = 45;
	final int SIZ_TABSEL_W = 155;
	final int SIZ_TABSEL_H = 70;
	
	private CTitleBar _titleBar = null;
	private LinearLayout _lineLayInfo1 = null;
	private LinearLayout _lineLayInfo2 = null;
	private LinearLayout _lineLayInfo3 = null;
    private CTab _tabSection = null;
    private CTab _tabSelBet = null;
    /**
     * Package-visible, unlike the other views; the name and odds setters below write to both.
     */
    CBetSelCell _betSelCell_b = null;
    CBetSelCell _betSelCell_w = null;
    private CBetProg _betProg = null;
    private TextView _txtMyPoint = null;
    private TextView _txtLeftPoint = null;
    private TextView _txtrightPoint = null;
    private TextView _txtDefNameLv_b = null;
    private TextView _txtDefNameLv_w = null;
    private TextView _txtDefBet_b = null;
    private TextView _txtDefBet_w = null;
    private TextView _txtBetPoint = null;
    private Button _bt_his = null;
    private Button _bt_retry = null;
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cbettingview);
        
        String lb = CUtils.localString(R.string.BTN_PREV, "이전");
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        // The back button only finishes, returning to whichever activity started this one.
        _titleBar.setLeftButton(lb, 0, new View.OnClickListener() {
        	 public void onClick(View v) {
        		 finish();
        	 }
        });
        _titleBar.setTitle("베팅정보", "");
        
        _lineLayInfo1 = (LinearLayout)findViewById(R.id.info1);
        _lineLayInfo2 = (LinearLayout)findViewById(R.id.info2);
        _lineLayInfo3 = (LinearLayout)findViewById(R.id.info3);
        
		_tabSection = (CTab)findViewById(R.id.ctabsection);
		// 0xffffff has a zero alpha byte, so this background is transparent, as are the later
		// 0xffff, 0x8000ff and 0xff0000 ones.
		_tabSection.setBackgroundColor( 0xffffff);

		_txtMyPoint = (TextView)findViewById(R.id.mypt);
		_txtMyPoint.setBackgroundColor( 0xffffff);
		
		_bt_his = (Button)findViewById(R.id.bt_history);
		// The history button goes through evtHis.
		_bt_his.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				evtHis();
			}
		});
		
		// Each section cell takes the tab as its parent and is registered under indices 0 to 4 in
		// order.
		CBetTabSectionCell obj = new CBetTabSectionCell( _tabSection, _tabSection.getContext());
		obj.setCellText("1구간\n(32수)");
		_tabSection.addTab(0, obj, SIZ_TABSEC_W, SIZ_TABSEC_H);

		obj = new CBetTabSectionCell( _tabSection, _tabSection.getContext());
		obj.setCellText("2구간");
		_tabSection.addTab(1, obj, SIZ_TABSEC_W, SIZ_TABSEC_H);

		obj = new CBetTabSectionCell( _tabSection, _tabSection.getContext());
		obj.setCellText("3구간");
		_tabSection.addTab(2, obj, SIZ_TABSEC_W, SIZ_TABSEC_H);
		
		obj = new CBetTabSectionCell( _tabSection, _tabSection.getContext());
		obj.setCellText("4구간");
		_tabSection.addTab(3, obj, SIZ_TABSEC_W, SIZ_TABSEC_H);
		// setNonMode is called after addTab, and only on the cells at indices 3 and 4.
		obj.setNonMode();
		
		obj = new CBetTabSectionCell( _tabSection, _tabSection.getContext());
		obj.setCellText("5구간");
		_tabSection.addTab(4, obj, SIZ_TABSEC_W, SIZ_TABSEC_H);
		obj.setNonMode();

        _tabSection.setSelectIdx(0);
        _tabSection.setOnSelectEvtListener(new CEvent() {
        	public void onEvent( Object obj )
		{
		}});
        

        // The gauge uses the application context and is appended to info1 ahead of the point row.
        _betProg = new CBetProg(getApplicationContext());
        _betProg.setLayoutDip( 279, 30, 0, 9, 0, 0);
        _betProg.setLeftGagePer(30);
        _lineLayInfo1.addView(_betProg);
        
        // 포인트 표시

        LinearLayout lineBetPt = new LinearLayout(getApplicationContext());
        lineBetPt.setOrientation(LinearLayout.HORIZONTAL);
        lineBetPt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lineBetPt.setBackgroundColor(0x8000ff);
        lineBetPt.setGravity(Gravity.TOP);
        _lineLayInfo1.addView(lineBetPt);

		LinearLayout.LayoutParams params;

		// 왼쪽 포인트 부분
		_txtLeftPoint = new TextView(getApplicationContext());
		// The left label is 117 by 27 and sits 17 from the row's left edge.
		params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getApplicationContext(), 117), CSetting.getDiptoPx(getApplicationContext(), 27)));
       	params.topMargin = CSetting.getDiptoPx(getApplicationContext(), 4);
       	params.leftMargin = CSetting.getDiptoPx(getApplicationContext(), 17);
       	_txtLeftPoint.setLayoutParams(params);
       	_txtLeftPoint.setTextColor(Color.BLACK);
       	_txtLeftPoint.setBackgroundColor(0xff0000);
       	_txtLeftPoint.setGravity(Gravity.CENTER);
       	_txtLeftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f*0.8f);
       	_txtLeftPoint.setTypeface(_txtLeftPoint.getTypeface(),Typeface.BOLD);
       	_txtLeftPoint.setText("789,000점");
       	lineBetPt.addView(_txtLeftPoint);

        // 오른쪽 포인트 부분
		_txtrightPoint = new TextView(getApplicationContext());
		params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getApplicationContext(), 117), CSetting.getDiptoPx(getApplicationContext(), 27)));
       	params.topMargin = CSetting.getDiptoPx(getApplicationContext(), 4);
       	// The right label begins at 17 + 117 + 53 = 187 from the row's left edge.
       	params.leftMargin = CSetting.getDiptoPx(getApplicationContext(), 53);
       	_txtrightPoint.setLayoutParams(params);
       	_txtrightPoint.setTextColor(Color.BLACK);
       	_txtrightPoint.setBackgroundColor(0xff0000);
       	_txtrightPoint.setGravity(Gravity.CENTER);
       	_txtrightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f*0.8f);
       	_txtrightPoint.setTypeface(_txtrightPoint.getTypeface(),Typeface.BOLD);
       	_txtrightPoint.setText("456,789,000점");
       	lineBetPt.addView(_txtrightPoint);
       	
       	/// 디폴트 선택

       	{
	       	// These are the default-choice views; the B/W setters check them for null before
	       	// writing.
	       	_txtDefNameLv_b = (TextView)findViewById(R.id.str_name_def_b);
	       	_txtDefBet_b = (TextView)findViewById(R.id.str_bet_def_b);
			_txtDefNameLv_w = (TextView)findViewById(R.id.str_name_def_w);
			_txtDefBet_w = (TextView)findViewById(R.id.str_bet_def_w);
       	}
       	
       	/// 베팅 선택
       	{
       		_tabSelBet = (CTab)findViewById(R.id.ctabselbet);
       		_tabSelBet.setBackgroundColor( 0xffff);

       		// The last constructor argument is 1 for the _b cell and 2 for the _w cell.
       		_betSelCell_b = new CBetSelCell( _tabSelBet, _tabSelBet.getContext(), 1);
       		_betSelCell_b.setTextNameLv("젊은언니 7단*");
       		_betSelCell_b.setTextBet("2.5배");
       		_tabSelBet.addTab(0, _betSelCell_b, SIZ_TABSEL_W, SIZ_TABSEL_H);

       		_betSelCell_w = new CBetSelCell( _tabSelBet, _tabSelBet.getContext(), 2);
       		_betSelCell_w.setTextNameLv("sampleplayer 7단*");
       		_betSelCell_w.setTextBet("1.7배");
       		// The second cell uses the addTab overload with four extra values (-10, 0, 0, 0),
       		// unlike the first.
       		_tabSelBet.addTab(1, _betSelCell_w, SIZ_TABSEL_W, SIZ_TABSEL_H, -10, 0, 0, 0);
       	} 	
       	
        // 선택한 베팅

        {
        		_txtBetPoint = (TextView)findViewById(R.id.str_bet_pt);
        		_txtBetPoint.setBackgroundColor( 0xffff);        		

        		_bt_retry = (Button)findViewById(R.id.bt_retry);
    	        _bt_retry.setOnClickListener(new View.OnClickListener() {
    	    		public void onClick(View v) {
    	    		}
    	    	});
        }
        
        /// 테스트

        setLeftPt(1234567890);
        setRightPt(100000000);
        setTxtNameLv_B("젊은남자 7단*");
        setTxtNameLv_W("demoplayer 7단*");
        setTextBet_B("3.0배");
        setTextBet_W("2.2배");
        this.setMyPt(1114567890);
        this.setBetPt(1234567890);
    			
	}
	
    public void setTxtNameLv_B( String txt )
    {
    	// If onCreate has not yet set either field, the call does nothing, so the two views never
    	// get out of step.
    	if( _txtDefNameLv_b == null || _betSelCell_b == null ) return;
    	_txtDefNameLv_b.setText(txt);
    	_betSelCell_b.setTextNameLv(txt);
    }

    public void setTxtNameLv_W( String txt )
    {
    	if( _txtDefNameLv_w == null || _betSelCell_w == null ) return;
    	_txtDefNameLv_w.setText(txt);
    	_betSelCell_w.setTextNameLv(txt);
    }

    /**
     * Same pairing as the name setters, applied to the odds text.
     */
    public void setTextBet_B( String txt )
    {
    	if( _txtDefBet_b == null || _betSelCell_b == null ) return;
    	_txtDefBet_b.setText(txt);
    	_betSelCell_b.setTextBet(txt);
    }

    public void setTextBet_W( String txt )
    {
    	if( _txtDefBet_w == null || _betSelCell_w == null ) return;
    	_txtDefBet_w.setText(txt);
    	_betSelCell_w.setTextBet(txt);
    }
    
    /**
     * Bet total with a pt suffix; for example, 1234567890 becomes 1,234,567,890pt.
     */
    public void setBetPt( long pt )
    {
    	if( _txtBetPoint == null ) return;
        
    	// Gets the decimal digits of pt, which the loop walks from right to left.
    	String strPt = new StringBuilder().append(pt).toString();
    	int cntCma;
    	int i;
    	String strTmp="";
    	
	    cntCma=0;
        for(i = strPt.length()-1; i>=0; i-- )
        {
	       	 // A comma goes in only before the fourth, seventh and later digits from the right, so
	       	 // no comma leads. For 123456, the loop takes 6, 5 and 4 (count 3), adds a comma
	       	 // before 3, and gives 123,456; 0 stays 0.
	       	 if( cntCma >= 3)
	       	 {
	       		 strTmp = ","+strTmp;
	       		 cntCma = 0;
	       	 }  
	       	 cntCma++;
	       	 strTmp = strPt.charAt(i)+strTmp;
        }
        
        _txtBetPoint.setText(strTmp+"pt");
    }
    
    /**
     * Same grouping as setBetPt but with no suffix; for example, 1114567890 shows 1,114,567,890.
     */
    public void setMyPt( long pt )
    {
    	if( _txtMyPoint == null ) return;
        
    	String strPt = new StringBuilder().append(pt).toString();
    	int cntCma;
    	int i;
    	String strTmp="";
    	
	    cntCma=0;
        for(i = strPt.length()-1; i>=0; i-- )
        {
	       	 if( cntCma >= 3)
	       	 {
	       		 strTmp = ","+strTmp;
	       		 cntCma = 0;
	       	 }  
	       	 cntCma++;
	       	 strTmp = strPt.charAt(i)+strTmp;
        }
        
        _txtMyPoint.setText(strTmp);
    }
    
    /**
     * Same grouping with the 점 suffix; setRightPt does the same for the right label.
     */
    public void setLeftPt( long pt )
    {
    	if( _txtLeftPoint == null ) return;
        
    	String strPt = new StringBuilder().append(pt).toString();
    	int cntCma;
    	int i;
    	String strTmp="";
    	
	    cntCma=0;
        for(i = strPt.length()-1; i>=0; i-- )
        {
	       	 if( cntCma >= 3)
	       	 {
	       		 strTmp = ","+strTmp;
	       		 cntCma = 0;
	       	 }  
	       	 cntCma++;
	       	 strTmp = strPt.charAt(i)+strTmp;
        }
        
        _txtLeftPoint.setText(strTmp+"점");
    }
    
    public void setRightPt( long pt )
    {
    	if( _txtrightPoint == null ) return;
        
    	String strPt = new StringBuilder().append(pt).toString();
    	int cntCma;
    	int i;
    	String strTmp="";
    	
	    cntCma=0;
        for(i = strPt.length()-1; i>=0; i-- )
        {
        	 if( cntCma >= 3)
        	 {
        		 strTmp = ","+strTmp;
        		 cntCma = 0;
        	 }  
        	 cntCma++;
        	 strTmp = strPt.charAt(i)+strTmp;
        }
        
         _txtrightPoint.setText(strTmp+"점");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This call comes before the connection check, so it runs even when the screen then
        // closes.
        COroBaduk.__setTopActivity(this,true);

		// Without a live connection the screen finishes at once, and the return stops anything
		// later in the method from running.
		if( !CNetwork.getInstance().isConnected() )
		{
			finish();
			return;
		}

    }
    
    void updateTitle()
    {
    	int count = CUserMgr.getInstance().count();
        // title
       	String tit = CUtils.localString( R.string.TIT_LOBBY, "대기실");
       	// For a count of 42 and the label 전체, the subtitle reads [ 전체: 42 ].
       	String sub = "[ "+CUtils.localString( R.string.L_TOTAL, "전체" )+ ": "+count+" ]";
        _titleBar.setTitle(tit,sub);
       	// Puts the same text in both the title bar and the activity title.
       	setTitleText(tit);
    }
    
    public void onSelectedItem( int index )
    {
    	// Opens game info with callid 0 only for the index equal to CMyInfo._IUID or for -1; any
    	// other index does nothing.
    	if( index == CMyInfo._IUID || index == -1 )
    	{
			Intent i = new Intent(this,CGameInfoView.class);
			i.putExtra("callid", 0);
			startActivity(i);
    	}
    }

	public void evtHis()
	{
		Intent ivh = new Intent(this, CBettingHisView.class);
		startActivity(ivh);
	}
	
    @Override
    public void net_onOpen(int err)
    {
    	super.net_onOpen(err);
    }
    
    @Override
    public void net_handleData(byte[] buff)
    {
		// Only the header is unpacked from the raw buffer, to read its packet kind.
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack(buff);
		
		switch(h.PktKind)
		{
    	}
    }
    
    @Override
    public void net_handleUI(int kind)
    {
    }
    
    void loadData()
    {
    }
    
    @Override
    public void net_onClose()
    {
    	super.net_onClose();
    }
    
    @Override
    public void net_onCloseForcibly()
    {
    	super.net_onCloseForcibly();
    	//뒤로 간다=파괴=종료
    	finish();
    }
	
}
