/*
 * Shows servers as rows, each a ListItem with a key, a flag that picks its icon, a title and
 * selected, checked and enabled states. Touching a row tints its frame on finger down and turns it
 * white on finger up, with m_backFrame carrying the pressed row between the two listeners. A click
 * on an enabled row moves the _bSel mark, setOnCheckBox checks rows by key, and MAdapter.getView
 * rebuilds each row from these fields on every redraw.
 */
package game.xboard.servers;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CList;
import game.xboard.network.CNetwork;

import java.util.ArrayList;

public class CServerSelectorList extends CList {
	/**
	 * Flag codes that getView maps to icons; 99 matches the value CServerSelector.loadServers
	 * gives any flag outside 1..3 other than 6.
	 */
	static final int SERVER_KOR = 1;
	static final int SERVER_CHI = 2;
	static final int SERVER_JAP = 3;
	static final int SERVER_WOR = 6;
	static final int SERVER_OLY = 99;

	public CServerSelectorList(Context context) {
		super(context);
		init(context);
	}

	public CServerSelectorList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Intent m_parent = null;
	MAdapter m_mAdapter = null;

	LinearLayout m_backFrame = null;
	CheckBox m_chkBox = null;

	public void init(Context context) {
		m_mAdapter = new MAdapter(context, _arItem, this);
		_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListInViewTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							m_backFrame = (LinearLayout) v.findViewById(R.id.cserverselector_backframe);
							if (m_backFrame != null) {
								// Returning false lets the event continue to the list, so clicks
								// still fire after the tint.
								m_backFrame.setBackgroundColor(0xFF7070FF);
							}
						}
						return false;
					}
				});

		setListTouchListener(new View.OnTouchListener() {// be up a finger from a
													// screen .

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (m_backFrame != null) {
								m_backFrame.setBackgroundColor(0xFFFFFFFF);
							}
							m_backFrame = null;
						}
						return false;
					}

				});

		setListClickListener(this);
	}

	public void addList(int nkey, int nContry, String left, boolean bChk, boolean bEnable) {
		if (_arItem != null && _adapter != null) {
			// The adapter is set again after each append so the list rebuilds with the new row;
			// the guard relies on _arItem and _adapter from CList.
			_arItem.add(new ListItem(nkey, nContry, left, bChk, bEnable));
			_list.setAdapter(m_mAdapter);
		} else {
			System.out.println("CServerSelectorList::AddList" + " - No Create Start");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ListItem selItm = (ListItem) _list.getItemAtPosition(arg2);
		// A null or disabled row is still stored as _selItem without touching any _bSel mark, so
		// callers must check _bEnable on what getSelectItem returns.
		if (selItm == null || selItm._bEnable == false) {
			_selItem = selItm;
			return;
		}

		// Unmarks the row currently held in _selItem before marking the clicked one;
		// invalidateViews then redraws every row from these flags.
		ListItem itm = (ListItem) _selItem;
		if (_selItem != null) {
			itm._bSel = false;
		}
		_selItem = selItm;
		itm = (ListItem) _selItem;
		itm._bSel = true;
		_list.invalidateViews();
	}

	public int getSelectItemKey() {
		// Returns -1 before any click; otherwise the key, which may belong to a disabled row.
		if (_selItem == null) {
			return -1;
		} else {
			ListItem itm = (ListItem) _selItem;
			return itm.getKey();
		}
	}

	public void setOnCheckBox(int key) {
		// Rows whose key equals key are checked and all others unchecked, e.g. key 2 checks only
		// rows with _nKey 2.
		int groupCount = _list.getCount();
		for (int i = 0; i < groupCount; i++) {
			ListItem itm = (ListItem) _list.getItemAtPosition(i);
			if (itm._nKey == key)
				itm._bChk = true;
			else
				itm._bChk = false;
		}
		_list.invalidateViews();
	}

	/***********************************************************************************************
	 * Inner Adapter Class
	 ***********************************************************************************************/

	class ListItem {
		/**
		 * _ncontry holds the server flag for the icon; _bSel follows clicks, _bChk follows
		 * setOnCheckBox and _bEnable decides whether the row can be chosen.
		 */
		int _nKey = 0;
		int _ncontry = 0;
		String _leftTitle = "";
		boolean _bSel = false;
		boolean _bChk = false;
		boolean _bEnable = true;

		ListItem(int nkey, int nContry, String left, boolean bChk, boolean bEnable) {
			_nKey = nkey;
			_ncontry = nContry;
			_leftTitle = left;
			_bChk = bChk;
			_bEnable = bEnable;
		}

		public int getKey() {
			return _nKey;
		}
	}

	public class MAdapter extends MultiAdapter {
		boolean _bShowDelete = false;

		public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
			super(context, arItem, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int res = R.layout.cserverselector_cell;
			// A fresh row view is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(res, parent, false);

			final ListItem item = (ListItem) getItem(position);

			ImageView contryImg = (ImageView) view.findViewById(R.id.cserverselector_img);
			// A flag outside the five codes leaves the icon without a background.
			switch (item._ncontry) {
			case SERVER_KOR:
				contryImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr01));
				break;
			case SERVER_CHI:
				contryImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr02));
				break;
			case SERVER_JAP:
				contryImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr03));
				break;
			case SERVER_WOR:
				contryImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr06));
				break;
			case SERVER_OLY:
				contryImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.svr99));
				break;
			}
			CheckBox chk = (CheckBox) view.findViewById(R.id.cserverselector_chk);
			// With the checkbox neither focusable nor clickable, touches on it reach the row and
			// the list's click handling.
			chk.setFocusable(false);
			chk.setClickable(false);
			TextView leftTitle = (TextView) view.findViewById(R.id.cserverselector_lefttitle);
			leftTitle.setText(item._leftTitle);
			LinearLayout back = (LinearLayout) view.findViewById(R.id.cserverselector_backframe);

			TextView rightTitle = (TextView) view.findViewById(R.id.cserverselector_righttitle);

			String serverEnter = CUtils.localString(R.string.TIT_SELSERVER_ENTER_OK, "입장가능");
			String serverNoEnter = CUtils.localString(R.string.TIT_SELSERVER_ENTER_NO, "입장불가");

			if (CNetwork.getInstance().isConnected()) {
				rightTitle.setVisibility(View.VISIBLE);
			} else {
				rightTitle.setVisibility(View.GONE);
			}

			if (item._bSel) {
				back.setBackgroundColor(0xFF8080FF);
				chk.setChecked(true);
			} else {
				back.setBackgroundColor(0xFFFFFFFF);
				chk.setChecked(false);
			}

			// The box ends up checked when the row is selected or _bChk is set; this branch
			// unchecks only when neither holds.
			if (item._bChk) {
				chk.setChecked(true);
			} else if (!item._bSel) {
				chk.setChecked(false);
			}
			if (item._bEnable) {
				leftTitle.setTextColor(0xFF000000);
				chk.setEnabled(true);
				back.setVisibility(View.VISIBLE);

				rightTitle.setText(serverEnter);
				rightTitle.setTextColor(0xFF5050FF);
			} else {
				leftTitle.setTextColor(0xFFA3A3A3);
				chk.setEnabled(false);
				// A disabled row hides its back frame, so the touch tint has nothing visible to
				// colour.
				back.setVisibility(View.GONE);
				rightTitle.setText(serverNoEnter);
				rightTitle.setTextColor(0xFFFF0000);
			}

			// The built row goes through MultiAdapter's getView, and its result is what the list
			// shows.
			return super.getView(position, view, parent);
		}
	}
}
