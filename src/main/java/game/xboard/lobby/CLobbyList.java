/*
 * Expandable list of players grouped by rank. setGroup creates one empty group for each name in
 * lv, and addList puts each player into its group, reopening every group afterwards. A child click
 * selects that player, then either forwards the click to the parent listener at once (one-click
 * mode) or only when the same player is tapped a second time. getChildView draws each player with
 * a flag, info text and an invite button that appears on the selected row.
 */
package game.xboard.lobby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CGroupList;
import game.xboard.setting.CSetting;

import java.util.StringTokenizer;

public class CLobbyList extends CGroupList
{
	
	/**
	 * Group names in display order, comma-separated; one empty group is made for each.
	 */
	private String lv = "ME,P,8D,7D,6D,5D,4D,3D,2D,1D,1K,2K,3K,4K,5K,6K,7K,8K,9K,10K,11K,12K,13K,14K,15K,16K,17K,18K,19K,20K,21K,22K,23K,24K,25K";

	private GMAdapter _gmAdapter = null;
	
	 public CLobbyList(Context context)
	 {
		super(context);
		init(context);
	 }
	
	 public CLobbyList(Context context, AttributeSet attrs)
	 {
		super(context, attrs);
		init(context);
	 }
	
	 public void init(Context context)
	 {	
		_gmAdapter = new GMAdapter(context,_itemPak, this);
		setGroup();
   	}

	public void setGroup()
	{
		StringTokenizer st = new StringTokenizer(lv,",");
		
		while (st.hasMoreElements())
    	{
			String token = st.nextToken();
			_itemPak.addList(token, null);			
    	}	
	}
	
	/**
	 * When true, the first tap forwards the click and the invite button is never shown; it is
	 * false by default.
	 */
	private boolean _oneClikMode = false;
	private boolean isOneClikMode()
	{
		return _oneClikMode;
	}
	
	public void setOneClikMode( boolean bon)
	{
		_oneClikMode = bon;
	}
	
	
	 /**
	  * A player whose group name isisGroup rejects goes to "25K", e.g. "30K" ends up in 25K. A key
	  * of -1 is put at the front of its group, and any other key is appended at the end. Every
	  * group is then collapsed and expanded again so all groups show open.
	  */
	 public void addList(int _key, String _group, int _bCountry, String _BInfo, boolean _bInvite)
     {
		if ( _itemPak == null || _gmAdapter == null ) {
			System.out.println("CLobbyList::AddList - No Create Start");
			return;
		}
		
		if (!isGroup(_group))
			_group = "25K";
		int groupCount;
		if ( _key == -1)
			_itemPak.addList(_group,  new ListItem(_group, _key, _bCountry, _BInfo, _bInvite), 0);	
		else
			_itemPak.addList(_group,  new ListItem(_group, _key, _bCountry, _BInfo, _bInvite));
		
    	_glist.setAdapter(_gmAdapter);
    	groupCount = _glist.getCount();
		
		for ( int i = 0; i < groupCount; i++)
		{
			_glist.collapseGroup(i);
        	_glist.expandGroup(i);
		}	
    	return;
     }
     
     
     /**
      * One player row; _bInvite false shows the row in grey and makes clicks on it do nothing.
      */
     class ListItem {

		int _nKey = 0;
		int _country = 0;
		String _Info = "";	
		String _group = "";
 	    boolean _bSelect = false;
 	    boolean _bInvite = true;
 	    
 		ListItem(String group, int nkey, int Country, String BInfo, boolean bInvite)
 		{
 			_group = group;
 			_nKey = nkey;
 			_country  = Country;
 			_Info = BInfo;
 			_bInvite = bInvite;
 		}
 	
 		public int getKey() {
 			return _nKey;
 		}
 	};
     
 	/**
 	 * The listener is only stored, not attached, so each click passes through onChildClick and is
 	 * forwarded only under its rules.
 	 */
 	@Override
 	public void setChildClickListListener( ExpandableListView.OnChildClickListener lis)
 	{
 		_parentChildClickListener = lis;
 	}
     
