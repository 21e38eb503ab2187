/*
 * Expandable list of live games grouped under rank headings. The group names come from the
 * comma-separated _lv string and are registered with no items. addList then files each game under
 * a named group and re-expands the list. A first tap on a game marks it selected and shows a watch
 * button whose clicks go to _parentList. In one-click mode the host's child listener gets every
 * tap and the button stays hidden; otherwise the host is told only when the already selected game
 * is tapped again. removeAll re-registers the rank groups after clearing.
 */
package game.xboard.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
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

import java.util.StringTokenizer;

public class CLiveList extends CGroupList{
    /**
     * Token order is group order. setGroup adds them left to right.
     */
    public String _lv = "ME,P,8D,7D,6D,5D,4D,3D,2D,1D,1K,2K,3K,4K,5K,6K,7K,8K,9K,10K,11K,12K,13K,14K,15K,16K,17K,18K";
	public Intent _parent = null;
	private GMAdapter _gmAdapter = null;
	private boolean _oneClikMode = false;

	public CLiveList(Context context) { super(context); init(context); }
	public CLiveList(Context context, AttributeSet attrs) { super(context, attrs); init(context); }
    
    public void init(Context context) {
		_gmAdapter = new GMAdapter(context, _itemPak, this);
    	setGroup();
	}
    
    public void setGroup() { 
    	// Each token is registered with a null item, so the heading exists before any game is
    	// added.
    	StringTokenizer st = new StringTokenizer(_lv, ",");
		while(st.hasMoreElements()) {
			String token = st.nextToken();
			_itemPak.addList(token, null);
		}
    }
    
    private boolean isOneClikMode() {
    	return _oneClikMode;
    }

    public void setOneClikMode(boolean bon) {
    	_oneClikMode = bon;
    }
    
    public void setChildClickListListener(ExpandableListView.OnChildClickListener _lis) {
        _parentChildClickListener = _lis;
    }
    
    /**
     * selitm keeps the previously selected item before _selItem is overwritten. Tapping key 12
     * once only selects it and redraws; tapping 12 again forwards the click to the host listener.
     * The method always returns false.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ListItem _itm = (ListItem) _groupAdapter.getChild(groupPosition, childPosition);
        if (_selItem != null) ((ListItem) _selItem)._bSelect = false;
        if (_groupAdapter != null) {
            ListItem selitm = (ListItem)_selItem;
            _itm._bSelect = true;
            _selItem = _itm;
            // Redraws all rows so the watch button moves to the new selection.
            _glist.invalidateViews();
            
            if(isOneClikMode()) {
        		if(_parentChildClickListener != null) {
        			_parentChildClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
        		}
        	}
            else {
				if(selitm != null && selitm._nKey == _itm._nKey) {
					if (_parentChildClickListener != null) {
						_parentChildClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
					}
				}
        	}
        }
        
        return false;
    }
    
    public int getSelectItemKey() {
        ListItem itm = (ListItem)_selItem;
        return (_selItem == null) ? -1 : itm.getKey();
    }

    /**
     * After adding, the adapter is set again, and indexes up to the list's count are collapsed and
     * re-expanded so the rows refresh in expanded form.
     */
    public void addList(int _nkey, String _group, int _nUserNum, int _bCountry, int _wCountry, 
        String _BName, String _WName, int _BLv, int _WLv, String _subTitle, boolean _end) {
        if(_itemPak != null && _gmAdapter != null) {
            _itemPak.addList(_group, new ListItem(_nkey, _nUserNum, _bCountry, _wCountry, _BName, _WName, _BLv, _WLv, _subTitle, _end));
            _glist.setAdapter(_gmAdapter);
            int groupCount = _glist.getCount();
			for (int i=0; i < groupCount; i++) {
				_glist.collapseGroup(i);
				_glist.expandGroup(i);
			}
        }
        else System.out.println("CLiveList::AddList - No Create Start");
    }

	public int getFlagResID(int num) {
		// Builds a drawable name from "nflag" plus CUtils.nationFlag(num). getIdentifier returns 0
		// when no such drawable exists, and callers skip the image in that case.
		int id = this.getResources().getIdentifier("nflag" + CUtils.nationFlag(num), "drawable",
				COroBaduk.__getRootActivity().getPackageName());
		return id;
	}
    
    @Override public void removeAll() {
    	super.removeAll();
    	// The base removeAll clears the groups too, so the rank headings are added back.
    	setGroup();
    }
    
