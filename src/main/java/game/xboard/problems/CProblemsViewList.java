/*
 * The problem list for CProblemsView. Each row holds a key, a display state, two texts and its
 * CProblem, and is drawn from cproblemsview_cell with a state icon. Besides the inherited item
 * store, _mapListKey indexes rows by key so that updateItem can change one row's state and redraw
 * it. Touch listeners highlight the pressed row's frame on press and restore it on release.
 */
package game.xboard.problems;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CProblem;
import game.xboard.control.CList;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 리스트
 */
public class CProblemsViewList extends CList
{
	public Intent		_parent					= null;
	MAdapter 			_mAdapter 				= null;
	LinearLayout		_backFrame				= null;
	
	/**
	 * Keyed by the decimal text of the row key; addList fills it and removeAll_ empties it.
	 */
	HashMap<String, Object> _mapListKey			= new HashMap<String, Object>();
		
	public CProblemsViewList(Context context)
	{
		super(context);
		init(context);
	}
	
	public CProblemsViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
    }
	
	/*
	 * 초기화
	 */
    public void init(Context context)
    {
    	_mAdapter = new MAdapter(context, _arItem, this);
		
		/*
		 * 안에 View이벤트
		 */
    	setListInViewTouchListener(new View.OnTouchListener()
    	{
    		public boolean onTouch(View v, MotionEvent event)
    		{    			
    			if(event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				// Remembers the pressed row's frame so that the release handler can set it
    				// back to white.
    				_backFrame = (LinearLayout)v.findViewById(R.id.cproblemsview_backframe);
        			if(_backFrame != null)
        			{
        				_backFrame.setBackgroundColor(0xff7070ff);
        			}
    			}
    			// Returning false keeps the touch unconsumed, so item clicks still fire.
    			return false;
    		}
   		});
    	
    	/*
		 * 밖에 View 이벤트
		 */
    	setListTouchListener(new View.OnTouchListener()
    	{
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			if(event.getAction() == MotionEvent.ACTION_UP)
    			{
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
    public void addList(int nkey, int nState, String left, String right, CProblem prob)
    {
    	// A row is added only once the inherited store and adapter exist; otherwise only a message
    	// is printed and the map is left unchanged.
    	if((_arItem != null) && (_adapter != null))
    	{
    		ListItem itm = new ListItem(nkey, nState, left, right, prob);
    		_arItem.add(itm);
    		_list.setAdapter(_mAdapter);
    		
    		// A repeated key replaces the earlier map entry, so updateItem reaches only the newest
    		// row with that key.
    		_mapListKey.put(String.valueOf(nkey), itm);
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
    	// Returns -1 when no row is selected.
    	if(_selItem == null) { return -1; }
    	
    	ListItem itm = (ListItem)_selItem;
    	return itm.getKey();
    }

    /*
     * 항목 상태 갱신
     */
    void updateItem(int key, int state)
    {
    	// An unknown key changes nothing, but the visible rows are redrawn in either case, so a
    	// new state shows without a reload.
    	if(_mapListKey.containsKey(String.valueOf(key)))
    	{
    		ListItem itm = (ListItem)_mapListKey.get(String.valueOf(key));
    		itm._nState	= state;
    	}
    	
    	_list.invalidateViews();
    }
    
    /*
     * 문제 전체 지우기
     */
    public void removeAll_()
    {
    	_mapListKey.clear();
    	// Clears the key map as well, so no row can be updated through it after the rows are gone.
    	super.removeAll();
    }
    
    /*
     * 리스트항목클래스
     */
    class ListItem
    {
    	int _nKey					= 0;
    	/**
    	 * Display state: 1 shows the unsolved icon, 2 the solving icon and 3 the solved icon, as
    	 * chosen in getView.
    	 */
    	public int _nState			= 0;
    	public String _leftTitle	= "";
    	public String _rightTitle	= "";
    	public CProblem _prob		= null;
    	
    	ListItem(int nkey, int nState, String left, String right, CProblem prob)
    	{
    		this._nKey = nkey;
    		this._nState = nState;
    		_leftTitle = left;
    		_rightTitle = right;
    		_prob = prob;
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
    		// Reuses an existing cell when one is given and inflates a new one only when none is
    		// offered.
    		if(convertView == null)
    		{
	    		int res 		= R.layout.cproblemsview_cell;
	    		convertView 	= mInflater.inflate(res, parent, false);
    		}
    		
    		ListItem item = (ListItem)getItem(position);
    		
    		ImageView stateImg = (ImageView)convertView.findViewById(R.id.cproblemsview_img);
    		// Values other than 1 to 3 set no icon, so a recycled cell keeps the icon it showed
    		// before.
    		switch(item._nState)
    		{
    			case 1: { stateImg.setBackgroundDrawable( getResources().getDrawable(R.drawable.i_unsolved)); break; }
    			case 2: { stateImg.setBackgroundDrawable( getResources().getDrawable(R.drawable.i_solving)); break; }
    			case 3: { stateImg.setBackgroundDrawable( getResources().getDrawable(R.drawable.i_solved)); break; }
    		}
    		
    		TextView leftTitle = (TextView)convertView.findViewById(R.id.cproblemsview_lefttitle);
    		leftTitle.setText(item._leftTitle);
    		
    		TextView rightTitle = (TextView)convertView.findViewById(R.id.cproblemsview_righttitle);
    		rightTitle.setText(item._rightTitle);
    		

    		// The filled cell is passed to the base adapter's getView, and that result is
    		// returned.
    		return super.getView(position, convertView, parent);
    	}
    }
}
