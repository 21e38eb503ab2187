/*
 * Shows objects in named groups inside an ExpandableListView whose groups stay expanded.
 * ListItemPack holds the data: group names in first-added order, a map from each name to its
 * items, and the subset of non-empty groups. GroupMultiAdapter reads that subset by position as
 * the list's groups. Removals go through this class, which resets the adapter and re-expands the
 * groups so children stay visible, and group taps are consumed so nothing collapses. A child click
 * records the tapped object as the selection, and click and touch listeners from the owner are
 * forwarded or attached to the rows.
 */
package game.xboard.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import game.xboard.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CGroupList extends LinearLayout implements OnScrollListener,ExpandableListView.OnChildClickListener ,View.OnClickListener{

	// Vars
	Context _parent = null;
	View _selView = null;
	
	// List 
	protected ExpandableListView _glist = null;
	
	// Adapter
	protected GroupMultiAdapter _groupAdapter = null;
	
	// cur Sel Item
	protected Object _selItem = null;

	//Classes
	public ListItemPack _itemPak = null;
	
	//Listeners
	public OnChildClickListener _parentChildClickListener = null;
	/**
	 * Called from onClick below when set.
	 */
	public OnClickListener _parentOnClickListener = null;
	public OnTouchListener _listOnTouchListener = null;
	/**
	 * Attached by the adapter to each group and child row as it is handed out, unlike
	 * _listOnTouchListener, which goes on the list itself.
	 */
	public OnTouchListener _listInViewOnTouchListener = null;
	/**
	 * Flattened row position of the first visible row, updated by the anonymous scroll listener
	 * set in initGUI.
	 */
	protected int _curScrollSiz = 0;
	
	// ////////////////////////////////////////////////////////////////////////////////
	// Construction 
	public CGroupList(Context context) {
		super(context);
		initGUI(context);
	}

	public CGroupList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(Context context) {
		_parent = context;

		this.setBackgroundColor(0x50FF60FF);
	    this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

	    // The pack is created before the adapter because the adapter holds on to this same
	    // instance.
	    _itemPak= new ListItemPack();
	    
		_glist = new ExpandableListView(context);
		_groupAdapter = new GroupMultiAdapter(context,_itemPak,this);
		_glist.setAdapter(_groupAdapter);
		_glist.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		_glist.setBackgroundColor(0xFFFFFFFF);
		_glist.setChildDivider(new ColorDrawable(0x50ABABAB));
		_glist.setAddStatesFromChildren(false);
	    _glist.setGroupIndicator(null);
	    // Group headers do not collapse on click
	    _glist.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				  // Returning true consumes the tap, so the list never collapses or expands a
				  // group on click.
				  return true;
			}
		}); 
	    _glist.setOnScrollListener(new OnScrollListener() {
	    	 
	        @Override
	        public void onScrollStateChanged(AbsListView view,int scrollState) {
	            switch (scrollState) {
	              case OnScrollListener.SCROLL_STATE_FLING:
	              {
	            	  break;
	              }
	              case OnScrollListener.SCROLL_STATE_IDLE:
	              {
	            	  break;
	              }
	              case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	              {
	                  break;
	              }
	        }
	        }
	 
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	          // _glist reports scrolling to this anonymous listener, not to the class's own
	          // onScroll, so this is where _curScrollSiz is kept.
	          _curScrollSiz = firstVisibleItem;
	        }
	    });
	    
	    // The pack is still empty here, so the count is 0 and the loop does nothing; the same
	    // collapse-then-expand loop after each removal keeps the groups open.
	    int groupCount = _glist.getCount();
	    for (int i=0; i < groupCount; i++) {
	            _glist.collapseGroup(i);
	            _glist.expandGroup(i);
	    }
	    
	    _glist.setCacheColorHint(0xFFFFFFFF);
		// Registers this view for child clicks, which records the selection in onChildClick until
		// setChildClickListListener replaces it.
		_glist.setOnChildClickListener(this);
	    addView(_glist);
	}

	public void setScrollPosToItemPos( int itemPos) {
		// The position counts flattened rows, groups and children together; offset 0 puts that row
		// at the top edge.
		this.getListView().setSelectionFromTop(itemPos,0);
	}

	public ListView getListView() {
		return _glist;
	}

	public boolean isGroup( String g) {
		// Also true for a group added with a null item or emptied by removals, because its name
		// stays in the map even when it is not shown.
		if(_itemPak!=null) return _itemPak.isGroup(g);
		return false;
	}
	
	public void removeAll() {
		if (_itemPak != null && _groupAdapter!=null) {
			_selItem = null;
			_itemPak.removeAll();
			// Setting the same adapter again makes the list re-read the now empty pack.
			_glist.setAdapter(this._groupAdapter);
		} else {
			System.out.println("CList::SetGameViewList - No Create Start");
		}		
	}


	public boolean isItem( Object obj) {
		return _itemPak.isItem(obj);
	}
	
	public boolean remove( Object obj) {
		// setAdapter rebuilds the list and drops its expanded state, which is why the re-expand
		// loop follows.
		boolean bon = _itemPak.remove(obj);
		_glist.setAdapter(this._groupAdapter);
	    int groupCount = _glist.getCount();
	    for (int i=0; i < groupCount; i++) {
	            _glist.collapseGroup(i);
	            _glist.expandGroup(i);
	    }
		_glist.invalidateViews();	
	    return bon;
	}
	
	
	
	@Override public void invalidate() {
		super.invalidate();
		// Also rebuilds the list's row views, so a plain invalidate() refreshes visible items.
		if(_glist!=null) _glist.invalidateViews();
	}
	
	public Object remove( String group,int idx) {
		// Throws if idx is outside the group's items; returns null for an unknown group.
		Object obj = _itemPak.remove(group,idx);
		_glist.setAdapter(this._groupAdapter);
		int groupCount = _glist.getCount();
		for (int i = 0; i < groupCount; i++) {
			_glist.collapseGroup(i);
			_glist.expandGroup(i);
		}
		_glist.invalidateViews();
		return obj;
	}
	
	@Override public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	public int getCurScrollSiz() {
		return _curScrollSiz;
	}
	
	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING: {
			break;
		}
		case OnScrollListener.SCROLL_STATE_IDLE: {
			break;
		}
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
			break;
		}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Button Event
	public void setChildClickListListener(
			ExpandableListView.OnChildClickListener lis) {
		_parentChildClickListener = lis;
		// This replaces the view itself as the list's child-click listener, so onChildClick below
		// stops updating the selected item.
		_glist.setOnChildClickListener(_parentChildClickListener);
	}

	public void setListBtnListener(OnClickListener lis) {
		_parentOnClickListener = lis;
	}

	public void setListTouchListener(OnTouchListener lis) {
		// A null listener is refused with a console message, and the current one is kept.
		if(lis==null||_glist==null) {
			System.out.println("SetListTouchListener Set Error");
			return;
		}
		_listOnTouchListener = lis;
		_glist.setOnTouchListener(_listOnTouchListener);
	}
	
	public void setListInViewTouchListener( OnTouchListener lis) {
		if(lis==null||_glist==null) {
			System.out.println("SetListTouchListener Set Error");
			return;
		}
		// Only stored here; the adapter attaches it to rows as they are next built, so rows
		// already on screen keep what they had.
		_listInViewOnTouchListener = lis;
	}
	
	public void setMovePos( String groupName) {
		// -1 means the group is unknown or has no items, so no move is made.
		int val = _itemPak.getUserGroupPos(groupName);
		if(val!=-1) setMovePos(val);
	}
	
	public void setMovePos( int groupPos) {
		// groupPos indexes the shown, non-empty groups, not every group ever added.
		if(_glist!=null) _glist.setSelectedGroup(groupPos);
	}
	
	public int getIndexByLvl( String lvl) {
		int val = _itemPak.getUserGroupPos(lvl);
		return val;
	}

	public Object getSelectItem() {
		return _selItem;
	}

	@Override public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		// The child is looked up through the adapter, so groupPosition is a position among
		// non-empty groups; returning false leaves default click handling in place.
		_selItem = _groupAdapter.getChild(groupPosition, childPosition);
		return false;
	}

	@Override public void onClick(View v) {
		if(_parentOnClickListener!=null) _parentOnClickListener.onClick(v);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Item storage
	public class ListItemPack {
		/**
		 * Every group name in first-added order; entries leave only in removeAll, even after all
		 * their items are gone.
		 */
		private ArrayList<String> _groups = new ArrayList<String>();
		private HashMap<String, ArrayList<Object>> _mapGroup = new HashMap<String, ArrayList<Object>>();
		/**
		 * Non-empty groups in _groups order; these are the adapter's groups, position for
		 * position.
		 */
		private ArrayList<String> _useGroup = new ArrayList<String>();

		public ArrayList<String> getUseGroups() {
			return _useGroup;
		}

		public HashMap<String, ArrayList<Object>> getMapGroup() {
			return _mapGroup;
		}

		public void addList(String group, Object item) {
			ArrayList<Object> ch = null;

			// A new name is appended to _groups, so groups appear in the order they were first
			// added.
			if (!_mapGroup.containsKey(group)) {
				_groups.add(group);
				ch = new ArrayList<Object>();
				_mapGroup.put(group, ch);
			} else
				ch = _mapGroup.get(group);

			// A null item still creates the group, but the group stays hidden until it holds an
			// item.
			if (item != null)
				ch.add(item);
			// Rebuild the list of non-empty groups
			_useGroup.clear();
			// _useGroup is rebuilt from _groups, so a group emptied earlier returns at its old
			// place when refilled.
			for (int i = 0; i < _groups.size(); i++) {
				String key = _groups.get(i);
				if (_mapGroup.containsKey(key)) {
					ArrayList<Object> tmpCh = _mapGroup.get(key);
					if (tmpCh.size() > 0) {
						_useGroup.add(key);
					}
				}
			}
		}

		public void addList(String group, Object item,int pos) {
			ArrayList<Object> ch = null;

			if (!_mapGroup.containsKey(group)) {
				_groups.add(group);
				ch = new ArrayList<Object>();
				_mapGroup.put(group, ch);
			} else
				ch = _mapGroup.get(group);
			
			// An out-of-range pos inserts at the front, not the end: with 3 items, pos 3 or 5
			// becomes 0. A negative pos is passed on, and ArrayList.add throws.
			if(ch.size()<=pos) pos = 0;
			if (item != null)
				ch.add(pos,item);
			// Rebuild the list of non-empty groups
			_useGroup.clear();
			for (int i = 0; i < _groups.size(); i++) {
				String key = _groups.get(i);
				if (_mapGroup.containsKey(key)) {
					ArrayList<Object> tmpCh = _mapGroup.get(key);
					if (tmpCh.size() > 0) {
						_useGroup.add(key);
					}
				}
			}
		}		
		
		
		public boolean isGroup( String g) {
			return _mapGroup.containsKey(g);
		}
		
		public int getChildSize( String g) {
			int cnt = 0;
			if (!_mapGroup.containsKey(g)) {
				
			} else {
				ArrayList<Object> ch = _mapGroup.get(g);
				cnt = ch.size();
			}
			return cnt;
		}
		
		public boolean isItem( Object item) {
			for (int i = 0; i < _groups.size(); i++) {
				String key = _groups.get(i);
				if (_mapGroup.containsKey(key)) {
					ArrayList<Object> list = _mapGroup.get(key);
					if (list.contains(item))
						return true;
				}
			}
			return false;
		}
		
		public boolean remove(Object item) {
			// Only the first match is removed, searching groups in _groups order; an emptied group
			// leaves _useGroup but stays in _groups and the map.
			for (int i = 0; i < _groups.size(); i++) {
				String key = _groups.get(i);
				if (_mapGroup.containsKey(key)) {
					ArrayList<Object> list = _mapGroup.get(key);
					if (list.remove(item)) {
						if (list.isEmpty()) _useGroup.remove(key);
						return true;
					}
				}
			}
			return false;
		}
		
		public Object remove(String group, int idx) {
			if (_mapGroup.containsKey(group)) {
				ArrayList<Object> list = _mapGroup.get(group);
				// Throws IndexOutOfBoundsException for a bad idx; addList never stores null, so o
				// is the removed item.
				Object o = list.remove(idx);
				if(list.isEmpty()) _useGroup.remove(group);
				if(o!=null) return o;
			}
			return null;
		}

		public void removeAll() {
			_groups.clear();
			_mapGroup.clear();
			_useGroup.clear();
		}

		public int getUserGroupPos(String groupName) {
			// The index returned is a position among non-empty groups, matching the adapter's
			// group positions.
			for(int i=0;i<_useGroup.size();i++) {
				String val = _useGroup.get(i);
				if(val.equals(groupName)) return i;				
			}
			return -1;
		}
 
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Adapter
	public class GroupMultiAdapter extends BaseExpandableListAdapter {
		protected Context _parent = null;
		protected CGroupList _parentList = null;
		protected LayoutInflater _mInflater;
		protected ListItemPack _arSrc;

		public GroupMultiAdapter(Context context, ListItemPack arItem,CGroupList list) {
			_mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_arSrc = arItem;
			_parent = context;
			_parentList = list;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// groupPosition indexes _useGroup, so the group's items are fetched from the map under
			// that name.
			String key = _arSrc.getUseGroups().get(groupPosition);
			ArrayList<Object> ch = _arSrc.getMapGroup().get(key);
			return ch.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = _arSrc.getUseGroups().get(groupPosition);
			ArrayList<Object> ch = _arSrc.getMapGroup().get(key);
			return ch.size();
		}

		public TextView getGenericView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			TextView textView = new TextView(_parent);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// The left padding of 36 is raw pixels; the view starts GONE and takes no space until
			// it is made visible.
			textView.setPadding(36, 0, 0, 0);
			textView.setVisibility(View.GONE);
			return textView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
			int res = R.layout.grouplist;
            if (convertView == null) {
            	// Only a missing row is inflated; a recycled convertView is reused as it is.
            	convertView = _mInflater.inflate(res, parent, false);
            }
            
            TextView gtext = (TextView)convertView.findViewById(R.id.grouplist_title);
            FrameLayout fLayer = (FrameLayout)convertView.findViewById(R.id.grouplist_frame);
            gtext.setText(getGroup(groupPosition).toString());
            // Groups with an empty title are collapsed to a 1px header
            if(gtext.getText().toString().length()==0) {

            	ViewGroup.LayoutParams p = fLayer.getLayoutParams();
                p.height = 1;
            	fLayer.setLayoutParams(p);

            	p = convertView.getLayoutParams();
                p.height = 1;
            	convertView.setLayoutParams(p);

            	// A transparent background keeps the one-pixel header from drawing a coloured line
            	// between groups.
            	convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Set on every call, so a recycled row picks up the current listener.
            if(_parentList._listInViewOnTouchListener!=null) convertView.setOnTouchListener(_parentList._listInViewOnTouchListener);
            return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
	        // No child layout is built; the given convertView gets the in-view touch listener, if
	        // any, and is returned.
	        if(_parentList._listInViewOnTouchListener!=null) convertView.setOnTouchListener(_parentList._listInViewOnTouchListener);  
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return _arSrc.getUseGroups().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return _arSrc.getUseGroups().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are the positions returned by getGroupId and getChildId.
			return true;
		}

		public int getDiptoPx(int dip) {
			Resources r;
			int px;
			if (_parent == null)
				px = 0;
			else {
				r = _parent.getResources();
				px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip, r.getDisplayMetrics());
			}
			return px;
		}

	}

}
