/*
 * A list control for the chat popup, built on CList. It keeps ListItem entries in the inherited
 * _arItem and renders them through MAdapter using the cchatpopup_cell layout. Two touch listeners
 * share the _backFrame field: a press tints the touched row's background frame, and the release
 * restores it to white. Both listeners return false, so the touch still reaches the normal click
 * handling.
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

public class CChatPopupList extends CList {

	private Intent 		   _parent = null;
	private LinearLayout   _backFrame = null;
	
	public CChatPopupList(Context context) {
		super(context);
		init(context);
	}

	public CChatPopupList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		// The adapter wraps the same _arItem list that AddList appends to, so new items appear
		// when the adapter is set again.
		_adapter = new MAdapter(context, _arItem, this);
		
		setBackgroundColor(0xff22272d);
		setDividerColor(0xffe0e0e0);
		getListView().setCacheColorHint(0xffffffff);

		setListInViewTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					// The frame is remembered here so the up handler on the list can reset it,
					// even though that handler receives a different view.
					_backFrame = (LinearLayout)v.findViewById(R.id.backframe);
					if(_backFrame != null)
						_backFrame.setBackgroundColor(0xff7070ff);
				}
				
				return false;
			}
		});
		
		setListTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {					
					if(_backFrame != null)
						_backFrame.setBackgroundColor(0xffffffff);
					
					// Clearing the field means a later up event with no new down event changes
					// nothing.
					_backFrame = null;
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Appends an item with the given key and title, then sets the adapter again so the list
	 * redraws. If the item list or adapter is missing, it only logs a message and adds nothing.
	 */
	public void AddList( int	_nkey, String _title ) {
		
		if (_arItem == null  ||  _adapter == null)
		{
			System.out.println("CMenuList::AddList - No Create Start");
			return;
		}
		
		_arItem.add( new ListItem(_nkey, _title));
		_list.setAdapter(_adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		
	}
	
	public class ListItem {
		public int		_nKey		= 0;
		public String	_title		= "";
       
		ListItem(int nkey, String _title)
		{
			_nKey = nkey;			
			this._title = _title;
	    }
	     
		public int GetKey()
		{
			return _nKey;
		}
	}
	
	/**
	 * Returns -1 when nothing is selected; otherwise it returns the key the selected item was
	 * added with.
	 */
	public int GetSelectItemKey()
	{
		int nKey;
		
		if(_selItem == null)
			nKey = -1;
		else
		{
			ListItem itm = (ListItem)_selItem;
			
			nKey = itm.GetKey();
		}
		return nKey;
	}
	
	
	public class MAdapter extends CList.MultiAdapter  {
        public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
        	super(context, arItem, list);
        }
              
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	int res = R.layout.cchatpopup_cell;
        	
        	// A recycled row view is reused, and only its title text is replaced.
        	if (convertView == null) {
        		convertView = mInflater.inflate(res, parent, false);
        	}

        	ListItem item = (ListItem)getItem(position);
        	
        	TextView title = (TextView)convertView.findViewById(R.id.title);
        	title.setText(item._title);
        	
        	return super.getView(position, convertView, parent);
        } 	
	 }
}
