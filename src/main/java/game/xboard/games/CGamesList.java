/*
 * Shows the game rooms as an expandable list grouped by rank, with one group for each token of lv
 * and one row for each game. addList files a game under its rank group, or under 25K when the rank
 * is not a group name, then reattaches the adapter and re-expands every group. GMAdapter draws
 * each row with a spectator icon, country flags, names, room number and move count. Selection is
 * held in each ListItem's _bSelect flag and the inherited _selItem; onChildClick passes taps to
 * the listener set through setChildClickListListener. removeAll rebuilds the empty groups so that
 * later addList calls still find them.
 */
package game.xboard.games;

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
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CGroupList;

import java.util.StringTokenizer;

//대국실 리스트
public class CGamesList extends CGroupList {
	/**
	 * Comma-separated group names, strongest to weakest. setGroup makes one group per token, so a
	 * rank's group index is its position here: ME is 0 and 1D is 9.
	 */
	private String lv = "ME,P,8D,7D,6D,5D,4D,3D,2D,1D,1K,2K,3K,4K,5K,6K,7K,8K,9K,10K,11K,12K,13K,14K,15K,16K,17K,18K,19K,20K,21K,22K,23K,24K,25K";
	private Intent _parent = null;
	private GMAdapter _gmAdapter = null;
	private ExpandableListView.OnChildClickListener _childClickListener = null;

	/**
	 * When true, one tap on a row is passed to the parent listener, and the row's watch button
	 * stays hidden.
	 */
	private boolean _oneClikMode = false;

	/**
	 * Row model for one game. _nKey identifies the game when selections are compared and when
	 * getSelectItemKey runs.
	 */
	class ListItem {
		public int _nKey = 0;
		public int _nUserNum = 0;
		public int _bCountry = 0;
		public int _wCountry = 0;
		public String _BInfo = "";
		public String _WInfo = "";
		public String _bname = "";
		public String _wname = "";
		public String _blv = "";
		public String _wlv = "";
		public String _subTitle = "";
		public boolean _bSelect = false;

		int _nBangNum = 0;
		int _su = 0;

		ListItem(int nkey, int nUserNum, int bCountry, int wCountry,
				String bname, String wname, String blv, String wlv,
				int nBangNum, int su) {
			_nKey = nkey;
			_nUserNum = nUserNum;
			_bCountry = bCountry;
			_wCountry = wCountry;
			_bname = bname;
			_wname = wname;
			_blv = blv;
			_wlv = wlv;
			// The display strings are built once. For example, name "abc" and level "3D" give "abc
			// 3D".
			_BInfo = bname + " " + blv;
			_WInfo = wname + " " + wlv;
			_nBangNum = nBangNum;
			_su = su;
		}

		public int getKey() {
			return _nKey;
		}
	}

	class GMAdapter extends GroupMultiAdapter {