    /**
     * A tap on a row with _bInvite false is ignored. Otherwise the selection moves to the tapped
     * row and the list redraws. Outside one-click mode the click is forwarded only when the key
     * matches the previous selection or is -1, e.g. tapping 7 and then 7 again forwards on the
     * second tap, while tapping 7 and then 9 only moves the selection. It always returns false.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
    {
    	ListItem itm = (ListItem)_groupAdapter.getChild(groupPosition, childPosition);
    	
    	if ( !itm._bInvite)
    		return false;
    	
    	if ( _selItem != null)
    	{
    		((ListItem)_selItem)._bSelect = false;
    	}
    	
    	if ( _groupAdapter != null) 
    	{
    		// The previous selection is read before _selItem is replaced, so the second-tap test
    		// can compare against it.
    		ListItem selitm = (ListItem)_selItem;
    		
    		itm._bSelect = true;
    		_selItem = itm;
    		
    		// 1번만 클릭하면 부른다.
        	_glist.invalidateViews(); 
        	
        	if ( isOneClikMode()) {
        		
				if ( _parentChildClickListener != null)
					_parentChildClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
        		
        	} else {         	
	        	// 버튼을 2번 클릭 해야 부른다.
				if (  (selitm != null && selitm._nKey == itm._nKey) || itm._nKey == -1)
					if ( _parentChildClickListener != null)
						_parentChildClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
        	}
    	}
    	
  	
        return false;
    }
 	
    public int getSelectItemKey()
    {
    	ListItem itm = (ListItem)_selItem;
	    
    	return _selItem == null ? -1 : itm.getKey();
    }
    
    
    /**
     * The base method removes everything, so the empty groups are built again; later adds then
     * find their group.
     */
    public void removeAll_()
    {
		super.removeAll();
		setGroup();		
    }
   
    
    class GMAdapter extends GroupMultiAdapter
	 {
    	
		public GMAdapter(Context context, ListItemPack arItem,CGroupList list)
		{
			super(context, arItem,list);		
		}


		/**
		 * Reused views keep their old settings, so this resets the frame to white and sets the
		 * button's visibility on every path.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
			
			ListItem item = (ListItem)this.getChild(groupPosition, childPosition);
			
			int res = R.layout.lobbyview_cell;
			
			if ( convertView == null)
				convertView = _mInflater.inflate(res, parent, false);
		
			ImageView imageFlag = (ImageView)convertView.findViewById(R.id.lobbyview_flag);
			
			int f = item._country;
			int resID = getFlagResID(f);
			// getIdentifier returns 0 when no drawable has that name, and then no flag background
			// is set.
			if (resID != 0) {
				imageFlag.setBackgroundDrawable(convertView.getResources().getDrawable(resID));
			}
			CSetting.log(CSetting.eLog.LOG_D, "clobbylist", "add:"+imageFlag + ",f:"+resID);	
			TextView info = (TextView)convertView.findViewById(R.id.lobbyview_info);
			info.setText(item._Info);
			
			ImageView arrow = (ImageView)convertView.findViewById(R.id.arrow);
			
			Button btn 	= (Button)convertView.findViewById(R.id.rbtn);
	
			// Players who can be invited appear in black with an arrow; others appear in grey with
			// no arrow.
			if ( item._bInvite )
			{
				info.setTextColor(Color.BLACK);
				arrow.setVisibility(View.VISIBLE);
			}
			else
			{
				info.setTextColor(Color.GRAY);
				arrow.setVisibility(View.INVISIBLE);
			}
			
			// The player's own entry (group "ME") and key -1 appear in blue and never show the
			// invite button.
			if ( item._group.equals("ME") || item._nKey == -1)
			{
				info.setTextColor(Color.BLUE);
				btn.setVisibility(View.INVISIBLE);
			}
			
			LinearLayout back = (LinearLayout)convertView.findViewById(R.id.lobbyview_backframe);
			back.setBackgroundColor(0xFFFFFFFF);
			
			// On a selected, invitable row the arrow gives way to a blue-tinted invite button with
			// localized text, and the frame turns translucent blue. Button taps go to _parentList.
			if (  item._bSelect && item._bInvite )
			{
				arrow.setVisibility(View.INVISIBLE);
				btn.setGravity(Gravity.CENTER);
				btn.setText(CUtils.localString(R.string.MSG_INVITE2,"초대"));
		        
		        btn.getBackground().setColorFilter(new LightingColorFilter(0xFF8080FF, 0));
		        btn.setTextColor(Color.WHITE);
		    	
		        btn.setVisibility(View.VISIBLE);
		        back.setBackgroundColor(0x808080FF);
				if ( item._group.equals("ME") || item._nKey == -1)
				{
					btn.setVisibility(View.INVISIBLE);
					arrow.setVisibility(View.VISIBLE);
				}
				
				if ( _parentList != null)
					btn.setOnClickListener(_parentList);
			}
			else 
			{			
				btn.setVisibility(View.INVISIBLE);
			}
			
			// A focusable button inside a list row would block the row's click, so it is made
			// unfocusable.
			btn.setFocusable(false);
			
			// One-click mode comes last and overrides the rest: no button, and the arrow is shown.
			if ( isOneClikMode())
			{
				btn.setVisibility(View.INVISIBLE);
				arrow.setVisibility(View.VISIBLE);
			}
			
			
			return convertView;
		}
		
		/**
		 * Builds the name "nflag" plus CUtils.nationFlag(num) and looks it up as a drawable in the
		 * root activity's package, returning 0 when none exists.
		 */
		public int getFlagResID( int num)
		{
			int id = getResources().getIdentifier(
					"nflag" + CUtils.nationFlag(num),
					"drawable", COroBaduk.__getRootActivity().getPackageName());
			return id;
		}
		
	 }

    

}
