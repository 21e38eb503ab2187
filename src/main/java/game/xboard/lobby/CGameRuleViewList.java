/*
 * Single-choice list: each row shows a title and a checkbox that marks the chosen row. The choice
 * is kept in two places, the inherited _selItem and each row's _bSel flag, and onItemClick and
 * setOnCheckBox are the only methods here that change them. The touch listeners tint the pressed
 * row's frame on touch down and set it back to white on touch up. The checkboxes only display
 * state; they never take input.
 */
package game.xboard.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CGameRuleViewList extends CList
{	
	private MAdapter _mAdapter = null;
	/**
	 * Frame of the row being pressed, shared between the two touch listeners.
	 */
	private LinearLayout _backFrame = null;
	 
	 public CGameRuleViewList(Context context) {
		super(context);
		init(context);
	 }

	 public CGameRuleViewList(Context context, AttributeSet attrs)
	 {
		super(context, attrs);
		init(context);
	 }
	
	 public void init(Context context)
	 {	
		_mAdapter = new MAdapter(context, _arItem, this);
		
		setListInViewTouchListener( new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				  if ( event.getAction() == MotionEvent.ACTION_DOWN) {				
					  _backFrame = (LinearLayout)v.findViewById(R.id.cgameruleview_backframe);	
					  if ( _backFrame != null)
 					     _backFrame.setBackgroundColor(0xFF7070FF);
				  }
				  return false;
			}
		});
		
		setListTouchListener( new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				  if ( event.getAction() == MotionEvent.ACTION_UP) {		
					  if ( _backFrame != null)
						  _backFrame.setBackgroundColor(0xFFFFFFFF);
					  _backFrame = null;
				  }
				  return false;
			}
		});
		
		// The list handles its own clicks; a caller that sets another click listener must forward
		// to onItemClick, as CGameRuleView does, or the mark will not move.
		setListClickListener(this);
	 }
		
	
	 /**
	  * Appends a row; if _arItem or _adapter is null, nothing is added. The adapter is set again
	  * so the list redraws.
	  */
	 public void addList( int _nkey, String _left)
     {
     	if ( _arItem != null && _adapter != null) 
        {
        	_arItem.add(new ListItem(_nkey, _left));
        	_list.setAdapter(_mAdapter);
        }
        else
        {
        	System.out.println("CProblemPack1List::AddList - No Create Start");
        }
     }
	
	 /**
	  * Clears the old row's mark, then marks the tapped row and redraws, so at most one row is
	  * checked after a click.
	  */
	 public void onItemClick(AdapterView<?> parent, View view, int position,long id)
     {
		ListItem itm = (ListItem)_selItem;
		
		if ( _selItem != null)
			itm._bSel = false;
 		
 		_selItem = _list.getItemAtPosition(position);
     
 		((ListItem)_selItem)._bSel = true;
 		
    	_list.invalidateViews();    	
     }
     
     /**
      * Returns -1 until a row has been clicked or matched by setOnCheckBox.
      */
     public int getSelectItemKey()
     {
    	 if ( _selItem == null)
    		 return -1;
    	 
    	 ListItem itm = (ListItem)_selItem;
    	 
    	 return itm.getKey();
     }
     
     /**
      * Checks each row: rows whose key equals key are marked and all others are cleared. With
      * duplicate keys, the last match becomes _selItem. With no match every row is cleared, but
      * _selItem still holds its old value.
      */
     public void setOnCheckBox( int key)
     {
    	 ListItem itm;
    	 int groupCount = _list.getCount();
    	 
    	 for ( int i = 0 ; i < groupCount; i++)
         {
 			itm = (ListItem)_list.getItemAtPosition(i);
 			if ( itm._nKey == key)       			
 			{
 				_selItem = itm;
 				itm._bSel = true;
 			} else {
 				itm._bSel = false;
 			}
         }  		 
 		
    	_list.invalidateViews();
     }
     
      class ListItem {

		int _nKey = 0;
		String _leftTitle = "";
		boolean _bSel = false;
		
 		ListItem(int nkey, String left) 
 		{
 			_nKey  = nkey;
 			_leftTitle = left;
 		}
 	
 		public int getKey() {
 			return _nKey;
 		}
     };
     
    public class MAdapter extends MultiAdapter 
    {
		boolean _bShowDelete = false;
    
		public MAdapter(Context context, 			
				ArrayList<Object> arItem, CList list) 
		{
			super(context, arItem, list);
		}


		public View getView(int position, View convertView,ViewGroup parent)
		{
			int res = R.layout.cgameruleview_cell;
			
			// Recycled cells are reused, so every state-based property below is set on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(res, parent, false);
				
			}
			
			ListItem item = (ListItem)getItem(position);
			
			TextView leftTitle;
			CheckBox chk;
			
			leftTitle = (TextView)convertView.findViewById(R.id.cgameruleview_left);
			chk = (CheckBox)convertView.findViewById(R.id.cgameruleview_chk);
			
		    // A checkbox that can take focus or clicks would capture the row's touches, so it is
		    // made display-only and shows _bSel.
		    chk.setFocusable(false);
		    chk.setClickable(false);
		    leftTitle.setText(item._leftTitle);
		    
		    if ( item._bSel)
		    	chk.setChecked(true);
		    else
		    	chk.setChecked(false);
		  		    	
		    convertView.setTag(item);		    
		    return super.getView(position, convertView, parent);
		}
		
	 }
	
}
