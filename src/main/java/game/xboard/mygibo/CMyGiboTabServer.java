/*
 * Shows game records fetched from the server in a CMyGiboList above a command bar with search,
 * first-page and next-page buttons. Each request goes out through CNetworkDB and starts a loading
 * indicator; results collect in the CServerGiboMgr singleton. When the host calls endReceive, the
 * indicator stops and update rebuilds the list from the manager. Selecting a row requests that
 * record by its _no, and loadGibo later receives the move packet and opens CGiboBoard with the
 * selected row's fields. The first time the tab becomes visible, it loads the first page.
 */
package game.xboard.mygibo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.gibo.CGiboBoard;
import game.xboard.network.CNetworkDB;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

import java.util.ArrayList;

public class CMyGiboTabServer extends LinearLayout {
	
	//------------------------------------------------------
	//PRIVATE Attributes
	//------------------------------------------------------
	private CBaseActivity 		_parent  		= null;
	private CTitleBar     		_titleBar 		= null;
	private CMyGiboList         _list            = null;
	private CMyGiboCmdBar       _cmdBar           = null;
	/**
	 * Snapshot of CServerGiboMgr's records taken in update; nextEvt needs it to be non-empty
	 * before it pages.
	 */
	private ArrayList<CServerGiboMgr.CServerGibo>		_gibos			= null;
	/**
	 * Row chosen in onSelectedItem; loadGibo combines it with the received move packet.
	 */
	private CServerGiboMgr.CServerGibo			_selGibo		= null;
 	private String				_subTitle		= "";
	/**
	 * True after a name search, so nextEvt pages with the same search text; loadData resets it.
	 */
	private boolean             _isSearchByName = false;
	private String				_searchTxt 		= "";
	/**
	 * Makes eventEnable fetch the first page only the first time the tab becomes visible.
	 */
	private boolean				_firstLoad		= true;
	/**
	 * Set by loadGibo before it opens the board and cleared only by resume, so later packets are
	 * ignored until the host resumes this tab.
	 */
	private boolean             _selectLock     = false; 
		
