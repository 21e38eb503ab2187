/*
 * Shows a list of game-rule rows, where each row is either a text row (a title, a value on the
 * right and an arrow) or a checkbox row with an on/off state. Rows are added in order through the
 * two addList overloads, and the inner adapter builds a new cell for every row each time it is
 * drawn. Two touch listeners share _backFrame: the pressed row is tinted on touch down and set
 * back to white on touch up. setRightVal and SetListItemEnable change a stored row and redraw it,
 * and a listener set with setChkListener is attached to the checkbox of each cell built after that
 * call.
 */
package game.xboard.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CGameRuleList extends CList
{	
	/**
	 * Adapter over _arItem, the item array inherited from CList; it is set on _list again after
	 * each add so the list redraws.
	 */
	private MAdapter _mAdapter = null;
	
	 /**
	  * ARGB colours: black for normal titles, blue for values and arrows on enabled rows, grey for
	  * every label on disabled rows.
	  */
	 static final int COLOR_NOR 			= 0xFF000000;
	 static final int COLOR_ENABLE 			= 0xFF2020FF;
	 static final int COLOR_INENABLE 		= 0xFF7F7F7F;
	 
	 
	 /**
	  * Frame of the row that is pressed right now; the down listener sets it and the up listener
	  * clears it, so at most one row is tinted.
	  */
	 private LinearLayout _backFrame = null;
	 /**
	  * Null until setChkListener is called; getView reads it while drawing, so only cells drawn
	  * after the call get the listener.
	  */
	 private CompoundButton.OnCheckedChangeListener _chkLis = null;
	 
	 public CGameRuleList(Context context) {
		super(context);
		init(context);
	 }

	 public CGameRuleList(Context context, AttributeSet attrs)
	 {
		super(context, attrs);
		init(context);
	 }
	
	 public void init(Context context)
	 {	
		_mAdapter = new MAdapter(context, _arItem, this);
		
		// On touch down this looks up the frame inside the touched view and tints it; returning
		// false lets the event go on to the list's own click handling.
		setListInViewTouchListener( new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				  if ( event.getAction() == MotionEvent.ACTION_DOWN) {				
					  _backFrame = (LinearLayout)v.findViewById(R.id.cgamerule_backframe);	
					  if ( _backFrame != null)
 					     _backFrame.setBackgroundColor(0xFF7070FF);
				  }
				  return false;
			}
		});
		

		// On touch up the frame is set back to white and forgotten, so the next press starts with
		// no tinted row.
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
		
	 }
		
	 public void setChkListener( CompoundButton.OnCheckedChangeListener lis)
	 {
		_chkLis = lis; 
	 }

	 /**
	  * Appends a text row; if _arItem or _adapter is null, the row is dropped and only a console
	  * message is printed.
	  */
	 public void addList( int nkey,String left, String right) 
     {
     	if ( _arItem != null && _adapter != null) 
        {
        	_arItem.add(new ListItem(nkey, left, right));
        	_list.setAdapter(_mAdapter);
        }
        else
        {
        	System.out.println("CProblemPack1List::AddList - No Create Start");
        }
     }
	 
	 /**
	  * Appends a checkbox row whose first checked state is bon.
	  */
	 public void addList( int nkey, String left, boolean bon)
     {
     	if ( _arItem != null && _adapter != null) 
        {
        	_arItem.add(new ListItem(nkey, left, bon));
        	_list.setAdapter(_mAdapter);
        }
        else
        {
        	System.out.println("CProblemPack1List::AddList - No Create Start");
        }
     }

     public void onItemClick(AdapterView<?> parent, View view, int position,long id)
     {
    	 super.onItemClick(parent, view, position, id);
     }
     
          
     /**
      * pos must be an existing row. The text is stored as the value, and the checked state follows
      * it: text containing "true" checks the box, text containing "false" clears it, and any other
      * text leaves it as it was, e.g. "true" gives checked and "off" changes nothing. The list is
      * then invalidated and laid out again so the new value appears.
      */
     public void setRightVal( int pos, String val)
     {
    	 ListItem itm = (ListItem)_list.getItemAtPosition(pos);
    	 itm._rightTitle = val;
    	 
    	 if ( val.indexOf("true") != -1)
    		itm._chk = true;
    	 else if ( val.indexOf("false") != -1)
    		itm._chk = false;
    	 
    	 _list.invalidate();
    	 _list.invalidateViews();
    	 updateViewLayout(_list,_list.getLayoutParams()); 
     }
      
     /**
      * Stores the enabled flag that getView reads; b is unboxed here, so a null b throws
      * NullPointerException.
      */
     public void SetListItemEnable( int pos, Boolean b)
     {
    	 ListItem itm = (ListItem)_list.getItemAtPosition(pos);
    	 itm._enable = b;
    	 _list.invalidate();
     }
     
      /**
       * Returns the key of the row CList holds as selected, or -1 when no row is selected.
       */
      public int getSelectItemKey()
      {
        if ( _selItem == null)
        	return -1;
        
        ListItem itm = (ListItem)_selItem;
        
        return itm.getKey();
      }
     
     
      /**
       * One row's data; _mode_chk is set by the constructor used and decides whether the cell
       * shows a checkbox or a right-hand value.
       */
      class ListItem {

		int _nKey = 0;
		String _leftTitle = "";
		String _rightTitle = "";
		boolean _mode_chk = false;
		/**
		 * Starts true for text rows as well; it only affects what is drawn in checkbox mode.
		 */
		boolean _chk = true;
 	    boolean _enable = true;
 	    
 		ListItem(int nkey, String left, String right) 
 		{
 			_nKey  = nkey;
 			_leftTitle = left;
 			_rightTitle = right;
 			_mode_chk = false;
 		}
 		
 		ListItem(int nkey, String left, boolean bChk) 
 		{
 			_nKey  = nkey;
 			_leftTitle = left;
 			_chk = bChk;
 			_mode_chk = true;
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
			int res = R.layout.cgamerule_cell;
			
			// 셀은 매번 새로 만든다
			convertView = mInflater.inflate(res, parent, false);
			
			ListItem item = (ListItem)getItem(position);
			
			TextView leftTitle,rightTitle;
			TextView arrow ;
			CheckBox chkBox;
			
			leftTitle = (TextView)convertView.findViewById(R.id.cgamerule_left);
			rightTitle = (TextView)convertView.findViewById(R.id.cgamerule_right);
			
			arrow = (TextView)convertView.findViewById(R.id.cgamerule_arrow);
		    chkBox = (CheckBox)convertView.findViewById(R.id.cgamerule_chk);
			
		  
		    leftTitle.setText(item._leftTitle);
		    rightTitle.setText(item._rightTitle);

		    // In checkbox mode the right value and the arrow are hidden and the box shows the
		    // stored state.
		    if ( item._mode_chk)
		    {	
		    	leftTitle.setTextColor(0xFF808080); 
		    	rightTitle.setVisibility(View.GONE); 
		    	arrow.setVisibility(View.GONE); 
		    	chkBox.setVisibility(View.VISIBLE);
		    	chkBox.setChecked(item._chk);
		    }
		    else
		    {
		    	// In text mode the checkbox is hidden and disabled, so it cannot send change
		    	// events.
		    	chkBox.setVisibility(View.GONE);
		    	chkBox.setEnabled(false);
		    }
		  		    	
		    if ( item._enable)
		    {
	 	    	leftTitle.setTextColor(COLOR_NOR);
	 	    	rightTitle.setTextColor(COLOR_ENABLE);
	 	    	arrow.setTextColor(COLOR_ENABLE);
		    }
		    else
		    {
		    	// A disabled row is made unclickable and every label is greyed, including its
		    	// checkbox.
		    	convertView.setClickable(false);
		    	convertView.setEnabled(false);
		    	convertView.setSelected(false);
		    	rightTitle.setTextColor(COLOR_INENABLE);
		    	leftTitle.setTextColor(COLOR_INENABLE);
		    	arrow.setTextColor(COLOR_INENABLE);
		    	chkBox.setEnabled(false);		    	
		    }

		    // The item is stored as the checkbox tag, so the shared listener can tell from the
		    // button which row changed.
		    if (_chkLis != null) {
			    chkBox.setTag(item);	
			    chkBox.setOnCheckedChangeListener(_chkLis);
		    }
		    
		    convertView.setTag(item);		    
		    
		    // The cell is handed to the base adapter, and its return value is what the list draws.
		    return super.getView(position, convertView, parent);
		}
		
	 }
	
}
