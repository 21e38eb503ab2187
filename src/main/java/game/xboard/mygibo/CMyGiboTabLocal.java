/*
 * Shows the game records stored on the device in a CMyGiboList, with a shared title bar that shows
 * the record count and an edit toggle. load() reads the records from CDBHandler into _gibos and
 * then refills the list, using each record's _ID as the row key. Tapping a row maps that key back
 * to a record through findGibo, queries it from the database and starts CGiboBoard with its fields
 * as extras. A delete button removes the record from the database, then from _gibos, and then from
 * the list, so all three stay in step.
 */
package game.xboard.mygibo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import game.xboard.CBaseActivity;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CUtils;
import game.xboard.common.CMessageBox;
import game.xboard.control.CTitleBar;
import game.xboard.gibo.CGiboBoard;

import java.util.ArrayList;

public class CMyGiboTabLocal extends LinearLayout {
	
	
	//------------------------------------------------------
	//PUBLIC Attributes
	//------------------------------------------------------
	public CBaseActivity  _parent     = null;
	public FrameLayout    _mainFrm    = null;
	public CTitleBar      _titleBar   = null;
	public CMyGiboList    _list       = null;
	
	//------------------------------------------------------
	//PRIVATE Attributes
	//------------------------------------------------------
	private View.OnClickListener      _clickDel       = null;
	/**
	 * Title and "[ total : n ]" subtitle last built for the title bar; readMyGiboDb and
	 * updateTitle both rebuild them.
	 */
	private String                    _title          = "";
	private String                    _subTitle       = "";
	/**
	 * True while the list shows per-row delete buttons; only onEdit flips it.
	 */
	private boolean                   _giboEdit       = false;
	/**
	 * Records from the last readMyGiboDb call; each row's key is a record's _ID, which findGibo
	 * uses to map a row back to its record.
	 */
	private ArrayList<CGibo>          _gibos          = new ArrayList<CGibo>();
	/**
	 * Set on the first accepted selection and cleared only by resume(), so further taps are
	 * ignored until the host resumes this tab.
	 */
	private boolean                   _selectLock     = false; 
		