	//------------------------------------------------------
	//Constructor
	//------------------------------------------------------	
	public CMyGiboTabServer(Context context) {
		super(context);
		initGUI(context);
	}
	public CMyGiboTabServer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}  
	
	//------------------------------------------------------
	//Init GUI
	//------------------------------------------------------
	public void initGUI(Context context){
		setBackgroundColor(0xFFD1D1D1);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFFFFF00);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		setGravity(Gravity.BOTTOM);
		//--------------------------------------------------		
		// MyGibo List
		//--------------------------------------------------
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
 		par.topMargin = CSetting.getDiptoPx(getContext(), 48f);
 		_list   = new CMyGiboList(context);
 		_list.setLayoutParams(par);
  		_list.setListClickListener( new AdapterView.OnItemClickListener() {
  			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
  		 		_list.onItemClick(parent, view, position, id);
  		 		
  		 		// Each row's tag is its ListItem, whose _item is the CServerGibo passed as obj in
  		 		// update; the row key is only an index.
  		 		CMyGiboList.ListItem itm = (CMyGiboList.ListItem)view.getTag();
  		 		CMyGiboTabServer.this.onSelectedItem(itm._item);
 			}
  		});
 		addView(_list);
 		
 		//--------------------------------------------------		
 		// MyGibo Command Button List Bar
 		//--------------------------------------------------
 		_cmdBar = new CMyGiboCmdBar(context);
 		_cmdBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,CSetting.getDiptoPx(getContext(), 52f)));

 		_cmdBar.setSearchKeyListener(new OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// For Enter, the down event is ignored and the search runs on the up event, so one
				// press triggers one search; returning false leaves the event unconsumed.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
				}
				else if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{
					CMyGiboTabServer.this.searchEvt();
				}			
				return false;
			}
 		});

 		_cmdBar.setSearchBtnClickListener( new OnClickListener() {
			public void onClick(View v) {
				CMyGiboTabServer.this.searchEvt();
			}
		});
 		// This button restarts from the first page with the user's own name in the search box,
 		// rather than reading the box.
 		_cmdBar.setFirstBtnClickListener( new OnClickListener() {
			public void onClick(View v) {
				CMyGiboTabServer.this.loadData();
			}
		});		
 		_cmdBar.setNextBtnClickListener( new OnClickListener() {
			public void onClick(View v) {
				CMyGiboTabServer.this.nextEvt();
			}
		});		
 		
  		addView(_cmdBar);		
  		
	}
	//------------------------------------------------------
	//Resume
	//------------------------------------------------------	
	public void resume(){
		_selectLock = false;
	}
	//------------------------------------------------------
	//Load
	//------------------------------------------------------	
	public void load(CBaseActivity _view, CTitleBar title){
		_parent = _view;
		setTitleBar(title);
 	}
	
	public void searchEvt() {
 
		_searchTxt = _cmdBar.getSearchText();
 		// Null or empty search text is ignored, and the current list is kept.
 		if(_searchTxt == null || _searchTxt.length() < 1)
  			return;
 		
 		// Clears the stored results and the list before the request, so the reply starts a fresh
 		// list; 0 is the same starting value loadData sends, while nextEvt sends the last record's
 		// _no.
 		CServerGiboMgr.getInstance().clear();
		removeAll();

		CNetworkDB.getInstance().getGiboList(_searchTxt,0);
		_isSearchByName = true;
	
		COroBaduk.__start_nipp(_parent,CUtils.localString(R.string.MSG_DATALODING,"데이타 로딩 중.."));
  	}
	public void nextEvt() {
		
 		// Paging needs a current page, so nothing happens while the list or _gibos is empty.
 		if(_list.getCount() < 1 || _gibos == null || _gibos.size() < 1)
 			return;
 				
 		// The _no of the manager's last record is sent as the continuation value, so a last record
 		// with _no 120 sends 120, together with the search text when the last query was a name
 		// search.
 		int last_no = CServerGiboMgr.getInstance().getLastGibo()._no; 
 		
 		if(_isSearchByName)
			CNetworkDB.getInstance().getGiboList(_searchTxt,last_no);
		else
			CNetworkDB.getInstance().getGiboList(last_no);

		COroBaduk.__start_nipp(_parent,CUtils.localString(R.string.MSG_DATALODING,"데이타 로딩 중.."));
  	}
	
	public void loadData() {
		
 		//nipp
		COroBaduk.__start_nipp(_parent,CUtils.localString(R.string.MSG_DATALODING,"데이타 로딩 중.."));

 		CServerGiboMgr.getInstance().clear();
		removeAll();

		CNetworkDB.getInstance().getGiboList(0);

		// The box is cleared and then filled with CMyInfo.getMyName2, while _isSearchByName
		// becomes false, so later paging uses the request without search text.
		_cmdBar.setSearchText("");
		_cmdBar.setSearchText(CMyInfo.getMyName2());
		
		// Scrolls back to the first row for the new list.
		_list.setScrollPosToItemPos(0);
		_isSearchByName = false;
  	}
	
	public void endReceive(){
		COroBaduk.__stop_nipp();
		update();
	}
	
	public void update(){

		_gibos = CServerGiboMgr.getInstance().getGibos();
		// An empty or missing result leaves the current rows and title untouched.
		if(_gibos == null || _gibos.size() < 1)
			return;
		
		
		// The scroll position is saved before the rebuild and restored afterwards, so a refresh
		// keeps the user's place instead of jumping to the top.
		int curscrsiz = _list.getCurScrollSiz();
		
		//remove all
		removeAll();
		
		for(int i=0;i<_gibos.size();i++){
			CServerGiboMgr.CServerGibo g = _gibos.get(i);
			// Keys are row indices, and each row carries its CServerGibo as obj for the click
			// handler.
			addList(i, g._date, g._time, g._players, g._result, g);
		}
		
		_list.setScrollPosToItemPos(curscrsiz);
		
		updateTitle();
 	}	
	
	public void updateTitle(){
		if(_titleBar != null){
			int count = _list.getCount();
			
 			String s = CUtils.localString(R.string.TIT_MY_STORAGE,"내기보함"); 
 			String s2= "[ " + CUtils.localString(R.string.L_TOTAL,"전체");
			s2 += " : " + count;
			s2 += " ] ";
			
 			_subTitle = s2;
			
			// The main title is left empty and the right button hidden, because this tab has no
			// edit mode.
			_titleBar.setTitle("", _subTitle);
			_titleBar.hideRightButton();
		}
	}
	public void setTitleBar(CTitleBar title){
		_titleBar = title;
	}
	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			eventEnable();
		}
	}
	//------------------------------------------------------
	//Event
	//------------------------------------------------------
	public void eventEnable()
	{
		// loadData runs only on the first show; later shows only refresh the title.
		if(_firstLoad)
		{
			loadData();
			_firstLoad = false;
		}
		
		updateTitle();
	}
	public void onSelectedItem(Object obj)
	{
 		// Needs a non-null row and CMyInfo.canAccess(19); otherwise the tap does nothing. The
 		// requested record arrives later through loadGibo.
 		if(obj != null && CMyInfo.canAccess(19)){
 			_selGibo = (CServerGiboMgr.CServerGibo)obj; 
 			// request gibo
 			CNetworkDB.getInstance().getGibo(_selGibo._no);
  			COroBaduk.__start_nipp(_parent, CUtils.localString(R.string.MSG_DATALODING,"데이타 로딩 중.."));
  		}
	}
	public void loadGibo(Protocol.TDBGiboCPkt gibo){
		if(_selectLock == true)
			return;
		_selectLock = true;
		
  		COroBaduk.__stop_nipp();

  		// _selGibo must have been set by onSelectedItem; otherwise only the indicator stops.
  		if(_selGibo != null){
 			Intent it = new Intent(getContext(), CGiboBoard.class);
			it.putExtra("gtype"     , 2);
 			it.putExtra("RD"        ,_selGibo._date);
 			// Fields that the server row lacks are sent as empty strings, and KO is _KomiV turned
 			// into text by concatenation.
 			it.putExtra("TM"        ,"");
 			it.putExtra("LT"        ,"");
 			it.putExtra("LC"        ,"");
 			it.putExtra("KO"        ,""+_selGibo._KomiV);
 			it.putExtra("RE"        ,_selGibo._result);
 			it.putExtra("PB"        ,_selGibo._bname);
 			it.putExtra("BR"        ,_selGibo._bglvl);
 			it.putExtra("PW"        ,_selGibo._wname);
 			it.putExtra("WR"        ,_selGibo._wglvl);
 			
 			// GIBO carries the move data from the received packet.
 			it.putExtra("GIBO"      ,gibo.MoveP);
 			int bSizIdx = 0;
 			// Maps board size to the board_type index: 19 to 0, 13 to 1, 9 to 2, 7 to 3 and 5 to
 			// 4, and any other size keeps 0.
 			switch(_selGibo._BSize){
 			case 19: bSizIdx = 0; break;
 			case 13: bSizIdx = 1; break;
 			case 9 :  bSizIdx = 2; break;
 			case 7 :  bSizIdx = 3; break;
 			case 5 :  bSizIdx = 4; break;
 			}
 			it.putExtra("board_type",bSizIdx);
 			it.putExtra("handi"     ,_selGibo._Handi);
 			it.putExtra("ptitle", _titleBar.getTitle());
 			
 			
 			getContext().startActivity(it);
		}
	}
	
	//------------------------------------------------------
	//List Control
	//------------------------------------------------------

	public void addList(int key, String ymd, String time, String data, String result, Object obj){
		if(_list != null)
			_list.addList(key,ymd,time,data,result,obj);
		
	}
	public int getCount(){
		return _list.getCount();
	}
	public void removeAll() 
	{
		_list.removeAll();
	}
	public void setListClickListener(AdapterView.OnItemClickListener lis)
	{
		_list.setListClickListener(lis);
	}
	public void setDeleteBtnListener(OnClickListener lis)
	{
		_list.setDeleteBtnListener(lis);
	}
	/**
	 * Has no effect in this tab.
	 */
	public void setRightGagePer(float per){}
	

	//------------------------------------------------------
	//OnClick
	//------------------------------------------------------

	public void onClick(View v) {
 	}

}
