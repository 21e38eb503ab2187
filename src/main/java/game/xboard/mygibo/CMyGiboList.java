/*
 * Scrolling list of stored game records built on CList, one row per record showing date, time,
 * user text, result and a delete button. addList wraps each record in a ListItem with an int key
 * and adds it to the inherited _arItem. init makes the adapter and sets two touch listeners: the
 * row's back frame turns blue when pressed and white again when the touch ends. A single adapter
 * flag shows or hides the delete buttons on every row, and each button carries its row's ListItem
 * as a tag so one shared delete listener can tell which record was hit.
 */
package game.xboard.mygibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CMyGiboList extends CList {
    public Intent _parent = null;
    MAdapter _mAdapter = null;
    public CMyGiboList(Context context) { super(context); init(context);}
    public CMyGiboList(Context context, AttributeSet attrs ) {super(context, attrs); init(context);}

    LinearLayout _backFrame = null;

    public void init(Context context) {
        _mAdapter = new MAdapter(context, _arItem, this);

        // On a press inside a row, that row's back frame is found, tinted and kept in _backFrame;
        // the list-level listener below sets it back to white on release. Both return false so the
        // normal click and selection handling still runs.
        setListInViewTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    _backFrame = (LinearLayout) v.findViewById(R.id.gibostorage_backframe);
                    if(_backFrame != null){
                        _backFrame.setBackgroundColor(0xff7070ff);
                    }
                }
                return false;
            }
        });
        setListTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(_backFrame != null) {
                        _backFrame.setBackgroundColor(0xffffffff);
                    }
                    _backFrame = null;
                }
                return false;
            }
        });

    }


    public void addList( int key, String ymd, String time, String data,String result, Object obj )
    {
        // Needs CList's item list and adapter to exist; if either is missing it prints a message
        // and the record is dropped.
        if (_arItem == null || _adapter == null)
        {
            System.out.println("CList::SetGameViewList - No Create Start");
            return;
        }
        _arItem.add(new ListItem(key, ymd, time, data, result, obj));
        // The adapter is set again after each add, so the list rebuilds its rows from _arItem.
        _list.setAdapter(_mAdapter);
    }

    View.OnClickListener _delClick = null;
    /**
     * The listener is stored, not applied at once; getView attaches it to each delete button as
     * rows are drawn.
     */
    public void setDeleteBtnListener(View.OnClickListener lis) { _delClick = lis; }
    public void showDeleteBtn() {
        _mAdapter.showDeleteBtn();
        // invalidateViews makes the visible rows redraw, so getView applies the new visibility at
        // once.
        _list.invalidateViews();
    }
    public void hideDeleteBtn() {
        _mAdapter.hideDeleteBtn();
        _list.invalidateViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    /**
     * Returns -1 when nothing is selected, else the key passed to addList for the selected record.
     */
    public int getSelectItemKey() {
        int ret = -1;
        if(_selItem == null) return -1;
        ListItem itm = (ListItem)_selItem;
        ret = itm.getKey();
        return ret;
    }

    public class MAdapter extends MultiAdapter {

        boolean _bShowDelete = false;

        public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
            super(context, arItem, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int res;

            res = R.layout.gibostorage_cell;

            // Rows are recycled: a reused convertView skips inflation, so every field below is set
            // on each call to avoid showing an older record's data.
            if (convertView == null)
                convertView = mInflater.inflate(res, parent, false);

            ListItem item = (ListItem)getItem(position);

            item._listPos = position;
            TextView ymd = (TextView)(convertView.findViewById(R.id.gibostorage_ymd));
            TextView time = (TextView)(convertView.findViewById(R.id.gibostorage_time));
            TextView user = (TextView)(convertView.findViewById(R.id.gibostorage_user));
            TextView result = (TextView)(convertView.findViewById(R.id.gibostorage_result));
            Button del = (Button)(convertView.findViewById(R.id.gibostorage_del));
            // The lighting filter multiplies each color channel by 0xffff5050 and adds 0: red
            // stays and green and blue drop to 0x50/0xff, about 31 percent, which tints the button
            // red.
            del.getBackground().setColorFilter(new LightingColorFilter(0xffff5050, 0));
            // With the item as tag, the shared delete listener can find its record with
            // v.getTag().
            del.setTag(item);
            if(_delClick != null) del.setOnClickListener(_delClick);
            if( ymd != null ) ymd.setText(item._ymd);
            if( time!= null ) time.setText(item._time);
            if( user != null ) user.setText(item._data);
            if( result != null ) result.setText(item._result);

            if(_bShowDelete) {
                del.setVisibility(View.VISIBLE);
                del.setText(CUtils.localString(R.string.MSG_DELETE, "삭제"));
            }
            else {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift when delete mode is toggled.
                del.setVisibility(View.INVISIBLE);
            }

            // The row view also carries its item as a tag, the same object the delete button
            // holds.
            convertView.setTag(item);
            return super.getView(position, convertView, parent);
        }
        public void showDeleteBtn() { _bShowDelete = true; }
        public void hideDeleteBtn() { _bShowDelete = false;}
    }

    class ListItem{
        int _nKey = 0;
        int _nMode = 0;
        String _data = "";
        String _result = "";
        String _ymd = "";
        String _time = "";
        boolean _bSelect = false;
        Object _item = null;
        int _listPos = -1;

        ListItem(int nkey, String ymd, String time, String data,String result, Object itm) { _nKey = nkey; _ymd = ymd; _time = time;  _data = data; _result = result; _item = itm; _nMode = 0;}
        public int getKey() {return _nKey;}
    }

}
