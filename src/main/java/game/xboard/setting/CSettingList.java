/*
 * Grouped settings menu built on an expandable list, where each row is a ListItem keyed by a
 * CSetting.eST value. init uses CMyInfo._edition to choose which rows to add and to which groups.
 * Each addList call stores the item in the group pack the adapter draws and also in _items under
 * the key's string, then re-expands every group. Outside code reaches rows by key through
 * setListChk and setVer to update checkbox state or the help label, and reads the last tapped row
 * through getSelectItemKey. GMAdapter draws each row with either a checkbox or an arrow, and gives
 * the auto-time row a right-hand label from CSetting.getAutoTime.
 */
package game.xboard.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CGroupList;

import java.util.HashMap;

public class CSettingList extends CGroupList {
    public Intent _parent = null;
    GMAdapter _gmAdapter = null;
    LinearLayout _backFrame = null;
    /**
     * Checkbox listeners set on every drawn checkbox; both are attached only when _chkLis is set,
     * and _chkCLis is attached even if it is null.
     */
    CompoundButton.OnCheckedChangeListener _chkLis = null;
    View.OnClickListener _chkCLis = null;
    /**
     * Map from the eST string key to its item. Adding the same key twice replaces the map entry,
     * so setListChk and setVer reach only the newest item with that key.
     */
    HashMap<String, ListItem> _items = new HashMap<String, ListItem>();

    public CSettingList(Context context) {
        super(context);
        init(context);
    }

    public CSettingList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void checkedChangeListener(CompoundButton.OnCheckedChangeListener lis) {
        _chkLis = lis;
    }

    public void checkedClickListener(View.OnClickListener lis) {
        _chkCLis = lis;
    }

