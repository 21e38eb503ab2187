/*
 * Single-choice list of keyed text rows, with a checkbox showing the selected row. addList appends
 * rows and updateItem changes them; each row is a ListItem in the inherited _arItem list. MAdapter
 * draws each row and checks its box from the item's _bSel flag. The selected item is held in the
 * inherited _selItem, which onItemClick, setOnCheckBox and getSelectItemKey move or read,
 * redrawing the rows after any change. Touch listeners tint a row while it is pressed, and list
 * clicks are passed on to the listener stored by setListListener.
 */
package game.xboard.setting;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CAutoTimeViewList extends CList{
    public Intent _parent = null;
    MAdapter _mAdapter = null;
    LinearLayout _backFrame = null;
    View.OnClickListener _btnlis = null;
    /**
     * Optional outside click handler; the list's own item-click listener forwards to it only when
     * it is non-null.
     */
    AdapterView.OnItemClickListener m_listlis = null;

    public CAutoTimeViewList(Context context) {
        super(context);
        init(context);
    }

    public CAutoTimeViewList(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    public void setFixBtnListener(View.OnClickListener lis) {
        _btnlis = lis;
    }

    public void setListListener(AdapterView.OnItemClickListener lis) {
        m_listlis = lis;
    }
    public void init(Context context) {
        // The adapter wraps the same _arItem list that addList appends to, so new rows appear once
        // the adapter is attached again.
        _mAdapter = new MAdapter(context, _arItem, this);

        _list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // On press, finds the background frame inside the touched row, if the row has one, and
        // tints it. Returning false lets the list still treat the touch as a click.
        this.setListInViewTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _backFrame = (LinearLayout)v.findViewById(R.id.cchatnewword_backframe);
                    if (_backFrame != null)
                        _backFrame.setBackgroundColor(0xFF7070FF);
                }
                return false;
            }
        });
        // On release anywhere on the list, restores the frame saved at press time and drops the
        // reference, so a release with no matching press changes nothing.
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

        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_listlis != null)
                    m_listlis.onItemClick(parent, view, position, id);
            }
        });
    }
    //아이템 하나 추가
    public int addList(int nkey, String left, boolean bSel) {
        // Returns the new row's index, e.g. 0 on the first call and 5 on the sixth. Returns -1
        // without adding anything when the list or the inherited adapter is missing.
        if (_list == null || _adapter == null) {
            System.out.println("CAutoTimeViewList::AddList - No Create Start");
            return -1;
        }

        ListItem itm = new ListItem(nkey, left, bSel);
        _arItem.add(itm);

        // Attaching the adapter again after each append makes the ListView rebuild its rows from
        // the enlarged _arItem.
        _list.setAdapter(_mAdapter);
        final int iPos = _arItem.size()-1;
        _list.invalidateViews();
        return iPos;
    }

    /**
     * Replaces the key and label of the row at nIdx but keeps its selection flag; nIdx must be a
     * valid index into _arItem, or the get throws.
     */
    public void updateItem(int nIdx, int nkey, String left){
        if (_list == null || _adapter == null) {
            System.out.println("CAutoTimeViewList::AddList - No Create Start");
            return;
        }
        ListItem itm = (ListItem)_arItem.get(nIdx);
        itm._nKey = nkey;
        itm._leftTitle = left;
        _list.setAdapter(_mAdapter);
        _list.invalidateViews();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the flag on the item last recorded in _selItem, if there is one. It then records
        // and flags the tapped item, and the redraw lets getView show both changes.
        ListItem itm = (ListItem)_selItem;
        if (_selItem != null)
            itm._bSel = false;

        _selItem = _list.getItemAtPosition(position);
        ((ListItem)_selItem)._bSel = true;

        _list.invalidateViews();
    }

    //현재 선택된 아이템의 키값을 알려줌.
    public int getSelectItemKey() {
        // Returns -1 until a row has been selected through onItemClick or setOnCheckBox.
        if (_selItem == null) return -1;
        ListItem itm = (ListItem)_selItem;
        return itm.getKey();
    }

    //키값중의 요청이 오면 그 키를 활성화
    public void setOnCheckBox(int key) {
        // Walks every row and flags only rows whose key equals key. If several rows share that
        // key, the last one becomes _selItem. If none matches, every row is unchecked and _selItem
        // keeps its old value.
        int groupCount = _list.getCount();
        for (int i=0; i<groupCount; i++) {
            ListItem itm = (ListItem)_list.getItemAtPosition(i);
            if (itm._nKey == key) {
                _selItem = itm;
                itm._bSel = true;
            }
            else {
                itm._bSel = false;
            }
        }
        _list.invalidateViews();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    class ListItem {
        /**
         * Caller-chosen key; getSelectItemKey and CAutoTimeView's click handler report it back.
         */
        int _nKey = 0;
        String _leftTitle = "";
        /**
         * Selection flag that getView copies onto the row's checkbox.
         */
        boolean _bSel = false;

        ListItem(int nkey, String left, boolean bSel) {
            _nKey = nkey;
            _leftTitle = left;
            _bSel = bSel;
        }
        public int getKey() { return _nKey; }
    };

    /**
     * Fills each cell from its ListItem, then passes the filled view to the parent adapter's
     * getView.
     */
    public class MAdapter extends MultiAdapter {
        boolean _bShowDelete = false;
        public MAdapter(Context context, ArrayList<Object> arItem, CList list1) {
            super(context, arItem, list1);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int res = R.layout.cautotimeviewlist_cell;
            View view = mInflater.inflate(res, parent, false);                    // Always inflate a new cell view
            ListItem item = (ListItem)this.getItem(position);

            TextView leftTitle = (TextView) view.findViewById(R.id.cautotimeviewlist_left);
            leftTitle.setText(item._leftTitle);

            CheckBox chk = (CheckBox)view.findViewById(R.id.cautotimeviewlist_chk);
            // The checkbox can be neither focused nor clicked, so taps reach the row and fire the
            // list's item click instead of toggling the box.
            chk.setFocusable(false);
            chk.setClickable(false);

            if (item._bSel)
                chk.setChecked(true);
            else
                chk.setChecked(false);

            // CAutoTimeView's click handler recovers the item from the clicked view through this
            // tag.
            view.setTag(item);
            return super.getView(position, view, parent);
        }
    };
}
