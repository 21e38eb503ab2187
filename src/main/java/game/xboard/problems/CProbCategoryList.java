/*
 * Extends CList with category rows, each holding a key and three titles. addList appends a
 * ListItem to the inherited _arItem and reattaches MAdapter, which inflates cprobcategory_cell for
 * each row. The selection is read back from the inherited _selItem. Two touch listeners share
 * _backFrame: a press inside a row tints that row's background frame, and a release on the list
 * restores white and clears the reference.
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
import game.xboard.control.CList;

import java.util.ArrayList;

public class CProbCategoryList extends CList {

    public Intent _parent = null;
    MAdapter _mAdapter = null;

    LinearLayout _backFrame = null;

    public CProbCategoryList(Context context) {
        super(context);
        init(context);
    }

    public CProbCategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {

        // MAdapter wraps the same _arItem list as the base class, so rows come from the items
        // addList appends.
        _mAdapter = new MAdapter(context, _arItem, this);

        setListInViewTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false here and in the listener below leaves the event for further
                // handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _backFrame = (LinearLayout)v.findViewById(R.id.probcategory_backframe);
                    if(_backFrame != null)
                        _backFrame.setBackgroundColor(0xff7070ff);
                }
                return false;
            }
        });

        setListTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(_backFrame != null)
                        _backFrame.setBackgroundColor(0xffffffff);
                    _backFrame = null;
                }
                return false;
            }
        });
    }

    public void addList(int nkey, String topTitle, String centerTitle, String bottomTitle) {

        // Both come from CList. Without them the item is not added and only a console message is
        // printed.
        if (_arItem == null || _adapter == null) {
            System.out.println("CProbCategoryList::AddList - No Create Start");
            return;
        }
        _arItem.add(new ListItem(nkey, topTitle, centerTitle, bottomTitle));

        _list.setAdapter(_mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        super.onItemClick(parent, v, position, id);

    }

    /**
     * Returns -1 when nothing is selected, and otherwise the selected ListItem's key.
     */
    public int getSelectItemKey() {
        ListItem itm;
        if (_selItem == null)
            return -1;

        itm = (ListItem)_selItem;
        return itm.getKey();
    }
    /**
     * Null when nothing is selected.
     */
    public  ListItem getSelectedItem() {

        return (ListItem)_selItem;

    }

    class ListItem {

        int _nKey = 0;
        String _topTitle = "";
        String _centerTitle = "";
        String _bottomTitle = "";

        ListItem(int nkey, String topTitle, String centerTitle, String bottomTitle) {

            _nKey = nkey;
            _topTitle = topTitle;
            _centerTitle = centerTitle;
            _bottomTitle = bottomTitle;

        }

        public int getKey() {
            return _nKey;
        }
        /**
         * The center title also serves as the category name that CProbCategory passes on.
         */
        public String getTitle() {
            return _centerTitle;
        }

    }

    public class MAdapter extends CList.MultiAdapter {

        boolean _bShowDelete = false;

        public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
            super(context, arItem, list);
        }

        /**
         * A new cell is inflated on every call, ignoring convertView. The third row (position 2)
         * gets the i_prob2_2 image and every other row gets i_prob, whatever its key. The filled
         * view then goes to CList's getView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            int res = R.layout.cprobcategory_cell;

            View view = mInflater.inflate( res, parent, false );

            ListItem item = (ListItem)getItem(position);

            ImageView typeImg = (ImageView)view.findViewById(R.id.probcategory_img);
            if(position==2)
                typeImg.setBackgroundDrawable(CProbCategoryList.this.getResources().getDrawable(R.drawable.i_prob2_2));
            else
                typeImg.setBackgroundDrawable(CProbCategoryList.this.getResources().getDrawable(R.drawable.i_prob));

            TextView topTitle = (TextView)view.findViewById(R.id.probcategory_toptitle);
            TextView centerTitle = (TextView)view.findViewById(R.id.probcategory_centertitle);
            TextView bottomTitle = (TextView)view.findViewById(R.id.probcategory_bottomtitle);

            topTitle.setText(item._topTitle);
            centerTitle.setText(item._centerTitle);
            bottomTitle.setText(item._bottomTitle);

            return super.getView(position, view, parent);
        }
    }
}
