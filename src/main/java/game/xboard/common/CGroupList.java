/*
 * Shows objects sorted into named groups in an ExpandableListView whose groups cannot be
 * collapsed. ListItemPack holds the data: every group name in first-added order, a map from each
 * name to its children, and useGroups, the non-empty groups in that same order. GroupMultiAdapter
 * reads only useGroups, so adapter group positions are positions in useGroups and empty groups are
 * not shown. The outer remove methods change the pack, re-set the adapter and re-expand every
 * group. A child click stores the clicked object for GetSelectItem until an outside child listener
 * replaces that handler.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class CGroupList  extends LinearLayout implements OnScrollListener , OnChildClickListener , OnClickListener
	{

		Context          m_parent = null ;
		
		View             m_selView = null ;
	
		protected   ExpandableListView m_glist  = null ;
		protected   GroupMultiAdapter  m_GroupAdapter = null ;
		
		/**
		 * Holds the object of the last clicked child; onChildClick sets it, RemoveAll clears it,
		 * and it is null until the first click.
		 */
		protected   Object            m_SelItem = null ;
		
		public      ListItemPack m_itemPak = null ;
		
		/**
		 * Set by SetChildClickListListener, which also installs it on the list in place of this
		 * class's own handler.
		 */
		public    OnChildClickListener    m_parentChildClickListener = null ;
		/**
		 * onClick forwards the clicked view to this listener; while it is null, clicks are
		 * ignored.
		 */
		public    OnClickListener         m_parentOnClickListener = null ;
		public    OnTouchListener         m_ListOnTouchListener = null ;
		public    OnTouchListener         m_ListInViewOnTouchListener = null ;
	
		/*********************************************************************************************************/
		public 	class    ListItemPack
		{
			/**
			 * Every group name ever added, in first-added order; neither remove method takes a
			 * name out of this list, even when its children run out.
			 */
			public   ArrayList< String >                                   groups   	= new ArrayList<String>() ;
			public   HashMap<String , ArrayList<Object>>   mapGroup 	= new HashMap<String, ArrayList<Object>>() ;
			/**
			 * Rebuilt from groups by each AddList and keeps only names with at least one child, so
			 * its order follows groups. For example, groups A, B, C with B empty give A, C, so
			 * adapter position 1 shows C.
			 */
			public   ArrayList<String>     								useGroups = new ArrayList<String>() ;
			
    		/**
    		 * A new name is appended to groups even when _item is null, which creates a hidden,
    		 * empty group. An existing name reuses its list, so adding to it does not move the
    		 * group.
    		 */
    		public 	 void			AddList( String _group , Object _item )
    		{ 
    			if ( groups.size() == 0 ) 
    			{
    			}
    			
    			ArrayList<Object> ch = null ;
    			if ( mapGroup.containsKey( _group ) == false )
    			{
    				groups.add( _group ) ;
    				ch = new ArrayList<Object>() ;
    				mapGroup.put( _group , ch ) ;
    			}
    			else
    			{
    				ch = (ArrayList<Object>) mapGroup.get( _group ) ;
    			}
    			
    			if ( _item != null )
    				ch.add( _item ) ;
    			
    			// A full rebuild runs on every add. It also brings back a group emptied by remove
    			// once that group has children again, at its original place.
    			useGroups.clear() ;
    			for ( int i = 0 ; i < groups.size() ; i++ )
    			{
    				String key = ((String)groups.get( i )).toString() ;
    				if ( mapGroup.containsKey( key ) == true )
    				{
    					ArrayList<Object> tmpCh = (ArrayList<Object>)mapGroup.get( key ) ;
    					if ( tmpCh.size() > 0 )
    						useGroups.add( key ) ;
    				}
    			}    			
    		}

    		
    		public 	 void			AddList( String _group , Object _item , int _pos )
    		{ 
    			if ( groups.size() == 0 ) 
    			{
    			}
    			
    			ArrayList<Object> ch = null ;
    			if ( mapGroup.containsKey( _group ) == false )
    			{
    				groups.add( _group ) ;
    				ch = new ArrayList<Object>() ;
    				mapGroup.put( _group , ch ) ;
    			}
    			else
    			{
    				ch = (ArrayList<Object>) mapGroup.get( _group ) ;
    			}
    			
    			// A _pos at or past the end puts the item first, not last: with 3 children, _pos 3
    			// or 5 inserts at index 0. A negative _pos is not caught, so ArrayList.add throws
    			// IndexOutOfBoundsException.
    			if ( ch.size() <= _pos )
    				_pos = 0 ;
    			
    			if ( _item != null )
    				ch.add( _pos , _item ) ;
    			
    			useGroups.clear() ;
    			for ( int i = 0 ; i < groups.size() ; i++ )
    			{
    				String key = groups.get( i ).toString() ;
    				if ( mapGroup.containsKey( key ) == true )
    				{
    					ArrayList<Object> tmpCh = (ArrayList<Object>)mapGroup.get( key ) ;
    					if ( tmpCh.size() > 0 )
    						useGroups.add( key ) ;
    				}
    			}    			
    		}    		

    		/**
    		 * True for any name added since the last RemoveAll, including groups that are empty
    		 * and hidden.
    		 */
    		public 	 boolean		isGroup( String g )
    		{
    			return mapGroup.containsKey( g ) ;   			
    		}

    		public 	 int			GetChildSize( String g )
    		{
    			int cnt = 0 ;
    			if ( mapGroup.containsKey( g ) == false )
    				return 0 ;				
    			
    			ArrayList<Object> ch = (ArrayList<Object>) mapGroup.get( g ) ;
    			cnt = ch.size() ;
    			
    			return cnt ;
    		}
    		    		    		    		
    		/**
    		 * Matches by equals across all groups, empty ones included, and stops at the first
    		 * hit.
    		 */
    		public 	 boolean		isItem( Object item )
    		{
    			for ( int i = 0 ; i < groups.size() ; i++ )
    			{
    				String key = groups.get( i ).toString() ;
    				if ( mapGroup.containsKey( key ) == true )
    				{ 					
    					ArrayList<Object> list = (ArrayList<Object>) mapGroup.get( key ) ;
    					if ( list.contains( item ) == true )
    						return true ;
    				}    					
    			}
    			return false ;
    		}
    		
    		/**
    		 * Removes only the first match; a group left empty leaves useGroups.
    		 */
    		public 	 boolean		remove( Object item )
    		{
    			for ( int i = 0 ; i < groups.size() ; i++ )
    			{
    				String key = groups.get( i ).toString() ;
    				if ( mapGroup.containsKey( key ) == true )
    				{					
    					ArrayList<Object> list = (ArrayList<Object>) mapGroup.get( key ) ;
    					
    					if ( list.remove( item ) == true )
    					{
    						if ( list.isEmpty() ) useGroups.remove( key ) ;
    						return true ;
    					}
    				}
    			}
    			
    			return false ;
    		}
    		
    		/**
    		 * An idx out of range throws IndexOutOfBoundsException; an unknown group returns null.
    		 * A group left empty leaves useGroups here too.
    		 */
    		public 	 Object			remove( String group , int idx )
    		{
    			if ( mapGroup.containsKey( group ) )
    			{
    				ArrayList<Object>	list = (ArrayList<Object>)mapGroup.get( group ) ;
    				Object obj = list.remove(idx) ;
    				if ( list.isEmpty() ) useGroups.remove( group ) ;
    				if ( obj != null )
    					return obj ;
    			}
    			
    			return null ;
    		}

    		public 	 void			RemoveAll()
    		{
    			groups.clear() ;
    			mapGroup.clear() ;
    			useGroups.clear() ;
    		} 		

    		/**
    		 * Gives the adapter group position of a name, which is its index in useGroups, or -1
    		 * when the name is unknown or its group is empty.
    		 */
    		public   int   GetUserGroupPos( String groupName )
    		{
    			for ( int i = 0 ; i < useGroups.size() ; i++ )
    			{
    				String val = useGroups.get( i ).toString() ;
    				
    				if ( val.equals( groupName ) == true )
    					return i ;
    			}
    			
    			return -1 ;
    		}     				
		}
		
		/*********************************************************************************************************/
		public  class GroupMultiAdapter extends BaseExpandableListAdapter 
		{
			protected   Context         m_parent = null ;
			protected   CGroupList      m_parentList = null ;
			protected    LayoutInflater mInflater;
			/**
			 * The same pack object as the outer m_itemPak, not a copy; the outer remove methods
			 * re-set the adapter after changing it.
			 */
			protected    ListItemPack    arSrc ;
	
			public GroupMultiAdapter( Context context, ListItemPack arItem , CGroupList list ) 
			{ 
				mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ); 
				arSrc = arItem; 
	
				m_parent = context ;
				m_parentList = list ;
			}

			/////////////////////////////////////////////////////////////////////////////////////////
			public Object getChild( int groupPosition, int childPosition ) 
			{
				// groupPosition indexes useGroups, not groups; a position at or past
				// useGroups.size() throws IndexOutOfBoundsException.
				String key = (String)arSrc.useGroups.get( groupPosition ) ;
				ArrayList<Object> ch = arSrc.mapGroup.get( key ) ;
				
				return ch.get( childPosition ) ;
			}

			/////////////////////////////////////////////////////////////////////////////////////////
			public long getChildId( int groupPosition, int childPosition ) 
			{
				return childPosition;
			}

			/////////////////////////////////////////////////////////////////////////////////////////
			public int getChildrenCount( int groupPosition ) 
			{
				String key = (String)arSrc.useGroups.get( groupPosition ) ;
				
				ArrayList<Object> ch = arSrc.mapGroup.get( key ) ;
				
				return ch.size() ;
			}
			
			/**
			 * Builds a TextView that fills its row, is indented 36 pixels and starts out GONE.
			 */
			public TextView getGenericView()
			{
				// Layout parameters for the ExpandableListView
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT );
	
				TextView textView = new TextView(m_parent);
				textView.setLayoutParams(lp);
				// Center the text vertically
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// Set the text starting position
				textView.setPadding( 36 , 0, 0, 0);
				textView.setVisibility( View.GONE );
				return textView;
			}
			
	        /////////////////////////////////////////////////////////////////////////////////////////
			@Override
			public View getGroupView( int groupPosition, boolean isExpanded,  View convertView, ViewGroup parent ) 
			{
				int res = R.layout.grouplist ;				
					
				// a header collapsed for an untitled group is not reused, it is inflated again
				if ( convertView == null || convertView.getTag( R.id.grouplist_frame ) != null )
				{
					convertView = mInflater.inflate( res, parent , false ) ;
				}
				
				TextView gtext = (TextView) convertView.findViewById( R.id.grouplist_title );
				FrameLayout fLayer = (FrameLayout) convertView.findViewById( R.id.grouplist_frame );
				
				// getGroup returns the name string from useGroups, so the title is the group name
				// itself.
				gtext.setText( (String)getGroup( groupPosition ).toString() );
				

				
				// a group without a title gets a collapsed, transparent header
				if ( gtext.getText().toString().length() == 0 )
				{
					// Height 1 on both the frame and the row hides the header while keeping it a
					// real row. The tag marks the view so the check above never reuses it for a
					// titled group.
					int height = 1 ;
					ViewGroup.LayoutParams p1 = (ViewGroup.LayoutParams)fLayer.getLayoutParams();
					p1.height = height ;
					fLayer.setLayoutParams( p1 );

	                      
					ViewGroup.LayoutParams p2 = (ViewGroup.LayoutParams)convertView.getLayoutParams();
					p2.height = height ;
					convertView.setLayoutParams( p2 );					
					convertView.setBackgroundColor( 0 );
					convertView.setTag( R.id.grouplist_frame , Boolean.TRUE );
				}
				
				// Set again on every bind, so reused rows pick up the current listener.
				if ( m_ListInViewOnTouchListener != null )
				{
					convertView.setOnTouchListener( m_ListInViewOnTouchListener ) ;
				}	
				
				return convertView;
			}

	        ///////////////////////////////////////////////////////////////////////////////////////
			@Override
			public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent ) 
			{
				if ( m_ListInViewOnTouchListener != null )
				{
					convertView.setOnTouchListener( m_ListInViewOnTouchListener ) ;
				}	
				
			    return convertView;
			}
			
			@Override
			public Object getGroup(int groupPosition) 
			{
				return arSrc.useGroups.get( groupPosition ) ;
			}
			
			@Override
			public int getGroupCount() 
			{
				// Counts only non-empty groups.
				return arSrc.useGroups.size() ;
			}
			
			@Override
			public long getGroupId(int groupPosition) 
			{
				return groupPosition ;
			}
	
			@Override
			public boolean isChildSelectable(int parent, int child) 
			{
				return true ;
			}
	
			@Override
			public boolean hasStableIds()
			{
				return true ;
			}

		    int   GetDiptoPx( int dip )
			{
				if ( m_parent == null ) return 0 ;
			
				int tmpDip = dip;
				int px = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, tmpDip, m_parent.getResources().getDisplayMetrics() );
				return px;
			}    
			
			/**
			 * Looks up a drawable named nflag followed by the number in package game.xboard; for
			 * example, 7 gives nflag7. getIdentifier returns 0 when no such drawable exists.
			 */
			public		int			GetFlagResID( int num )
			{
				String StrFlag = "nflag" + num ;
				int id = m_parent.getResources().getIdentifier( StrFlag , "drawable" , "game.xboard" );
				return id ;
			}
			
		}
		
		/*********************************************************************************************************/
		public CGroupList( Context context ) 
		{
			super( context );
			
			initGUI( context );
		}
	
		public CGroupList( Context context, AttributeSet attrs ) 
		{
			super( context, attrs);
	
			initGUI( context ) ;
		}
	

	
		/**
		 * The pack is created before the adapter, which keeps a reference to it. The same pack
		 * then lasts for the life of the view, since RemoveAll only clears it.
		 */
		void    initGUI( Context context )
		{

			m_parent = context ;
			
			setBackgroundColor( 0x50ffffff );
			setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) ) ;
			
			//////////////////////////////////////////////////////////////////////////////////////////////////////
			m_itemPak = new ListItemPack() ;
			 
			m_glist = new ExpandableListView( context );
			
			m_GroupAdapter = new GroupMultiAdapter( context , m_itemPak , this );
			m_glist.setAdapter( m_GroupAdapter );			
			m_glist.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ) ) ;
			
			m_glist.setBackgroundColor( 0xffffffff ) ;
			m_glist.setChildDivider( new ColorDrawable( 0x50BEBEBE ) );
			
			m_glist.setAddStatesFromChildren( false );
			// Removes the default expand arrow, which has no use because groups never collapse.
			m_glist.setGroupIndicator(null);
			
			
			m_glist.setOnGroupClickListener( new OnGroupClickListener() 
			{
				  @Override
		            public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id ) 
				  {
		                // consume group clicks so groups cannot be collapsed
		                return true ;
		            }
			});

			m_glist.setOnScrollListener( new OnScrollListener(){

				@Override
				public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
				{
					// Stores the flat position of the first visible row, counting both group
					// headers and children; getCurScrollSiz returns this value.
					_curScrollSiz = firstVisibleItem ;

				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
					switch( scrollState )
					{
						case	OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:					
								break ;
					}
					
				}

	
				
			}) ;
	
			// The pack is still empty at this point, so getCount is 0 and this loop expands
			// nothing.
			int groupCount = m_glist.getCount() ;
			for (int i=0; i<groupCount; i++) 
			{	
					m_glist.collapseGroup(i);
					m_glist.expandGroup(i);
			}
			
			m_glist.setCacheColorHint( 0xffffffff  );
			// This class handles child clicks until SetChildClickListListener installs another
			// handler.
			m_glist.setOnChildClickListener( this );
			
			addView( m_glist );
		}
	
		/**
		 * itemPos is a flat row position, counting group headers and children, in the same units
		 * the scroll listener stores.
		 */
		public    void    setScrollPosToItemPos( int itemPos )
		{
			ListView view = getListView() ;
			view.setSelectionFromTop( itemPos, 0);
		}
		
		public    ListView    getListView() 
		{
			return m_glist ;
		}
	
		public    boolean     isGroup( String g )
		{
			if ( m_itemPak != null )
				return m_itemPak.isGroup( g ) ;
			return false ;
		}
		
		public    void    RemoveAll()
		{
			if ( m_itemPak == null  ||  m_GroupAdapter == null )
			{
				System.out.println( "CList::SetGameViewList - No Create Start" ) ;
				return ;
			}
			
			// The selection is dropped because its object leaves the pack, and the adapter is
			// re-set so the list rebuilds from the now empty pack.
			m_SelItem = null ;
			m_itemPak.RemoveAll() ;
			m_glist.setAdapter( m_GroupAdapter );  
		}

		public		boolean		isItem( Object obj )
		{
			return m_itemPak.isItem( obj ) ;
		}
		
		public		boolean		remove( Object obj )
		{
			boolean bon = m_itemPak.remove( obj ) ;

			// Re-setting the adapter collapses every group, so getCount then equals the group
			// count and the loop re-expands each group. groupCount is read once, before expansion
			// adds child rows to getCount.
			m_glist.setAdapter( m_GroupAdapter );  
			int groupCount = m_glist.getCount() ;
			for (int i=0; i<groupCount; i++) 
			{	
					m_glist.collapseGroup(i);
					m_glist.expandGroup(i);
			}
			
			m_glist.invalidateViews() ;
			
			return bon ;
		}
		
		public 	 Object			remove( String group , int idx )
		{
			// Uses the same refresh as remove(Object); an out-of-range idx throws inside the pack
			// before the list is touched.
			Object obj = m_itemPak.remove( group , idx ) ;
			m_glist.setAdapter( m_GroupAdapter );  
			int groupCount = m_glist.getCount() ;
			for (int i=0; i<groupCount; i++) 
			{	
					m_glist.collapseGroup(i);
					m_glist.expandGroup(i);
			}
			
			m_glist.invalidateViews() ;
			
			return obj ;
		}

		/////////////////////////////////////////////////////////////////////////////////////////////////////////////		
	/*********************************************************************************************************/

	
	
		protected     int     _curScrollSiz = 0 ;
		@Override
		public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
		{
		}
		/**
		 * Flat position of the first visible row at the last scroll event, or 0 before any scroll.
		 */
		public    int   getCurScrollSiz()
		{
			return _curScrollSiz ;
		}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		switch( scrollState )
		{
			case	OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:					
				break ;
		}
		
	}

	
	public	void	SetChildClickListListener( OnChildClickListener _lis )
	{
		m_parentChildClickListener = _lis ;
		 // Replaces this class as the list's child handler, so onChildClick stops running and
		 // GetSelectItem keeps returning its last value.
		 m_glist.setOnChildClickListener( m_parentChildClickListener );  
	}
	

	public	void	SetListBtnListener( OnClickListener _lis )
	{
		m_parentOnClickListener = _lis ;
	}
	
	public	void	SetListTouchListener( OnTouchListener _lis )
	{
		// A null listener or a missing list is rejected with a log line, and the current listener
		// stays in place.
		if ( _lis == null  || m_glist == null )
		{
			System.out.println( "SetListTouchListener Set Error" ) ;
			return ;
		}
		
		m_ListOnTouchListener = _lis ;
		m_glist.setOnTouchListener( m_ListOnTouchListener ) ;
	}	
	
	// the listener is attached to each group and child view by the adapter
	public	void	SetListInViewTouchListener( OnTouchListener _lis )
	{
		if ( _lis == null  || m_glist == null )
		{
			System.out.println( "SetListTouchListener Set Error" ) ;
			return ;
		}
		
		// The listener is only stored here and takes effect when the adapter next binds a row.
		m_ListInViewOnTouchListener = _lis ;
	}	
	
	public   void    SetMovePos( String groupName )
	{
		// The name is mapped to an adapter position first; an unknown or empty group leaves the
		// selection unchanged.
		int val = m_itemPak.GetUserGroupPos( groupName ) ;
    	if  ( val != -1 )
    		SetMovePos( val ) ;
	}
	
	public   void    SetMovePos( int groupPos )
	{
		// groupPos is a position in useGroups, as returned by GetUserGroupPos.
		if ( m_glist != null )
			m_glist.setSelectedGroup( groupPos );
	}
	
	public   int     getIndexByLvl( String lvl )
	{
		// Returns -1 for a name that is not among the shown groups.
		int val 	= m_itemPak.GetUserGroupPos( lvl ) ;
		
		return val ;
	}
	
	@Override
	public    void    onClick( View v ) 
	{
		if ( m_parentOnClickListener != null )
			m_parentOnClickListener.onClick( v );
		
	}
	
	public  Object   GetSelectItem()
	{
		return m_SelItem ;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id ) 
	{
		// Returning false leaves the click unconsumed, so the list's default click handling still
		// runs.
		m_SelItem = m_GroupAdapter.getChild( groupPosition, childPosition ) ;
		
		return false ;
	}	
	
	
}