	//------------------------------------------------------
	//Constructor
	//------------------------------------------------------	
	public CMyGiboTabLocal(Context context) {
		super(context);
		initGUI(context);
	}
	public CMyGiboTabLocal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}  
	
	//------------------------------------------------------
	//Init GUI
	//------------------------------------------------------
	public void initGUI(Context context){
		setBackgroundColor(0xFFD1D1D1);
		
 		_mainFrm = new FrameLayout(context);
 		_mainFrm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
 		addView(_mainFrm);

 		_list   = new CMyGiboList(context);
 		_list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
 		_mainFrm.addView(_list);
 		
  		_list.setListClickListener( new AdapterView.OnItemClickListener() {
  			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
  		 		// The list handles the click first so its selection is current; getSelectItemKey
  		 		// then yields the record _ID that onSelectedItem looks up.
  		 		_list.onItemClick(parent, view, position, id);
  		 		CMyGiboTabLocal.this.onSelectedItem(_list.getSelectItemKey());
  			}
  		});
  		
  		_list.setDeleteBtnListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each delete button carries its row's ListItem as tag; the row is removed only
				// after the database delete succeeds and only when _listPos is not -1.
				CMyGiboList.ListItem itm = (CMyGiboList.ListItem)v.getTag();
				if(CMyGiboTabLocal.this.onDeleteGibo(itm._nKey) == true){
					if(itm._listPos != -1)
						_list.remove(itm._listPos);
				}
			}
  		});
  		
  		// Handler for the right title-bar button; each press toggles edit mode through onEdit.
  		_clickDel = new OnClickListener(){
			public void onClick(View v) {
				CMyGiboTabLocal.this.onEdit();
			}
		};
		
	}
	//------------------------------------------------------
	//Resume
	//------------------------------------------------------	
	public void resume(){
		// Re-enables row selection after the board activity returns; see _selectLock.
		_selectLock = false;
	}
	//------------------------------------------------------
	//Load
	//------------------------------------------------------	
	public void load(CBaseActivity _view, CTitleBar title){
		// Order matters: the title bar must be set before updateTitle and setRightButton use it,
		// and the database must be read before the list is refilled.
		_parent = _view;
		setTitleBar(title);
		
 		//data base read
		readMyGiboDb();
		updateTitle();
		
		String s = CUtils.localString(R.string.BTN_EDIT,"편집");
		_titleBar.setRightButton(s, 0, _clickDel);
		
		//remove all
		if(_list.getCount() > 0)
			_list.removeAll();
		
		for(int i=0;i<_gibos.size();i++){
			CGibo _g = _gibos.get(i);
			// _RD must contain a space: for "X Y" this gives date "X" and time "Y", and any
			// further spaces stay in the time. With no space indexOf returns -1 and substring
			// throws.
			int end = _g._RD.indexOf(" ", 0);
			String date = _g._RD.substring(0,end);
			String time = _g._RD.substring(end+1);
			// For PB "A", BR "r1", PW "B", WR "r2" the row text is "A r1 - B r2".
			String players = _g._PB + " " + _g._BR + " - " + _g._PW + " " + _g._WR;
			
			if(_list != null)
				addList(_g._ID, date, time, players, _g._RE, null);
		}
	}
	public void updateTitle(){
		if(_titleBar != null){
			// Counts the rows in the list, not _gibos, so the subtitle reflects what is displayed.
			int count = _list.getCount();
			
 			String s = CUtils.localString(R.string.TIT_MY_STORAGE,"내기보함"); 
 			String s2= "[ " + CUtils.localString(R.string.L_TOTAL,"전체");
			s2 += " : " + count;
			s2 += " ] ";
			
			_title    = s;
			_subTitle = s2;
			
			// The right button stays visible here because it holds the edit toggle.
			_titleBar.showRightButton();
			_titleBar.setTitle(_title, _subTitle);
		}
	}
	public void setTitleBar(CTitleBar title){
		_titleBar = title;
	}
	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		// Rewrites the title bar each time this tab is shown, so it carries this tab's title and
		// count.
		if(visibility == View.VISIBLE){
			eventEnable();
		}
	}
	//------------------------------------------------------
	//Event
	//------------------------------------------------------
	public void eventEnable()
	{
		updateTitle();
	}
	public void onSelectedItem(int index)
	{
		if(_selectLock == true)
			return;
		
		_selectLock = true;
		CGibo g = findGibo(index);
		if(g!=null){
			// DB read
			if(CDBHandler.getInstance().queryGibo(g) == true){
 				Intent it = new Intent(getContext(), CGiboBoard.class);
				// gtype is 1 from this tab and 2 from the server tab.
				it.putExtra("gtype"     , 1);
 				it.putExtra("ID"        , g._ID);
 				it.putExtra("RD"        , g._RD);
 				it.putExtra("PC"        , g._PC);
 				it.putExtra("TM"        , g._TM);
 				it.putExtra("LT"        , g._LT);
 				it.putExtra("LC"        , g._LC);
 				it.putExtra("KO"        , g._KO);
 				it.putExtra("RE"        , g._RE);
 				it.putExtra("PB"        , g._PB);
 				it.putExtra("BR"        , g._BR);
 				it.putExtra("PW"        , g._PW);
 				it.putExtra("WR"        , g._WR);
 				it.putExtra("GK"        , g._GK);
 				it.putExtra("TC"        , g._TC);
 				it.putExtra("GIBO"      , g._GIBO);
 				it.putExtra("board_type", g._board_type);
 				it.putExtra("handi"     , g._handi);
 				
 				// TE carries the string that CUtils.getKomivString builds from _handi and _KO.
 				String s = CUtils.getKomivString(g._handi,g._KO);
 				it.putExtra("TE", s);
 				it.putExtra("ptitle", _titleBar.getTitle());
 				getContext().startActivity(it);
			}
		}
	}
	/**
	 * Returns true only when the key is found in _gibos and the database delete succeeds; the
	 * caller removes the list row only in that case.
	 */
	public boolean onDeleteGibo(int key)
	{
		CGibo _g = findGibo(key);
		if(_g != null){
			// DB Delete
			if(CDBHandler.getInstance().deleteGibo(_g._ID) == true){
				_gibos.remove(_g);
				return true;
			}
		}
		return false;
	}
	/**
	 * Linear search by _ID that returns the first match, or null when the ID is absent.
	 */
	private CGibo findGibo(int id){
		for(int i=0;i<_gibos.size();i++){
			CGibo g = _gibos.get(i);
			if(g._ID == id)
				return g;
		}
		return null;
	}
	/**
	 * The first press shows the delete buttons and relabels the right button with the done text;
	 * the next press hides them and restores the edit label. The same listener is attached each
	 * time.
	 */
	void onEdit(){
		String s;
		if(_giboEdit)
		{
			_giboEdit = false;
			_list.hideDeleteBtn();		
 			s = CUtils.localString(R.string.BTN_EDIT,"편집");
 			_titleBar.setRightButton(s, 0, _clickDel);
		}
		else
		{
			_giboEdit = true;
			_list.showDeleteBtn();		
 			s = CUtils.localString(R.string.BTN_DONE,"완료");
 			_titleBar.setRightButton(s, 0, _clickDel);
		}
	}
    //-----------------------------------------------------------
    //FETCH DATA
    //----------------------------------------------------------- 
    public void readMyGiboDb()
    {
 		// Opens the database if needed before querying.
 		CDBHandler _db = CDBHandler.getInstance();
 		if(!_db.isOpen())
 			_db.openDB();
	
 		// Clears _gibos before the query so that records from an earlier read are not mixed with
 		// the new result.
 		if(!_gibos.isEmpty())
 			_gibos.clear();
	
		CDBHandler.getInstance().queryGiboList(_gibos);

		int count = _gibos.size();
		// When no records are found a message box tells the user, but the title is still set with
		// a count of 0.
		if(count == 0)
		{
 			String str = CUtils.localString(R.string.MSG_NOT_FOUND_GIBO2,"로컬에 저장된 기보가 없습니다.");
 			CMessageBox mbox = new CMessageBox(0,0,str);
 			mbox.show();
		}
		
		String s = CUtils.localString(R.string.TIT_MY_STORAGE,"내기보함"); 
		// With 3 records the subtitle is "[ " plus the total label plus " : 3 ] ".
		String s2= "[ " + CUtils.localString(R.string.L_TOTAL,"전체");
		s2 += " : " + count;
		s2 += " ] ";
		
		_title    = s;
		_subTitle = s2;
    }
	
	//------------------------------------------------------
	//List Control
	//------------------------------------------------------

	public void addList(int key, String ymd, String time, String data, String result, Object obj){
		// Rows are added only when the list exists; this tab passes the record _ID as key and null
		// as obj.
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
