/*
 * Shows a scrollable list of two-column rows, each carrying an integer key, and reports the key of
 * the selected row. Rows are appended with addList into the inherited item list and drawn by
 * MAdapter, which fills each cell's left and right text before handing the cell to the base
 * adapter. Two touch listeners share _backFrame: a press on a row highlights that row's frame, and
 * a release on the list restores it to white and forgets it.
 */
package game.xboard.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

//===============================================================================
public class CGameInfoViewList extends CList {

	Intent  _parent = null;
	MAdapter	   			_mAdapter = null;

	/**
	 * Row frame highlighted by the last press, kept so the release listener can restore its
	 * colour.
	 */
	LinearLayout				_backFrame = null;

	//=======================================================================
	public CGameInfoViewList(Context context){
		super(context);		
		init(context);
	}
	public CGameInfoViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public void init(Context context) {
		_mAdapter =  new MAdapter(context,_arItem, this);
		
		//List in 터치 리스너
		
		setListInViewTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				// 1. 터치시 백 그라운드 색상 변경해 준다
				if(action == MotionEvent.ACTION_DOWN)
				{
					_backFrame = (LinearLayout)v.findViewById(R.id.probcategory_backframe); 
					if(_backFrame != null) { _backFrame.setBackgroundColor(0xFF7070FF); }
				}
		
				// Returning false leaves the event unconsumed, so it still goes on to the list's
				// normal touch handling.
				return false;
			}
		});
		
		
		// 리스트 터치 해제 시 배경색 복원
		setListTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				if(action == MotionEvent.ACTION_UP)
				{
					if(_backFrame != null) { _backFrame.setBackgroundColor(0xFFFFFFFF); }
					_backFrame = null;
				}
				return false;
			}
		});

		
	}
	//=======================================================================
	void addList(int nkey, String left, String right)
	{
		if(_arItem == null || _adapter == null )
		{
			System.out.println("CGameInfoViewList::AddList - No Create Start");
			return;
		}
		_arItem.add(new ListItem(nkey, left, right));
		// Setting the adapter again makes the list redraw with the new row included.
		_list.setAdapter(_mAdapter);
	}
	//=======================================================================
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		super.onItemClick(parent, v, position, id);
	}	
	int getSelectItemKey(){
		// Gives -1 when nothing is selected; otherwise the key that was passed to addList for that
		// row.
		return _selItem == null ? -1 : ((ListItem)( _selItem)).getKey();
	}
	
	
	//=======================================================================
	class ListItem {
		int _nKey  	= 0;
		String		_left 			= "";
		String		_right 			= "";
	
		ListItem(int nkey, String left, String right)
		{
			_nKey = nkey; _left = left; _right = right;
		}
		public int getKey(){
			return _nKey;
		}
	}
	//=======================================================================
	public class MAdapter extends CList.MultiAdapter{
		boolean  _bShowDelete = false;
		 public MAdapter(Context context, ArrayList<Object> arItem, CList list1) {
			super(context, arItem, list1);
		}
		 
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int res = 0;
			res =  R.layout.cgameinfoview_cell;
			// A new cell is inflated for every call and convertView is not reused, so each row is
			// built from scratch.
			View view = mInflater.inflate(res, parent, false);
			
			ListItem item = (ListItem)getItem(position);		
			TextView text = (TextView)view.findViewById(R.id.cgameinfoview_left);
			text.setText(item._left);
			
			text = (TextView)view.findViewById(R.id.cgameinfoview_right);
			text.setText(item._right);
			text.setTextColor(  Color.argb(255, 120, 120, 215) );
			
			// The filled cell is passed to the base adapter's getView, and its result is what the
			// list shows.
			return super.getView(position, view, parent);
		}
	}
}
