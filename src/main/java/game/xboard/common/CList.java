/*
 * Wraps one ListView that fills this layout and keeps its rows in m_arItem, an ArrayList that the
 * inner MultiAdapter reads directly for its count and items. addList, remove and RemoveAll change
 * m_arItem and then either rebind the adapter or notify it, so the ListView refreshes. A row click
 * normally reaches onItemClick, which stores the clicked item for GetSelectItem.
 * SetListClickListener replaces that handler on the ListView, and after that m_SelItem is no
 * longer updated. Touch listeners can be swapped on the ListView itself or attached to each row
 * view as getView returns it.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class CList extends LinearLayout 
											implements 
											AbsListView.OnScrollListener,
											AdapterView.OnItemClickListener ,
											View.OnTouchListener,
											View.OnClickListener
											{

	protected Context m_parent = null;
	protected View m_selView = null;		// 선택된 View
	protected ListView m_list = null;
	/**
	 * Set only by onItemClick from the clicked position, and it keeps its last value after rows
	 * are removed.
	 */
	protected Object m_SelItem = null;		// List 선택된 item
	protected ArrayList<Object> m_arItem = null;
	protected MultiAdapter m_Adapter = null;

	/// 이벤트 콜백
	public AdapterView.OnItemClickListener m_parentOnItemClickListener = null;
	public OnClickListener 		m_parentOnClickListener = null;
	public OnTouchListener 	m_ListOnTouchListener = null;		// 개별 리스트에 리스너를 받아서 
	/**
	 * Not attached to the ListView; getView puts it on each row view the adapter returns.
	 */
	public OnTouchListener 	m_ListInViewOnTouchListener = null;
	

	public CList(Context context) {
		super(context);
		initGUI(context);
	}
	public CList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	void initGUI(Context context)
	{
		m_parent = context;
		
		// 메인 설정
		setBackgroundColor(0x50ff60ff);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	
		m_list = new ListView(context);
		m_arItem = new ArrayList<Object>();
		m_Adapter = new MultiAdapter(context, m_arItem, this);
		m_list.setAdapter(m_Adapter);
		m_list.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_list.setBackgroundColor(0xffffffff);
		
		m_list.setDivider(new ColorDrawable(0x50ababab));
		m_list.setDividerHeight(1);
		// Registering this as the item click listener is what fills m_SelItem; a later
		// SetListClickListener overrides it.
		m_list.setOnItemClickListener(this);
    	m_list.setOnTouchListener(this);
    	addView(m_list);
	}
	
	public void SetAdapter(MultiAdapter ap)
	{
		m_Adapter = ap;
	}
	// 모두 삭제 
	public void RemoveAll()
	{
		if (m_arItem == null || m_Adapter == null) {
			System.out.println("CList::SetGameViewList - No Create Start");
			return ;
		}
		m_arItem.clear();					
		// Setting the adapter again makes the ListView rebuild its rows from the now empty array.
		m_list.setAdapter(m_Adapter);
	}
	
	public void remove(int idx)
	{
		if (m_arItem == null || m_Adapter == null) {
			System.out.println("CList::SetGameViewList - No Create Start");
			return ;
		}
		// Uses the index overload of ArrayList.remove, which throws IndexOutOfBoundsException when
		// idx is outside 0 to size minus one.
		m_arItem.remove(idx);					
		m_Adapter.notifyDataSetChanged();
	}

	public int GetCount()
	{
		if (m_arItem != null && m_Adapter != null) {
			return m_arItem.size();
		} 
		
		System.out.println("CList::GetCount - No Create Start");
		// -1 marks the not-created case, so callers can tell it apart from an empty list, which
		// returns 0.
		return -1;
	}

	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
     {
	 }
     public void onScrollStateChanged(AbsListView view, int scrollState) 
     {
    	   	    
    }
     
    public void  SetOnClickListener( OnClickListener _lis )
	{
		m_parentOnClickListener = _lis;
	}
    public void SetListClickListener(AdapterView.OnItemClickListener _lis)
    {
    	if (_lis == null || m_list == null) {
    		System.out.println("CList:SetListBtnListener Set Error");
    		return ;
    	}
    	m_parentOnItemClickListener = _lis;
 		// Replaces this CList as the ListView's item click handler, so onItemClick stops running
 		// and GetSelectItem keeps its old value.
 		m_list.setOnItemClickListener(m_parentOnItemClickListener);
	}
    public void SetListTouchListener(OnTouchListener _lis)
    {
    	if (_lis == null || m_list == null) {
    		System.out.println("SetListTouchListener Set Error");
    		return ;
    	}
    	m_ListOnTouchListener = _lis;
 		m_list.setOnTouchListener(m_ListOnTouchListener);
	}
    public void SetListInViewTouchListener(OnTouchListener _lis)
    {
    	if (_lis == null || m_list == null) {
    		System.out.println("SetListTouchListener Set Error");
    		return ;
    	}
    	m_ListInViewOnTouchListener = _lis;
	}
    
    // 선택된 아이템
  	public Object GetSelectItem()
  	{
  		return m_SelItem;
  	}
  	public Object GetSelectItem1()
  	{
  		// Asks the ListView for its own selected item, which follows focus or keyboard selection
  		// and can differ from the clicked item in m_SelItem.
  		return m_list.getSelectedItem();
  	}
  	// 아이템을 추가하고 마지막 아이템의 인덱스를 돌려준다.
  	public int addList(Object obj)
    {
    	if ( m_list == null || m_Adapter == null) {
    		System.out.println("AddList - No Create Start");
    		return -1;
    	}
		
		m_arItem.add(obj);
		m_list.setAdapter(m_Adapter);
		
		// Index of the last element after the add; for example, two items before the call gives 2.
		int length =  m_arItem.size() - 1;
		m_list.invalidateViews();
				
		return length;
    }
    public int addList(int index, Object obj)
    {
    	if ( m_list == null || m_Adapter == null) {
    		System.out.println("AddList - No Create Start");
    		return -1;
    	}
		
		m_arItem.add(index, obj);
		m_list.setAdapter(m_Adapter);
		
		// This is still the last index, not index: adding at 0 into a list of 3 returns 3 while
		// obj sits at 0.
		int length =  m_arItem.size() - 1;
		m_list.invalidateViews();
			
		return length;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// 어댑터뷰에서 리스트를 선택했을때,
    	
    	m_SelItem = m_list.getItemAtPosition(position); 	
    }

    public boolean onTouch(View v, MotionEvent event) {
		return false;
     }

    public void onClick(View v) {
    	if (m_parentOnClickListener != null) {
    		// Forwards the click unchanged when a parent listener was set; otherwise the click is
    		// ignored.
    		m_parentOnClickListener.onClick(v);
    	}
    }
    /*
     * 사용자 정의 생성 리스트 어댑터
     */
    public class MultiAdapter extends BaseAdapter { 

        protected LayoutInflater mInflater;
		protected Context m_parent = null;
		protected CList m_parentList = null;
		
        public MultiAdapter(Context context, ArrayList<Object> arItem, CList list) { 

            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            m_parent = context;
            m_parentList = list;
        } 
        
        public int getCount() { 
            // Reads the enclosing CList's m_arItem rather than a field of its own.
            return  m_arItem.size(); 
        }        
        public Object getItem(int position) { 
                return m_arItem.get(position); 
        } 
        public long getItemId(int position) { 
                return position; 
        } 
     
        // 전달된 뷰에 리스트 내부 터치 리스너만 연결한다.
        public View getView(int position, View convertView, ViewGroup parent) { 
        	// No row view is inflated here; the view passed in is returned as is, apart from the
        	// touch listener below.
        	View v = convertView;

            if (m_ListInViewOnTouchListener != null) {
            	v.setOnTouchListener(m_ListInViewOnTouchListener);
            }

        	return v;
        } 
        
        // 국기 리소스 : drawable/nflag%d
        int GetFlagResID(int num)
        {
        	// Looks up the drawable named nflag followed by num in the game.xboard package, so num
        	// 5 gives nflag5; getIdentifier returns 0 when no such resource exists.
        	int resId = m_parent.getResources().getIdentifier("nflag"+num,"drawable","game.xboard");
        	return resId;
        }
    } 
	

	
}
