/*
 * A list control for the chat-sentence manager, built on CList. Each row shows a sentence and a
 * fix button. Rows are ListItem entries in the inherited _arItem, drawn by MAdapter. The
 * item-click listener and the fix-button listener are stored here and attached by init and
 * getView. addList and updateItem change _arItem, set the adapter again and invalidate the views,
 * so the rows redraw. Pressing a row tints its background frame, and releasing restores it to
 * white.
 */
package game.xboard.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CChatWordsMgrList extends CList {

	public Intent 		   _parent = null;
	
	/**
	 * The adapter given to the ListView; it draws the cchatwordsmgr_cell rows.
	 */
	private MAdapter _mAdapter = null;
	private LinearLayout   _backFrame = null;
	/**
	 * Given to the fix button of every row drawn after it is set. Rows already on screen pick it
	 * up when they are redrawn.
	 */
	private View.OnClickListener _btnlis = null;
	private AdapterView.OnItemClickListener _listlis = null;
	
	public CChatWordsMgrList(Context context) {
		super(context);
		init(context);
	}

	public CChatWordsMgrList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setFixBtnListener(View.OnClickListener lis) {
		_btnlis = lis;
	}
	
	public void setListListener(AdapterView.OnItemClickListener lis) {
		_listlis = lis;
	}
	
	public void init(Context context) {
		
		_mAdapter = new MAdapter(context, _arItem, this);
		// Multiple-choice mode lets several rows be checked at the same time.
		_list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		
		setListInViewTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					_backFrame = (LinearLayout)v.findViewById(R.id.cchatnewword_backframe);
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
					
					_backFrame = null;
				}
				
				return false;
			}
		});
		
		// Item clicks go to _listlis when one has been set through setListListener, and are
		// dropped otherwise.
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(_listlis != null) {
					_listlis.onItemClick(arg0, arg1, arg2, arg3);
				}
			}
		});
	}
	
	
	/**
	 * Appends a row and returns its position in _arItem, which callers store as the sentence's
	 * _item_idx. It returns -1 without adding anything when the list or adapter is missing.
	 */
	public int addList( int	nkey, String left) {
		int ret = -1;
		
		if (_list == null  ||  _adapter == null)
		{
			System.out.println("CChatWordsMgrList::AddList - No Create Start");
		}
		else {
			_arItem.add( new ListItem(nkey, left));
			_list.setAdapter(_mAdapter);
			ret = _arItem.size()-1;
			_list.invalidateViews();
		}
		
		return ret;
	}
	
	/**
	 * nIdx is a row position previously returned by addList, and nkey is the sentence's index in
	 * the caller's list. get() throws if nIdx is outside _arItem.
	 */
	public void updateItem(int nIdx, int nkey, String left) {
		if (_list == null  ||  _adapter == null)
		{
			System.out.println("CChatWordsMgrList::AddList - No Create Start");
		}
		else {
			ListItem itm = (ListItem)_arItem.get(nIdx);
			itm._nKey = nkey;
			itm._leftTitle = left;
			_list.setAdapter(_mAdapter);
			_list.invalidateViews();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		
		// 처리는 오버라이딩 해서 쓴다.
	}
	
	
	class ListItem {
		int		_nKey		= 0;
		String	_leftTitle		= "";
       
		ListItem(int nkey, String left)
		{
			_nKey = nkey;			
			_leftTitle = left;
	    }
	     
		public int GetKey()
		{
			return _nKey;
		}		
	}
	
	
	/**
	 * Returns -1 when no item is selected.
	 */
	public int getSelectItemKey()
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
        
        boolean _bShowDelete = false;        
              
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	int res = R.layout.cchatwordsmgr_cell;
        	        	
        	// A new view is inflated on every call, so each row is built fresh, with the current
        	// listener and tags.
        	convertView = mInflater.inflate(res, parent, false);

        	ListItem item = (ListItem)getItem(position);
        	
        	TextView leftTitle = (TextView)convertView.findViewById(R.id.cchatnewword_left);
        	leftTitle.setText(item._leftTitle);
        	
        	ImageButton btn = (ImageButton)convertView.findViewById(R.id.selarrow);
        	// Making the button non-focusable lets the row itself still receive item clicks.
        	btn.setFocusable(false);
        	
        	if(_btnlis != null)
        		btn.setOnClickListener(_btnlis);
        	
        	// Both the button and the row carry the ListItem as a tag, so click handlers can read
        	// the key and text without knowing the position.
        	btn.setTag(item);
        	
        	convertView.setTag(item);
        	
        	return super.getView(position, convertView, parent);
        } 	
	 }
}
