/*
 * List control for the reference-diagram rows of the comments screen. Each row holds an integer
 * key and a title, and getSelectItemKey hands the selected key to the host. Two touch listeners
 * share _backFrame: a press tints the touched row's frame, and the release on the list restores
 * white. Rows are drawn in blue from a fresh inflation on each getView call.
 */
package game.xboard.live;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CList;

import java.util.ArrayList;

public class CCommentsViewList extends CList {
    public Intent _parent = null;
    private MAdapter _mAdapter = null;
    /**
     * Frame of the row currently pressed. It is set on ACTION_DOWN and cleared on ACTION_UP.
     */
    private LinearLayout _backFrame = null;
    
	public CCommentsViewList(Context context) { super(context); init(context); }
	public CCommentsViewList(Context context, AttributeSet attrs) { super(context, attrs); init(context); }
    
    public void init(Context context) {
		// The adapter's constructor also sets itself as this list's adapter.
		_mAdapter = new MAdapter(context, _arItem, this);
		setListInViewTouchListener(new View.OnTouchListener() {
        	@Override
            public boolean onTouch(View v, MotionEvent event) {
        		int action = event.getAction();
        		if(action ==  MotionEvent.ACTION_DOWN) {
        			_backFrame = (LinearLayout)v.findViewById(R.id.ccommentsview_backframe);
                	if(_backFrame != null) _backFrame.setBackgroundColor(0xFF7070FF);
        		}
        		// Returning false leaves the event to the list, so item clicks still fire.
        		return false;
        	}
        });
		setListTouchListener(new View.OnTouchListener() {
        	@Override
            public boolean onTouch(View v, MotionEvent event) {
        		int action = event.getAction();
        		if(action == MotionEvent.ACTION_UP) {
        			if(_backFrame != null) _backFrame.setBackgroundColor(0xFFFFFFFF);
        			_backFrame = null;
        		}
        		return false;
        	}
        });
	}
    
    /**
     * The adapter is reset after each add so the new row shows, and the last row is selected so
     * the newest entry scrolls into view. If the base list's items or adapter are missing, only a
     * message is printed.
     */
    public void addList(int _nkey, String leftTitle) {
        if(_arItem != null && _adapter != null) {
            _arItem.add(new ListItem(_nkey, leftTitle));
            _list.setAdapter(_mAdapter);
            _list.setSelection(_list.getCount() - 1);
        }
        else System.out.println("CProbCategoryList::AddList - No Create Start");
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }
    
    public int getSelectItemKey() {
        if (_selItem == null) {
            // -1 means no row is selected.
            return -1;
        } else {
            ListItem itm = (ListItem)_selItem;
            return itm.getKey();
        }
    }
    
    public class MAdapter extends MultiAdapter {
    	boolean _bShowDelete = false;

		public MAdapter(Context context, ArrayList<Object> arItem, CList list1) {
			super(context, arItem, list1);
			list1.setAdapter(this);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int res = R.layout.ccommentsview_cell;
			// A new row is inflated on every call and convertView is not reused. The filled row
			// then goes through the base adapter's getView.
			View view = mInflater.inflate(res, parent, false);
			ListItem item = (ListItem)getItem(position);
			TextView leftTitle = (TextView)view.findViewById(R.id.ccommentsview_left);
			leftTitle.setText(item._leftTitle);
			leftTitle.setTextColor(0xFF0000FF); // 참조도
			return super.getView(position, view, parent);
		}
    }

    class ListItem {
        int _nKey = 0;
        String _leftTitle = "";

        /**
         * nkey is the value getSelectItemKey returns for this row.
         */
        ListItem(int nkey, String left) {
            _nKey = nkey;
            _leftTitle = left;
        }

        public int getKey() {
            return _nKey;
        }
    }
}
