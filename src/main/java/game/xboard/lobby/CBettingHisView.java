/*
 * Shows the betting-history screen: a title bar with a back button, a five-tab section strip, a
 * bet ratio bar with left and right point labels, the user's point total, and a WebView log of
 * messages. onCreate builds these in order, then fills the labels and the log with fixed values
 * through its own setters. The point setters format a long with thousands separators; setMessage
 * appends to a list capped at 50 entries and schedules LoadHTML, which rebuilds the whole page
 * from that list. The screen finishes itself when the network is found disconnected on resume or
 * is closed forcibly.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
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

import java.util.ArrayList;

/// <summary>
/// 배팅내역 화면
/// </summary>
public class CBettingHisView extends CBaseActivity
{	
	//------------------------------
	final int SIZ_TABSEC_W = 59;
	final int SIZ_TABSEC_H = 45;
	final int SIZ_TABSEL_W = 155;
	final int SIZ_TABSEL_H = 70;
	//------------------------------
	final String HT_HEAD_S  = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
			+ " <html><head><style type='text/css:word-break:break-all'>"
			+ "</style></head><body bgcolor='#EBEEF3' leftmargin='7' topmargin='7' marginwidth='7' marginheight='7'><div class='talk_list'>";
	final String HT_HEAD_SCREND ="<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
	final String HT_HEAD_E  = "<br></div></body></html>";
	final String HT_HREF_S = "<a href=''>";
	final String HT_HREF_E = "</a>";
	
	/**
	 * Holds the last page LoadHTML built; it is reset at the start of each load, so it never
	 * carries content across calls.
	 */
	private String _webdata	= "";
	/**
	 * One wrapped HTML fragment per message, oldest first; _max_lines caps it at 50.
	 */
	ArrayList<String> _arrWebData = new ArrayList<String>();
	final int _max_lines = 50;  //최대 50줄로..
	//---- controls
	private CTitleBar _titleBar = null;
	private LinearLayout _lineLayInfo1 = null;
	private LinearLayout _lineLayInfo2 = null;
	private LinearLayout _lineLayInfo3 = null;
	private CTab _tabSection=null;
	private CBetProg _betProg = null;
	private TextView _txtMyPoint = null;
	private TextView _txtLeftPoint = null;
	private TextView _txtrightPoint = null;	
	//=======
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbettinghisview);
	     
	    /*타이틀 바 설정 */
	    String lb = CUtils.localString(R.string.BTN_PREV, "이전");
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(lb, 0, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		_titleBar.setTitle("배팅내역", "");
		
		//-------------------
		_lineLayInfo1 = (LinearLayout)findViewById(R.id.info1);
		_lineLayInfo2 = (LinearLayout)findViewById(R.id.info2);
		_lineLayInfo3 = (LinearLayout)findViewById(R.id.info3);
		_tabSection = (CTab)findViewById(R.id.ctabsection);
		_tabSection.setBackgroundColor(0xffffff);
		
		//=====
		_web = (WebView)findViewById(R.id.web);
		_web.setBackgroundColor(0x00ff00);
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);	
		_web.getSettings().setJavaScriptEnabled(false);
		_txtMyPoint = (TextView)findViewById(R.id.mypt);
		_txtMyPoint.setBackgroundColor(0xffffff);
		
		//1구간~5구간 = 하단 tab
		CBetTabSectionCell cell;
		// ref++ numbers the five tabs 0 to 4 in the order they are added, and setSelectIdx(0)
		// below selects the first one.
		int ref = 0;
		//1구간
		cell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
		cell.setCellText("1구간\n(32수)");
		_tabSection.addTab(ref++, cell, SIZ_TABSEC_W, SIZ_TABSEC_H);
		
		cell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
		cell.setCellText("2구간");
		_tabSection.addTab(ref++, cell, SIZ_TABSEC_W, SIZ_TABSEC_H);

		cell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
		cell.setCellText("3구간");
		_tabSection.addTab(ref++, cell, SIZ_TABSEC_W, SIZ_TABSEC_H);
		
		cell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
		cell.setCellText("4구간");
		_tabSection.addTab(ref++, cell, SIZ_TABSEC_W, SIZ_TABSEC_H);
		
		cell = new CBetTabSectionCell(_tabSection, _tabSection.getContext());
		cell.setCellText("5구간");
		_tabSection.addTab(ref++, cell, SIZ_TABSEC_W, SIZ_TABSEC_H);

		_tabSection.setSelectIdx(0);
		_tabSection.setOnSelectEvtListener(new CEvent()	{
			public void onEvent(Object obj)		{	  					
			}
		});
		
		//배팅비율
		_betProg = new CBetProg(getApplicationContext());
		_betProg.setLayoutDip(279, 30, 0, 9, 0, 0);
		_betProg.setLeftGagePer(30);
		
		_lineLayInfo1.addView(_betProg);
		LinearLayout lineBetPt = new LinearLayout(getApplicationContext()); 
		lineBetPt.setOrientation(LinearLayout.HORIZONTAL);
		lineBetPt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		lineBetPt.setBackgroundColor(0x8000ff);
		lineBetPt.setGravity(Gravity.TOP);
		_lineLayInfo1.addView(lineBetPt);
		
		_txtLeftPoint = new TextView(getApplicationContext());
		// Each point label is 117 x 27 dp with a 4 dp top margin; in the horizontal row the right
		// label's 53 dp left margin is measured from the left label's right edge.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getApplicationContext(), 117.0f), CSetting.getDiptoPx(getApplicationContext(), 27.0f)));
		param.topMargin = CSetting.getDiptoPx(getApplicationContext(), 4.0f);
		param.leftMargin = CSetting.getDiptoPx(getApplicationContext(), 17.0f);
		_txtLeftPoint.setLayoutParams(param);
		_txtLeftPoint.setTextColor(Color.BLACK);
		_txtLeftPoint.setBackgroundColor(0xff0000);
		_txtLeftPoint.setGravity(Gravity.CENTER);
		_txtLeftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		_txtLeftPoint.setTypeface(_txtLeftPoint.getTypeface(), Typeface.BOLD);
		_txtLeftPoint.setText("789,000점");
		lineBetPt.addView(_txtLeftPoint);
		
		_txtrightPoint = new TextView(getApplicationContext());
		param = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getApplicationContext(), 117.0f), CSetting.getDiptoPx(getApplicationContext(), 27.0f)));
		param.topMargin = CSetting.getDiptoPx(getApplicationContext(), 4.0f);
		param.leftMargin = CSetting.getDiptoPx(getApplicationContext(), 53.0f);
		_txtrightPoint.setLayoutParams(param);
		_txtrightPoint.setTextColor(Color.BLACK);
		_txtrightPoint.setBackgroundColor(0xff0000);
		_txtrightPoint.setGravity(Gravity.CENTER);
		_txtrightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		_txtrightPoint.setTypeface(_txtrightPoint.getTypeface(), Typeface.BOLD);
		_txtrightPoint.setText("456,789,000점");
		lineBetPt.addView(_txtrightPoint);
		
		//data test
		setLeftPt(1234567890);
		setRightPt(100000000);
		setMyPt(1114567890);
		
		// Four calls post four delayed LoadHTML runs; each rebuilds from the full list, so the
		// final page holds all four lines.
		setMessage("백에 베팅 : 123,016,000점");
		setMessage("-------------------------------");
		setMessage("흑이 이길 경우 : -123,016,000점");
		setMessage("백이 이길 경우 : 223,016,000점");
	}
	/**
	 * Walks the decimal string from its last digit, prepending each digit and inserting a comma
	 * before a digit once three have been placed since the last comma. Example: 1114567890 gives
	 * 1,114,567,890, while 100 gets no comma because the loop ends before a fourth digit.
	 */
	public void setMyPt(long pt)	{
		if (_txtMyPoint != null)	{
			String strPt = ""+pt;		
			String strTmp = "";
			int cntCma = 0;
			for (int i = strPt.length()-1; i >= 0; i--)	{
				if (cntCma>=3)	{
					strTmp = "," + strTmp;
					cntCma=0;
				}
				++cntCma;
				strTmp = strPt.charAt(i) + strTmp;
			}	
			_txtMyPoint.setText(strTmp);
		}
	}
	/**
	 * Same grouping as setMyPt with 점 appended: 1234567890 becomes 1,234,567,890점.
	 */
	public void setLeftPt(long pt)	{
		if (_txtLeftPoint != null)	{
			String strPt = ""+pt;		
			String strTmp = "";
			int cntCma = 0;
			for (int i = strPt.length()-1; i >= 0; i--)	{
				if (cntCma>=3)	{
					strTmp = "," + strTmp;
					cntCma=0;
				}
				++cntCma;
				strTmp = strPt.charAt(i) + strTmp;
			}	
			_txtLeftPoint.setText(strTmp+"점");
		}
	}
	/**
	 * Same again for the right label: 100000000 becomes 100,000,000점, the comma check firing
	 * before the 4th and 7th digits from the right.
	 */
	public void setRightPt(long pt)	{
		if (_txtrightPoint != null)	{
			String strPt = ""+pt;		
			String strTmp = "";
			int cntCma = 0;
			for (int i = strPt.length()-1; i >= 0; i--)	{
				if (cntCma>=3)	{
					strTmp = "," + strTmp;
					cntCma=0;
				}
				++cntCma;
				strTmp = strPt.charAt(i) + strTmp;
			}	
			_txtrightPoint.setText(strTmp+"점");
		}
	}    
	public void setMessage(String msg) {	// 각 메세지의 줄바꿈은 tag로 처리해야 하므로 밖엣녀석들이 중간에 BR같은걸 넣어줘야한다.
		// 기양 append해 놓는다. 
		String webData = "<div style=\"word-break:break-all;\">";
		webData += "<font color='#000000'>"+msg+"</font></div>";
		
		_arrWebData.add(webData);//arraylist에 추가...
		// The size check follows the add, so the 51st message briefly makes 51 entries and then
		// drops the oldest, leaving 50.
		if (_arrWebData.size() > _max_lines)   {
			_arrWebData.remove(0);   //50줄 넘어가면 맨위줄 지우자.
		}	
		//100ms 지연		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadHTML();
			}
		}, 100);
		}
	WebView _web = null;
	public void LoadHTML() {   //전체를 다시 그린다.
		// While the list is empty nothing is loaded and the WebView keeps its previous content;
		// the _web check covers calls made before onCreate assigns it.
		if (_arrWebData.size() == 0) return;   //메시지가 들어있다면 아래 처리..
		if (_web == null) return;

		_webdata = ""; //초기화
		_webdata  += HT_HEAD_S;
		
		String temData = "";
		for ( int i = 0; i < _arrWebData.size(); i++) {
			temData = temData + _arrWebData.get(i).toString();
		}
		_webdata  += temData; //메시지 추가..
		_webdata  += HT_HEAD_E;
		
		// With an asset base URL, relative paths in the messages resolve under assets/emoticons;
		// the same value is also passed as the history URL.
		_web.loadDataWithBaseURL("file:///android_asset/emoticons/"
				,_webdata
				,"text/html", "utf-8"
				, "file:///android_asset/emoticons/");
		_web.invalidate();
	}
	//-------------------------------
	protected void onResume()
	{
		super.onResume();
		
		COroBaduk.__setTopActivity(this, true);
		
		// 네트웍이 끊겼다면 종료
		if (CNetwork.getInstance().isConnected() == false) {
			finish();
			return;
		}
	}
	
	void updateTitle()
	{
		// Subtitle example: with 12 users in CUserMgr the count part reads ": 12 ]" after the
		// localized total label.
		int count = CUserMgr.getInstance().count();
		String tit = CUtils.localString(R.string.TIT_LOBBY, "대기실");
	    String sub = "[ " + CUtils.localString(R.string.L_TOTAL, "전체") + ": " + count + " ]";
	    
		_titleBar.setTitle(tit, sub);
		
		setTitleText(tit);
	}


	/// <summary>
	/// 유저선택한 Item 이벤트 처리 함수
	/// </summary>
	/// <param name="id">유저Id</param>
	public void onSelectedItem(int id)
	{
		// Only the user's own id or -1 opens CGameInfoView with callid 0; any other id does
		// nothing.
		if (id == CMyInfo._IUID || id == -1)
		{
			Intent intent = new Intent(CBettingHisView.this, CGameInfoView.class);
			intent.putExtra("callid", 0);
			startActivity(intent);
		}
	}
	
	@Override
	public void net_onOpen(int err)
	{
		super.net_onOpen(err);
	}
	
	@Override
	public void net_handleData(byte [] buff)
	{
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack(buff);

		switch (h.PktKind)
		{
        }
	}
	
	@Override public    void net_handleUI(int kind)	{	}
	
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
		
		// A forced close also finishes the screen, while an ordinary close only runs the base
		// handling.
		finish();
	}
}