    public void init(Context context) {
        // The adapter shares _itemPak, so items that addList appends appear once the adapter is
        // attached again.
        _gmAdapter = new GMAdapter(context, _itemPak, this);
        // A press tints the touched row's background frame and saves it; a release on the list
        // restores it and clears the reference. Both listeners return false so clicks still go
        // through.
        this.setListInViewTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _backFrame = (LinearLayout)v.findViewById(R.id.csetting__backframe);
                    if (_backFrame != null)
                        _backFrame.setBackgroundColor(0xFF7070FF);
                }
                return false;
            }
        });

        this.setListTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (_backFrame != null)
                        _backFrame.setBackgroundColor(0xFFFFFFFF);    // = Default
                    _backFrame = null;
                }
                return false;
            }
        });

        // Routes child clicks to onChildClick below, which records the tapped item.
        this.setChildClickListListener(this);

        final String groupSet = CUtils.localString(R.string.MSG_SETTING, "설정");
        final String groupAbout = "About";
        final String groupTool = CUtils.localString(R.string.MSG_SETTING_TOOL, "도구");
        final String titSound = CUtils.localString(R.string.LAB_ISSOUND, "사운드");
        final String titInvite = CUtils.localString(R.string.LAB_ISINVITE, "대국초대");
        final String titDaegukSav = CUtils.localString(R.string.LAB_DAEGUKSAV, "대국기보 보관함에 자동저장");
        final String titWatchSav = CUtils.localString(R.string.LAB_WATCHSAV, "관전기보 보관함에 자동저장");
        final String titHelp = CUtils.localString(R.string.H_HOME, "한판마당");
        final String titAnalysisPutBtn = CUtils.localString(R.string.LAB_ANALYSIS_PUTBTN, "놓아보기, 착점 확인 후 놓기");
        final String titRsvStone = CUtils.localString(R.string.LAB_ISRSVSTONE, "착점 미리보기");
        CUtils.localString(R.string.LAB_ISSHOW_CHATMSG, "대국 중 대화표시");
        final String titIsZoom = CUtils.localString(R.string.LAB_ISZOOM, "착수시 화면 확대");

        final String userinfo = CUtils.localString(R.string.MSG_MEMBER_PAYMENT, "회원정보");
        final String autotime = CUtils.localString(R.string.LAB_AUTO_TIME, "회원정보");
        final String search = CUtils.localString(R.string.H_SEARCH, "찾기");
        final String shortcut = CUtils.localString(R.string.TIT_ADDSHORTCUT, "바탕화면 아이콘 추가");

        // Edition 0 and the default branch both put search in the tool group and user info under
        // About. Edition 2 puts search under About, leaves out the user-info and analysis rows,
        // and adds stone-preview and zoom rows. Only edition 0 can add the web-shortcut row, and
        // only when CSetting.isWebShortCut() returns true.
        if (CMyInfo._edition == 0) {
            addList(CSetting.eST.ST_SEARCH, groupTool, search, false, false);
            addList(CSetting.eST.ST_USERINFO, groupAbout, userinfo, false, false);
            // setVer later replaces this label with the app name and the version it is given.
            addList(CSetting.eST.ST_HELP, groupAbout, groupAbout + " " + titHelp + " (ver 0.0.0)", false, false);
            addList(CSetting.eST.ST_SOUND, groupSet, titSound, true, false);
            addList(CSetting.eST.ST_INVITE, groupSet, titInvite, true, false);
            addList(CSetting.eST.ST_DEAGUKSAV, groupSet, titDaegukSav, true, false);
            addList(CSetting.eST.ST_WATCHSAV, groupSet, titWatchSav, true, false);
            addList(CSetting.eST.ST_ANALYSISPUTBTN, groupSet, titAnalysisPutBtn, true, false);
            addList(CSetting.eST.ST_AUTOTIME, groupSet, autotime, false, false);
            if (CSetting.isWebShortCut()) {
                addList(CSetting.eST.ST_ADD_WEBSHORTCUT, groupSet, shortcut, false, false);
            }
        }
        else if (CMyInfo._edition == 2) {
            addList(CSetting.eST.ST_SOUND, groupSet, titSound, true, false);
            addList(CSetting.eST.ST_INVITE, groupSet, titInvite, true, false);
            addList(CSetting.eST.ST_DEAGUKSAV, groupSet, titDaegukSav, true, false);
            addList(CSetting.eST.ST_WATCHSAV, groupSet, titWatchSav, true, false);
            addList(CSetting.eST.ST_RSVSTONE, groupSet, titRsvStone, true, false);
            addList(CSetting.eST.ST_ISZOOM, groupSet, titIsZoom, true, false);
            addList(CSetting.eST.ST_AUTOTIME, groupSet, autotime, false, false);
            addList(CSetting.eST.ST_SEARCH, groupAbout, search, false, false);
            addList(CSetting.eST.ST_HELP, groupAbout, groupAbout + " " + titHelp + " (ver 0.0.0)", false, false);
        }
        else {
            addList(CSetting.eST.ST_SOUND, groupSet, titSound, true, false);
            addList(CSetting.eST.ST_INVITE, groupSet, titInvite, true, false);
            addList(CSetting.eST.ST_DEAGUKSAV, groupSet, titDaegukSav, true, false);
            addList(CSetting.eST.ST_WATCHSAV, groupSet, titWatchSav, true, false);
            addList(CSetting.eST.ST_ANALYSISPUTBTN, groupSet, titAnalysisPutBtn, true, false);
            addList(CSetting.eST.ST_AUTOTIME, groupSet, autotime, false, false);
            addList(CSetting.eST.ST_SEARCH, groupTool, search, false, false);
            addList(CSetting.eST.ST_USERINFO, groupAbout, userinfo, false, false);
            addList(CSetting.eST.ST_HELP, groupAbout, groupAbout + " " + titHelp + " (ver 0.0.0)", false, false);
        }
    }

    /**
     * Returns the new item, or null without adding anything if the pack or adapter is missing.
     * bVisibleChk chooses a checkbox row or an arrow row, and bChk sets the box's initial state.
     */
    public Object addList(CSetting.eST eKey, String group, String leftTitle, boolean bVisibleChk, boolean bChk) {
        if (_itemPak == null || _gmAdapter == null) {
            System.out.println("CList::SetGameViewList - No Create Start");
            return null;
        }

        ListItem itm = new ListItem(eKey, leftTitle, bVisibleChk, bChk);
        _items.put(eKey.v(), itm);

        _itemPak.addList(group, itm);
        // After the adapter is attached, each group is collapsed and expanded again so every row,
        // including the new one, shows expanded; with three groups that is three collapse/expand
        // pairs per call.
        _glist.setAdapter(_gmAdapter);
        final int groupCount = _glist.getCount();
        for (int j = 0; j < groupCount; j++) {
            _glist.collapseGroup(j);
            _glist.expandGroup(j);
        }
        return itm;
    }

    /**
     * Adds a ListItem built by the caller instead of building one from separate fields; the key
     * still indexes it in _items.
     */
    public Object addList(CSetting.eST eKey, String group, ListItem itm) {
        if (_itemPak == null || _gmAdapter == null) {
            System.out.println("CList::SetGameViewList - No Create Start");
            return null;
        }

        _items.put(eKey.v(), itm);

        _itemPak.addList(group, itm);
        _glist.setAdapter(_groupAdapter);
        final int groupCount = _glist.getCount();
        for (int j = 0; j < groupCount; j++) {
            _glist.collapseGroup(j);
            _glist.expandGroup(j);
        }
        return itm;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Records the tapped item for getSelectItemKey; returning false reports the click as not
        // consumed.
        if (_groupAdapter != null) {
            _selItem = (ListItem) _groupAdapter.getChild(groupPosition, childPosition);
            _glist.invalidateViews();
        }
        return false;
    }

    /**
     * key must already have been added through addList; otherwise the lookup yields null and the
     * field write throws NullPointerException. A null bchk or bEnableChk also throws when unboxed.
     */
    public void setListChk(CSetting.eST key, Boolean bchk, Boolean bEnableChk) {
        ListItem itm = _items.get(key.v());
        itm._bChk = bchk;
        itm._bChkEnable = bEnableChk;
        _glist.invalidate();
        _glist.invalidateViews();
    }


    /**
     * The help row must exist, as with setListChk; e.g. ver "1.2" yields "About", the localized
     * app name, then "(ver 1.2)".
     */
    public void setVer(String ver) {
        ListItem itm = _items.get(CSetting.eST.ST_HELP.v());
        itm._leftTitle = "About " + CUtils.localString(R.string.app_name, "회사") + " (ver " + ver + ")";
        _glist.invalidate();
        _glist.invalidateViews();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //현재 선택된 아이템의 키값을 알려줌.
    public CSetting.eST getSelectItemKey() {
        // Returns ST_NONE until a child row has been tapped.
        ListItem itm = (ListItem)_selItem;
        if (_selItem == null) return CSetting.eST.ST_NONE;
        return itm.getKey();
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////

    class ListItem {
        CSetting.eST _eKey = CSetting.eST.ST_NONE;
        String _leftTitle = "";
        boolean _bChk = false;
        /**
         * Checkbox enabled state; among the code here, only setListChk changes it after
         * construction.
         */
        boolean _bChkEnable = true;
        /**
         * True draws a checkbox and false an arrow in the same place.
         */
        boolean _bVisible_chk = false;

        ListItem(CSetting.eST eKey, String topTitle, boolean bVisibleChk, boolean bChk) {
            _eKey = eKey;
            _leftTitle = topTitle;
            _bVisible_chk = bVisibleChk;
            _bChk = bChk;
        }
        public CSetting.eST getKey() {return _eKey;}
    };

    class GMAdapter extends GroupMultiAdapter {
        public GMAdapter(Context context, ListItemPack arItem, CGroupList list) {
            super(context, arItem, list);
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final int res = R.layout.csetting_cell;
            View view = _mInflater.inflate(res, parent, false);                    // Always inflate a new cell view
            ListItem item = (ListItem)this.getChild(groupPosition, childPosition);

            //left
            TextView leftTitle = (TextView) view.findViewById(R.id.csetting_left);
            leftTitle.setText(item._leftTitle);

            //right
            TextView rightTitle = (TextView) view.findViewById(R.id.csetting_right);

            CheckBox chkbox = (CheckBox) view.findViewById(R.id.csetting_chk);
            ImageView arrow = (ImageView) view.findViewById(R.id.csetting_arrow);

            // The listeners and the item tag are set only when a checked-change listener exists;
            // the tag lets that listener tell which setting was toggled.
            if (_chkLis != null){
                chkbox.setOnCheckedChangeListener(_chkLis);
                chkbox.setOnClickListener(_chkCLis);
                chkbox.setTag(item);
            }

            // The hidden control is set INVISIBLE rather than GONE, so it keeps its space and the
            // row layout does not shift between the two kinds of row.
            if (item._bVisible_chk) {
                chkbox.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.INVISIBLE);
            }
            else {
                chkbox.setVisibility(View.INVISIBLE);
                arrow.setVisibility(View.VISIBLE);
            }

            if(item._bChkEnable)
                chkbox.setEnabled(true);
            else
                chkbox.setEnabled(false);
            // setChecked runs after the listener is attached, so drawing a row calls _chkLis
            // whenever the stored flag differs from the state the freshly inflated box starts
            // with.
            if(item._bChk) 		chkbox.setChecked(true);
            else 				chkbox.setChecked(false);

            // Only the auto-time row gets a right-hand label; e.g. getAutoTime() of 3 shows 3
            // followed by the localized seconds unit. Other rows keep whatever text the layout
            // gives rightTitle.
            if(item._eKey == CSetting.eST.ST_AUTOTIME){
                rightTitle.setText(CSetting.getAutoTime() + CUtils.localString(R.string.RUL_TICKT_0, "초"));
                rightTitle.setTextColor(Color.BLUE);
            }
            // The filled view passes through the parent adapter's getChildView before it is
            // returned.
            return super.getChildView(groupPosition, childPosition, isLastChild, view, parent);
        }
    };
}
