/*
 * A custom list of level rows for CProblemPack1. Each row carries an integer key and a left and a
 * right text, drawn from the cproblempack1_cell layout. Rows are kept in the inherited _arItem
 * store, which the adapter built in init is given. Two touch listeners work together: the first
 * highlights the pressed row's background frame on press, and the second restores it on release.
 */
package game.xboard.problems;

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

/*
 * 리스트
 */
public class CProblemPack1List extends CList
{
	public Intent		_parent			= null;
	MAdapter 			_mAdapter 		= null;
	LinearLayout		_backFrame		= null;
	
	public CProblemPack1List(Context context)
	{
		super(context);
		init(context);
	}
	
	public CProblemPack1List(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
    }
	
	/*
	 * 초기화
	 */
    public void init(Context context)
    {
    	// The adapter is built over the inherited item list, the same list that addList appends
    	// to.
    	_mAdapter = new MAdapter(context, _arItem, this);
		
		/*
		 * 안에 View이벤트
		 */
    	setListInViewTouchListener(new View.OnTouchListener()
    	{
    		@Override
    		public boolean onTouch(View v, MotionEvent event)
    		{    			
    			if(event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				// Remembers the pressed row's frame so that the outer listener can reset it
    				// when the finger lifts.
    				_backFrame = (LinearLayout)v.findViewById(R.id.cproblempack1_backframe);
        			if(_backFrame != null)
        			{
        				_backFrame.setBackgroundColor(0xff7070ff);
        			}
    			}
    			// Returning false leaves the event unconsumed, so the list's normal click handling
    			// still runs.
    			return false;
    		}
   		});
    	
    	/*
		 * 밖에 View 이벤트
		 */
    	setListTouchListener(new View.OnTouchListener()
    	{
    		@Override
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			if(event.getAction() == MotionEvent.ACTION_UP)
    			{
					// The frame is null when no row frame was found on press, so only a highlight
					// that was actually set gets undone.
					if(_backFrame != null)
					{
    					_backFrame.setBackgroundColor(0xFFFFFFFF);
					}
					_backFrame = null;
    			}
    			return false;
    		}
    	});
    }
	
	/*
     * 리스트에 항목추가
     */
    public void addList(int nkey, String left, String right)
    {
    	// A row is added only once the inherited item store and adapter exist; otherwise the call
    	// just prints a message.
    	if((_arItem != null) && (_adapter != null))
    	{
    		_arItem.add(new ListItem(nkey, left, right));
    		// The adapter is set again after every append so that the list redisplays with the new
    		// row.
    		_list.setAdapter(_mAdapter);
    	}    		
    	else
    	{
    		System.out.println( "CProblemPack1List::AddList - No Create Start");
    	}
	}

    /*
     * 항목선택이벤트
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	super.onItemClick(parent, view, position, id);
    }
    
    /*
     * 선택된 항목 키
     */
    public int getSelectItemKey()
    {
    	// Returns -1 when nothing is selected; otherwise returns the key that addList was given
    	// for the selected row.
    	if(_selItem == null) { return -1; }
    	
    	ListItem itm = (ListItem)_selItem;
    	return itm.getKey();
    }
    
    /*
     * 리스트항목클래스
     */
    class ListItem
    {
    	int _nKey					= 0;
    	String _leftTitle			= "";
    	String _rightTitle			= "";
    	String _bottomTitle			= "";
    	
    	ListItem(int nkey, String left, String right)
    	{
    		this._nKey = nkey;
    		_leftTitle = left;
    		_rightTitle = right;
    	}
    	
    	public int getKey()
    	{
    		return this._nKey;
    	}
    }
    
    /*
     * MAdapter List
     */
    public class MAdapter extends CList.MultiAdapter
    {
    	boolean _bShowDelete				= false;
	
    	public MAdapter(Context context, ArrayList<Object> arItem, CList list)
    	{
    		super(context, arItem, list);
    	}
    	
    	/*
    	 * 커스텀 뷰 적용
    	 */
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    		int res		= R.layout.cproblempack1_cell;
    		// A new cell is inflated on every call and convertView is not reused. After the two
    		// texts are filled in, the finished view is passed to the base adapter's getView, and
    		// that result is returned.
    		View view 	= mInflater.inflate(res, parent, false);
    		
    		ListItem item = (ListItem)getItem(position);
    		TextView leftTitle = (TextView)view.findViewById(R.id.cproblempack1_left);
    		TextView rightTitle = (TextView)view.findViewById(R.id.cproblempack1_right);
    		
    		leftTitle.setText(item._leftTitle);
    		rightTitle.setText(item._rightTitle);
    		
    		return super.getView(position, view, parent);
    	}
    }
}
