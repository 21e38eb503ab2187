/*
 * A list view whose rows each show a record category as an icon chosen by type and three lines of
 * text. The owner calls addList once per row; it appends a ListItem to the inherited item list and
 * reattaches MAdapter so the rows are rebuilt. MAdapter.getView fills each row from its ListItem
 * before passing it to the base adapter. Two touch listeners share _backFrame: a press inside a
 * row highlights that row's frame, and a release on the list restores white and forgets the frame.
 * getSelectItemKey reports the selected ListItem's key to the caller.
 */
package game.xboard.gibo;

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

public class CGiboList extends CList {
    public Intent _parent = null;
    MAdapter _mAdapter = null;
    /**
     * Row frame highlighted by the last press; it is set on ACTION_DOWN and cleared on ACTION_UP,
     * so it is non-null only while a press is held.
     */
    LinearLayout _backFrame = null;

    public CGiboList(Context context) {
        super(context);
        init(context);
    }

    public CGiboList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // The adapter is built over the inherited _arItem, so items appended to that list later
        // are what it shows.
        _mAdapter = new MAdapter(context, _arItem, this);

        setListInViewTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    // Looks up the frame inside the touched row view; a row without that id leaves
                    // nothing highlighted.
                    _backFrame = (LinearLayout)v.findViewById(R.id.gibocategory_backframe);

                    if (_backFrame != null) {
                        _backFrame.setBackgroundColor(0xff7070ff);
                    }
                }
                // Returning false leaves the event unconsumed, so normal click and scroll handling
                // still run.
                return false;
            }
        });

        setListTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int act = event.getAction();
                if (act == MotionEvent.ACTION_UP) {
                    if (_backFrame != null) {
                        _backFrame.setBackgroundColor(0xffffffff);
                    }
                    _backFrame = null;
                }
                return false;
            }
        });
    }

    public void addList(int nkey, int type, String topTitle, String centerTitle, String bottomTitle) {
        // Both inherited fields must already be set up by CList; otherwise the item is dropped
        // with only a console message.
        if (_arItem == null || _adapter == null) {
            System.out.println("CGiboList::AddList - No Create Start");
        } else {
            _arItem.add(new ListItem(nkey, type, topTitle, centerTitle, bottomTitle));

            // Setting the adapter again after each append makes the list redraw with the new row.
            _list.setAdapter(_mAdapter);
        }
    }

    public void 	onItemClick (final AdapterView<?> av, final View v, final int position, final long id) {
        super.onItemClick(av, v, position, id);
    }

    public int getSelectItemKey(){
        int i;

        // Returns -1 when nothing is selected, otherwise the key given to addList for the selected
        // row.
        if (_selItem == null) {
            i = -1;
        } else {
            ListItem itm = (ListItem) _selItem;
            i = itm.getKey();
        }

        return i;
    }

    public class MAdapter extends MultiAdapter {
        boolean _bShowDelete = false;

        public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
            super(context, arItem, list);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // 일반 row 처리
            int res = R.layout.gibocategory_cell;
            // A fresh row is inflated on every call, and convertView is not reused.
            View view = mInflater.inflate(res, parent, false);

            ListItem item = (ListItem) getItem(position);

            ImageView typeImg = (ImageView) view.findViewById(R.id.gibocategory_type);

            // Types 0 to 3 pick one of four icons; any other type, such as the ListItem default of
            // -1, leaves the icon without a background.
            switch (item._type) {
                case 0:
                    typeImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo1));
                    break;
                case 1:
                    typeImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo2));
                    break;
                case 2:
                    typeImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo3));
                    break;
                case 3:
                    typeImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_gibo4));
                    break;
                default:
                    break;
            }

            TextView topTitle = (TextView) view.findViewById(R.id.gibocategory_toptitle);
            TextView centerTitle = (TextView) view.findViewById(R.id.gibocategory_centertitle);
            TextView bottomTitle = (TextView) view.findViewById(R.id.gibocategory_bottomtitle);

            topTitle.setText(item._topTitle);
            centerTitle.setText(item._centerTitle);
            bottomTitle.setText(item._bottomTitle);

            // The filled row goes to the base adapter, whose result is the view the list shows.
            return super.getView(position,view,parent);
        }
    }

    /**
     * One row's data; _nKey is the caller's key, not the row's position.
     */
    class ListItem {
        int _nKey = 0;
        int _type = -1;
        String _topTitle = "";
        String _centerTitle = "";
        String _bottomTitle = "";

        ListItem(int nkey, int type, String topTitle, String centerTitle, String bottomTitle) {
            _nKey = nkey;
            _type = type;
            _topTitle = topTitle;
            _centerTitle = centerTitle;
            _bottomTitle = bottomTitle;
        }

        public int getKey() {
            return _nKey;
        }
    }
}