		public GMAdapter(Context context, ListItemPack arItem, CGroupList listView) {
			super(context, arItem, listView);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

            final ListItem item = (ListItem) this.getChild(groupPosition,
					childPosition);
			final int res = R.layout.gamesview_cell;
			if (convertView == null) {
				convertView = _mInflater.inflate(res, parent, false);
			}

			//관전자 수 이미지
			ImageView imageCnt = (ImageView) convertView
					.findViewById(R.id.gameview_cnt);
			// Spectator icon thresholds: fewer than 3 viewers gives p_01, 3 to 6 gives p_02, and 7
			// or more gives p_03. For example, 5 viewers shows p_02.
			if (item._nUserNum < 3) {
				imageCnt.setBackgroundDrawable(convertView.getResources().getDrawable(
						R.drawable.p_01));
			} else if (item._nUserNum < 7) {
				imageCnt.setBackgroundDrawable(convertView.getResources().getDrawable(
						R.drawable.p_02));
			} else {
				imageCnt.setBackgroundDrawable(convertView.getResources().getDrawable(
						R.drawable.p_03));
			}

			//흑 국가 이미지
			ImageView imageFlagB = (ImageView) convertView
					.findViewById(R.id.gameview_flagb);
			int fB = item._bCountry;
			int resIDB = getFlagResID(fB);
			if (resIDB != 0) {
				imageFlagB.setBackgroundDrawable(convertView.getResources().getDrawable(
						resIDB));
				imageFlagB.setVisibility(View.VISIBLE);
			}

			//백 국가 이미지
			ImageView imageFlagW = (ImageView) convertView
					.findViewById(R.id.gameview_flagw);
			int fW = item._wCountry;
			int resIDW = getFlagResID(fW);
			if (resIDW != 0) {
				imageFlagW.setBackgroundDrawable(convertView.getResources().getDrawable(
						resIDW));
				imageFlagW.setVisibility(View.VISIBLE);
			}

			// 접속 서버, 에디션, 두 대국자의 국가가 모두 같으면 국기를 숨긴다
			int nowConnectServerFlag = CMyInfo.getConnSrvFlag()-1;
			if ((nowConnectServerFlag==CMyInfo._edition)&&(CMyInfo._edition==fB) && (CMyInfo._edition==fW)) {
				imageFlagB.setVisibility(View.INVISIBLE);
				imageFlagW.setVisibility(View.INVISIBLE);
            }

			//텍스트 셋팅
			TextView textB = (TextView) convertView
					.findViewById(R.id.gameview_binfo);
			TextView textW = (TextView) convertView
					.findViewById(R.id.gameview_winfo);

			textB.setText(item._BInfo);
			textW.setText(item._WInfo);

			TextView bang = (TextView) convertView
					.findViewById(R.id.gameview_bang);

			TextView su = (TextView) convertView.findViewById(R.id.gameview_su);

			// Room number and move count share one light-blue color. Their suffixes come from
			// localized resources, with Korean text as the fallback.
			int color = Color.argb(255, 132, 171, 252);
			String s = CUtils.localString(R.string.INF_DAEGUK_NUM, "번방");
			bang.setText(String.valueOf(item._nBangNum) + s);
			bang.setTextColor(color);
			s = CUtils.localString(R.string.MSG_SU, "수");
			su.setText(String.valueOf(item._su) + s);
			su.setTextColor(color);

			LinearLayout back = (LinearLayout) convertView
					.findViewById(R.id.gameview_backframe);
			// The background is reset to white before the selected case tints it, so a recycled
			// view does not keep an earlier row's highlight.
			back.setBackgroundColor(Color.WHITE);
			Button btn = (Button) convertView.findViewById(R.id.rbtn);
			// Only the selected row shows the watch button. The LightingColorFilter tints the
			// button background, and a click goes to _parentList.
			if (item._bSelect) {
				String title = CUtils.localString(R.string.MSG_WATCH,
						"관전");
				btn.setText(title);
				btn.getBackground().setColorFilter(
						new LightingColorFilter(0xff8080ff, 0x000000));
				btn.setTextColor(Color.WHITE);
				btn.setVisibility(View.VISIBLE);
				back.setBackgroundColor(0x808080ff);

				if (_parentList != null) {
					btn.setOnClickListener(_parentList);
				}

			} else {
				btn.setVisibility(View.INVISIBLE);
			}
			// A focusable button inside a row stops ExpandableListView from delivering child
			// clicks for that row, so focus is turned off.
			btn.setFocusable(false);
			// One-click mode hides the button even on the selected row, because tapping the row
			// already opens the game.
			if (isOneClikMode()) {
				btn.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		
		/**
		 * Finds a drawable named "nflag" plus CUtils.nationFlag(num) in the root activity's
		 * package. getIdentifier returns 0 when no match exists, and the callers then leave the
		 * flag's visibility unchanged.
		 */
		public int getFlagResID(int num) {
			int id;
			id = CGamesList.this.getResources().getIdentifier("nflag"+CUtils.nationFlag(num), "drawable", COroBaduk.__getRootActivity().getPackageName());
			return id;
		}
	}

	private boolean isOneClikMode() {
		return _oneClikMode;
	}

	public void setOneClikMode(boolean b) {
		_oneClikMode = b;
	}

	public CGamesList(Context context) {
		super(context);
		init(context);
	}

	public CGamesList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors come through here. The adapter is built over the shared _itemPak before
	 * the rank groups are added to it.
	 */
	public void init(Context context) {
		_gmAdapter = new GMAdapter(context, _itemPak, this);
		setGroup();
	}

	/**
	 * Adds one empty group per token of lv, in order. It runs again after removeAll.
	 */
	public void setGroup() {
		StringTokenizer st = new StringTokenizer(lv, ",");
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			_itemPak.addList(token, null);
		}
	}