    class GMAdapter extends GroupMultiAdapter {
		public GMAdapter(Context context, ListItemPack arItem, CGroupList list) {
			super(context, arItem, list);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ListItem item = (ListItem)getChild(groupPosition, childPosition);
			int res = R.layout.liveview_cell;
			// Rows are recycled, so the state-dependent properties below are set on each branch.
			if(convertView == null) {
				convertView = _mInflater.inflate(res, parent, false);
			} 
			
			ImageView imageCnt = (ImageView)convertView.findViewById(R.id.liveview_cnt);
			// Player-count icon: below 3 uses p_01, 3 to 6 uses p_02, and 7 or more uses p_03. A
			// count of 5 shows p_02.
			if(item._nUserNum < 3) imageCnt.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.p_01));
			else if(item._nUserNum < 7) imageCnt.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.p_02));
			else imageCnt.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.p_03));
			
			ImageView imageFlagb = (ImageView)convertView.findViewById(R.id.liveview_flagb);
			ImageView imageFlagw = (ImageView)convertView.findViewById(R.id.liveview_flagw);
			int fB = item._b_country;
			int fW = item._w_country; 
			int resID = getFlagResID(fB);
			if(resID != 0) imageFlagb.setBackgroundDrawable(convertView.getResources().getDrawable(resID));
			resID = getFlagResID(fW);
			if(resID != 0) imageFlagw.setBackgroundDrawable(convertView.getResources().getDrawable(resID));
			
			int color = Color.argb(255, 0x90, 0x90, 0xC7);
			TextView sub = (TextView)convertView.findViewById(R.id.liveview_subtitle);
			sub.setText(item._subTitle);
			sub.setTextColor(color);
			
			TextView textB = (TextView)convertView.findViewById(R.id.liveview_binfo);
			TextView textW = (TextView)convertView.findViewById(R.id.liveview_winfo);
			String s_black = CUtils.localString(R.string.MSG_BLACK, "흑");
			String s_white = CUtils.localString(R.string.MSG_WHITE, "백");
			
			// Reads like "[Black] Name 3D", with the rank text from CUtils.glvl2str.
			String binfo = "[" + s_black + "] " + item._BName + " " + CUtils.glvl2str(item._blvl);
			String winfo = "[" + s_white + "] " + item._WName + " " + CUtils.glvl2str(item._wlvl);
			textB.setText(binfo);
			textW.setText(winfo);
			// Finished games are drawn grey.
			if(item._bEnd) {
				textB.setTextColor(Color.GRAY);
				textW.setTextColor(Color.GRAY);
			} else {
				textB.setTextColor(Color.BLACK);
				textW.setTextColor(Color.BLACK);
			}
			
			LinearLayout back = (LinearLayout)convertView.findViewById(R.id.liveview_backframe);
			// The white background is set first so a recycled row loses an earlier selection tint.
			back.setBackgroundColor(0xFFFFFFFF);
			Button btn = (Button)convertView.findViewById(R.id.rbtn);
			// Only the selected row shows the tinted watch button, and its click goes to
			// _parentList.
			if(item._bSelect) {
				btn.setText(CUtils.localString(R.string.MSG_WATCH, "관전"));
				btn.getBackground().setColorFilter(new LightingColorFilter(0xFF8080FF, 0));
				btn.setTextColor(Color.WHITE);
				btn.setVisibility(View.VISIBLE);
				back.setBackgroundColor(0x808080FF);
				if(_parentList != null) btn.setOnClickListener(_parentList);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
			// A focusable button inside a list row would take clicks away from the row, so focus
			// is turned off.
			btn.setFocusable(false);

			// In one-click mode the tap itself reaches the host, so the button is hidden even on
			// the selected row.
			if(isOneClikMode()) {
				btn.setVisibility(View.INVISIBLE);
			}
				
			return convertView;
		}

    }
 
    class ListItem {
    	int _nKey = 0;
        int _nUserNum = 0;
        int _b_country = 0;
        int _w_country = 0;
        String _BName = "";
        String _WName = "";
        int _blvl = 0;
        int _wlvl = 0;
        String _subTitle = "";
        /**
         * Set from the end flag given to addList. It greys the names.
         */
        boolean _bEnd = false;
        /**
         * Set only by onChildClick. It drives the watch button and the tint.
         */
        boolean _bSelect = false;
        
        ListItem(int nkey, int nUserNum, int b_Country, int w_Country, String BName, String WName, int BLv, int WLv, String subTitle, boolean end) {
            _nKey = nkey;
            _nUserNum = nUserNum;
            _b_country = b_Country;
            _w_country = w_Country;
            _BName = BName;
            _WName = WName;
            _blvl = BLv;
            _wlvl = WLv;
            _subTitle = subTitle;
            _bEnd = end;
        }

        public int getKey() {
            return _nKey;
        }
    }
    }
