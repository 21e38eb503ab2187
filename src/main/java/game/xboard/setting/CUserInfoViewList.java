/*
 * Expandable list of the user's profile and, for edition 0, membership rows, built on CGroupList.
 * updateList reads nickname, level, record and membership state from CMyInfo and, after a short
 * delay on the app handler, rebuilds the rows through addList, which stores each ListItem by key
 * and re-attaches GMAdapter so every group stays expanded. GMAdapter draws each row as left and
 * right text, or as a pay button wired to the listener given to clickPayBtnListener. Touch
 * listeners highlight a pressed row until the finger lifts, and child clicks record the selected
 * item for getSelectItemKey.
 */
package game.xboard.setting;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CGroupList;

import java.util.HashMap;

public class CUserInfoViewList extends CGroupList {
	public Intent _parent = null;
	GMAdapter _gmAdapter = null;
	LinearLayout _backFrame = null;
	CompoundButton.OnCheckedChangeListener _chkLis = null;
	View.OnClickListener _payCL = null;
	Button _payBtn = null;
	/**
	 * Rows keyed by the decimal string of their key, so a repeated key replaces the earlier entry
	 * here while the row pack still gets a new row.
	 */
	HashMap<String, ListItem> _items = new HashMap<String, ListItem>(); 

	public void checkedChangeListener(CompoundButton.OnCheckedChangeListener lis) {
		_chkLis = lis;
	}
	/**
	 * Must be set before the pay row is drawn, because getChildView hands the current value to the
	 * button.
	 */
	public void clickPayBtnListener(View.OnClickListener lis) {
		_payCL = lis;
	}
	