	/**
	 * Needs init to have run first. After each insert the adapter is set again, and every group is
	 * collapsed and then expanded, so all groups show as expanded.
	 */
	public void addList(int nkey, String group, int nUserNum, int bCountry,
			int wCountry, String bname, String wname, String blv, String wlv,
			int nBangNum, int su) {
		if (_itemPak == null || _gmAdapter == null) {
			System.out
					.println("CList::SetGameViewList - No Create Start");
			return;
		}

		String s = "25K";
		if (isGroup(group)) {
			s = group;
		}
		_itemPak.addList(s, new ListItem(nkey, nUserNum, bCountry, wCountry,
				bname, wname, blv, wlv, nBangNum, su));

		_glist.setAdapter(_gmAdapter);

		int groupCount = _glist.getCount();
		for (int i = 0; i < groupCount; i++) {
			_glist.collapseGroup(i);
			_glist.expandGroup(i);
		}
	}

	@Override
	public void setChildClickListListener(ExpandableListView.OnChildClickListener lis) {
		// Only stores the listener, without calling super. onChildClick is where it gets invoked.
		_parentChildClickListener = lis;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The selection moves to the tapped row. The previous item's flag is cleared, the new one
		// is set, and invalidateViews makes getChildView redraw the highlight and button.
		ListItem itm = (ListItem) _groupAdapter.getChild(groupPosition,
				childPosition);

        if (_selItem != null) {
			((ListItem) _selItem)._bSelect = false;
		}
		if (_groupAdapter != null) {

			// Keeps the previous selection so a repeat tap on the same game can be detected.
			ListItem selitm = (ListItem) _selItem;
			
			itm._bSelect = true;
			_selItem = itm;

			_glist.invalidateViews();
			
			// One-click mode passes on every tap. Otherwise a tap is passed on only if the same
			// key was already selected. For example, tapping game 12 twice passes the second tap,
			// while tapping 12 and then 15 passes nothing.
			if (isOneClikMode()) {
				if (_parentChildClickListener != null) {
					_parentChildClickListener.onChildClick(parent, v,
							groupPosition, childPosition, id);
				}
			} else if ( (selitm != null)) {
				// 이미 선택된 항목을 다시 누른 경우에만 전달
				if (selitm._nKey == itm._nKey) {
					if (_parentChildClickListener != null) {
						_parentChildClickListener.onChildClick(parent, v,
								groupPosition, childPosition, id);
					}
				}
			}
		}
		// Returns false, so the click is reported as not consumed.
		return false;
	}

	/**
	 * Gives -1 when nothing is selected; otherwise gives the selected game's key.
	 */
	public int getSelectItemKey() {
		ListItem itm = (ListItem) _selItem;
        return _selItem==null ? -1 : itm.getKey();
    }

	/**
	 * Clears the rows through the base class, then rebuilds the rank groups that addList relies
	 * on.
	 */
	@Override
	public void removeAll() {
		super.removeAll();
		setGroup();
	}
}
