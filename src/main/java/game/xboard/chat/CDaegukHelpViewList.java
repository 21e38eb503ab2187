/*
 * Backs the help-reason list: ListItem holds a key and a title, and MAdapter inflates one cell per
 * item and tags the cell with that item. Two touch listeners share _backFrame to highlight the
 * touched row. A press inside a row stores that row's background frame and tints it. A release
 * anywhere in the list restores white and clears the stored frame, so the two listeners expect a
 * down event before the matching up event.
 */
package game.xboard.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CDaegukHelpViewList extends CList
{
	public Intent  _parent = null;
	
	/**
	 * The constructor sets only _nKey and _leftTitle; the right and bottom titles stay empty
	 * strings.
	 */
	class ListItem
	{
		int _nKey = 0;
		String _leftTitle  = "";
		String _rightTitle = "";
		String _bottomTitle = "";
		
		ListItem(int nkey, String left) {
			_nKey	 = nkey;
			_leftTitle  = left;
		}
		public int getKey() {
			return _nKey;
		}
	}
	
	private MAdapter _mAdapter = null;
	/**
	 * Frame of the row under the current press; it is set on ACTION_DOWN and cleared on ACTION_UP.
	 */
	private LinearLayout _backFrame  = null;
	
	public CDaegukHelpViewList(Context context) {
		super(context);
		init(context);
	}
	
	public CDaegukHelpViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		_mAdapter = new MAdapter(context, _arItem, this);
		
		setListInViewTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each cell layout must contain this frame, or the null check below skips the
					// highlight.
					_backFrame = (LinearLayout)v.findViewById(R.id.cdaegukhelpview_backframe); // 현재 선택된 ListInVew의 백그라운드 (@@ 중요 : 항상 이 레이아웃을 가져야 한다. 리스트가 백그라운드 작업하는 부분)
					if(_backFrame != null)
						_backFrame.setBackgroundColor(0xFF7070FF);
				}
				// Returning false leaves the event unconsumed, so normal list click handling still
				// runs.
				return false;
			}
		});
		
		setListTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(_backFrame != null)
						_backFrame.setBackgroundColor(0xFFFFFFFF);
					
					_backFrame = null;
				}
				return false;
			}
		});
		
	}
	
	public void addList(int nkey, String left) {
		if(_arItem == null || _adapter == null) {
			System.out.println("CProblemPack1List::AddList - No Create Start");
			return;
		}
		
		_arItem.add(new ListItem(nkey, left));
		// The adapter is set again after each add so the list re-reads its full item list.
		_list.setAdapter(_mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}
	
	public int getSelectItemKey() {
		// Returns -1 when nothing is selected; otherwise it returns the key that was passed to
		// addList for that item.
		if(_selItem == null)
			return -1;
		
		ListItem itm = (ListItem)_selItem;
		return itm.getKey();
	}
	
	/* Adapter */
	public class MAdapter extends CList.MultiAdapter
	{
		boolean _bShowDelete = false;
		
		public MAdapter(Context context, ArrayList<Object> arItem , CList list) {
			super(context,arItem, list);
		}
		
		@Override public View getView(int position, View convertView,ViewGroup parent) {
			int res = R.layout.cdaegukhelpview_cell;
			convertView = mInflater.inflate(res, parent, false);
			
			
			ListItem item = (ListItem)getItem(position);
			
			TextView leftTitle = (TextView)convertView.findViewById(R.id.cdaegukhelpview_left);
			leftTitle.setText(item._leftTitle);

			// The click handler in CDaegukHelpView reads this tag to learn which reason was
			// picked.
			convertView.setTag(item);
			return super.getView(position, convertView, parent);
		}
	}
}