	public CUserInfoViewList(Context context) {
		super(context);
		init(context);
	}
	public CUserInfoViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public void init(Context context)
	{
		_gmAdapter = new GMAdapter(context, _itemPak, this);
		// On press, the row's back frame is found and tinted; it is kept in _backFrame so the list
		// listener below can reset it.
		setListInViewTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					_backFrame = (LinearLayout)v.findViewById(R.id.csetting__backframe);
					if(_backFrame != null)
						_backFrame.setBackgroundColor(0xFF7070FF);
				}
				return false;
			}
		});
		// On release anywhere in the list the tinted frame goes back to white and the reference is
		// dropped; both listeners return false so scrolling and clicks still work.
		setListTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(_backFrame != null)
						_backFrame.setBackgroundColor(0xFFFFFFFF);
					_backFrame = null;
				}
				return false;
			}
		});
		setChildClickListListener(this);
		updateList();
	}
	public void updateList() {
		// Runs 350 ms later on the app handler, so rows appear after the delay and any reads of
		// CMyInfo happen then, not at call time.
		COroBaduk.__gHandler.postDelayed(new Runnable(){
			public void run(){
				removeAll();
				String sGroup = CUtils.localString(R.string.MSG_GROUP_MYINFO, "내정보");
				String sNick = CUtils.localString(R.string.LAB_GNICK, "대화명");
				String sGlvl = CUtils.localString(R.string.LAB_GLVL, "기력");
				String sTWG = CUtils.localString(R.string.MSG_GAME_RECORD, "대국전적");
				
				String sGroup2 = CUtils.localString(R.string.MSG_GROUP_PAYMENT, "회원결제");
				String sSubTitle = CUtils.localString(R.string.LAB_GUSER_LEVEL, "회원등급");
				String sInfo = CMyInfo.getMyState()+"(~"+CMyInfo.getMyValidDate()+")";
				
				String sPayTitle = CUtils.localString(R.string.MSG_PAYMENT, "정회원 결제");
				
				String sGLV = CMyInfo.getMyLevel() + " (RP " + CMyInfo._RPnt + ")";
				int w = CMyInfo._Twgm, l = CMyInfo._Tlgm, d = CMyInfo._Tegm;
				String sW = CUtils.localString(R.string.MSG_WIN, "승");
				String sL = CUtils.localString(R.string.MSG_LOSE, "패");
				String sD = CUtils.localString(R.string.MSG_DRAW, "무");
				
				// For example with w=12, l=3, d=1 and labels W, L, D this gives "12W 3L 1D".
				String sTotal = w+""+sW  + " " + l+""+sL + " " + d+""+sD;		

				addList(CUserInfoView.STATE_GNICK, sGroup, sNick, CMyInfo.getMyNick(), false);
				addList(CUserInfoView.STATE_GLVL, sGroup, sGlvl, sGLV, false);
				addList(CUserInfoView.STATE_SCORE, sGroup, sTWG, sTotal, false);	
				// 결제 항목은 에디션 0에서만 표시
				if(CMyInfo._edition == 0) {
					addList(CUserInfoView.STATE_LEVEL, sGroup2, sSubTitle, sInfo, false);
					addList(CUserInfoView.STATE_PAYMENT, sGroup2, sPayTitle, "", true);
				}
				invalidate();
			}
		}, 350);
	}
	public void addList(int nkey, String group, String leftTitle, String rightTitle, boolean enableBtn)
	{
		// Rows are dropped unless both the row pack and the adapter exist, which init guarantees
		// only after its first line.
		if(_itemPak != null && _gmAdapter != null) {
			ListItem itm = new ListItem(nkey, leftTitle, rightTitle, enableBtn);
			_items.put(String.valueOf(nkey),  itm);
			_itemPak.addList(group, itm);
			
			// Re-attaching the adapter after each row, then collapsing and expanding every group,
			// keeps all groups open with the new row drawn.
			_glist.setAdapter(_gmAdapter);
			int i, count = _glist.getCount();
			for(i=0; i<count; i++) {
				_glist.collapseGroup(i);
				_glist.expandGroup(i);
			}
		}
		else
			System.out.println("CList::SetGameViewList - No Create Start");
	}
	class ListItem {
		private int _nKey = 0;
		private String _leftTitle = "";
		private String _rightTitle = "";
		private boolean _enable_btn = false;
		
		ListItem(int nkey, String lTitle, String rTitle, boolean enableBtn) {
			_nKey = nkey;
			_leftTitle = lTitle;
			_rightTitle = rTitle;
			_enable_btn = enableBtn;
		}
		public int getKey() {
			return _nKey;
		}
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (_groupAdapter != null) {
			// Stores the tapped ListItem as the selection and redraws the rows; returning false
			// lets other handlers still see the click.
			_selItem = (ListItem) _groupAdapter.getChild(groupPosition, childPosition);
			_glist.invalidateViews();
		}
		return false;
	}
	class GMAdapter extends GroupMultiAdapter
	{
		public GMAdapter(Context context, ListItemPack arItem, CGroupList list) {
			super(context, arItem, list);
		}
		
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return (super.getGroupView(groupPosition, isExpanded, convertView, parent));
		}
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			int res = R.layout.cuserinfoview_cell;
			// Inflates a fresh cell on every call instead of reusing convertView, so each row's
			// visibility and listener are set from scratch.
			convertView = _mInflater.inflate(res, parent, false);
			
			ListItem item = (ListItem) getChild(groupPosition, childPosition);
			
			TextView leftTitle = ((TextView)convertView.findViewById(R.id.cuserinfoview_left));
			leftTitle.setText(item._leftTitle);
			TextView rightTitle = ((TextView)convertView.findViewById(R.id.cuserinfoview_right));
			rightTitle.setText(item._rightTitle);
			
			Button btn = ((Button)convertView.findViewById(R.id.cuserinfoview_paybtn));
			// The pay row hides its right text and shows the button; the last such button drawn is
			// kept for getPayBtn.
			if(item._enable_btn) {
				btn.setText(CUtils.localString(R.string.MSG_PAY_1, "1개월($5.99)"));
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(_payCL);
				rightTitle.setVisibility(View.INVISIBLE);
				_payBtn = btn;
			} else {
				btn.setVisibility(View.INVISIBLE);
				rightTitle.setVisibility(View.VISIBLE);
			}
			
			return (super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent));
		}
	}

	public void setListChk(CSetting.eST key, Boolean bChk) {
	}
	public void setSoundChk(Boolean bChk) {setListChk(CSetting.eST.ST_SOUND, bChk);}
	public void setInviteChk(Boolean bChk) {setListChk(CSetting.eST.ST_INVITE, bChk);}
	public void setSave1Chk(Boolean bChk) {setListChk(CSetting.eST.ST_DEAGUKSAV, bChk);}
	public void setSave2Chk(Boolean bChk) {setListChk(CSetting.eST.ST_WATCHSAV, bChk);}
	public void setChatMsgChk(Boolean bChk) {setListChk(CSetting.eST.ST_ISSHOWCHATMSG, bChk);}
	public void setZoomIn(Boolean bChk) {setListChk(CSetting.eST.ST_ISZOOM, bChk);}

	public void setVer(String ver) {
		// Looks up the row stored under the help key and rewrites its left title, then redraws so
		// the new text shows.
		ListItem itm = _items.get( CSetting.eST.ST_HELP.v() );
		itm._leftTitle = "About " + CUtils.localString(R.string.app_name, "회사") + " (ver " + ver + ")";
		_glist.invalidate();
		_glist.invalidateViews();
	}
	
	public int getSelectItemKey() {
		ListItem itm = (ListItem) _selItem;
		// Returns -1 when nothing has been selected yet.
		return itm == null ? -1 : itm.getKey();
	}
	
	public Button getPayBtn() {
		return _payBtn;
	}
}
