/*
 * Wraps a ListView in a full-size LinearLayout and keeps the rows in one ArrayList that both CList
 * and its inner MultiAdapter read, so adding or removing a row goes through _arItem followed by an
 * adapter reset or notifyDataSetChanged. Item clicks are first caught by CList to remember the
 * selected object, and clicks on the whole view are passed on to the listener kept in
 * _parentOnClickListener. An optional selector drawable is shown only while the list has focus,
 * and the first visible row is tracked from scroll callbacks.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class CList extends LinearLayout implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {

	protected Context _parent = null; //부모객체
	protected View _selView = null;
	protected ListView _list = null; // 리스트뷰
	/**
	 * Set by onItemClick from the clicked position; stays null until the first click and is not
	 * cleared by remove or removeAll.
	 */
	protected Object _selItem = null; // 선택아이템
	/**
	 * Shared row store: MultiAdapter reads this same field, so changes here show once the adapter
	 * is reset or notified.
	 */
	protected ArrayList<Object> _arItem = null; // 아이템어레이
	protected MultiAdapter _adapter = null; // 클래스내 생성용 어댑터

	public AdapterView.OnItemClickListener _parentOnItemClickListener = null; // 리스트클릭리스너
	public OnClickListener _parentOnClickListener = null; // 전체클릭리스너 --> onClick(View v)
	public OnTouchListener _listOnTouchListener = null; // 리스트터치리스너
	public OnTouchListener _listInViewOnTouchListener = null; // 리스트내 뷰의 터치리스너

	/**
	 * Selector drawable set through setDrawSelectorOnTopDrawable; its alpha is toggled by focus
	 * changes, and while it is null the focus handling only redraws.
	 */
	protected Drawable _selectFocusDraw = null;

	/**
	 * Position of the first visible row, written by the scroll listener registered in initGUI.
	 */
	protected int _curScrollSiz = 0;

	public CList(Context context) {
		super(context);
		initGUI(context);

	}

	public CList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);

	}

	/**
	 * Builds the inner ListView, its adapter and its listeners; both constructors call it before
	 * anything else runs on the view.
	 */
	void initGUI(final Context context) {
		this._parent = context;
		// The overridden setBackgroundColor forwards only to _list, which is still null at this
		// point, so this call changes nothing.
		this.setBackgroundColor(0x50FF60FF);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(lParams);

		// Shows the focus selector only while the list is focused: on gain it selects row 0 if
		// nothing is selected and makes the selector opaque, on loss it makes it transparent;
		// mutate() keeps the alpha change from reaching other drawables that share its state.
		_list = new ListView(_parent) {
			@Override
			protected void onFocusChanged(boolean gainFocus, int direction,
					Rect previouslyFocusedRect) {

				if (gainFocus == true) {
					// 포커스를 얻었을때.
					if (_selectFocusDraw != null) {
						if (_list.getSelectedItem() == null)
							_list.setSelection(0);

						_selectFocusDraw.mutate().setAlpha(0xFF);
						_list.invalidate();
						_list.invalidateViews();
					}

				} else {
					if (_selectFocusDraw != null) {
						_selectFocusDraw.mutate().setAlpha(0x00);
					}

					_list.invalidate();
					_list.invalidateViews();
				}
			}
		};
		_arItem = new ArrayList<Object>();
		// MultiAdapter ignores its list argument and reads the outer _arItem field directly.
		_adapter = new MultiAdapter(context, _arItem, this);
		_list.setAdapter(_adapter);
		_list.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		_list.setBackgroundColor(0xFFFFFFFF);

		// 항목분리선
		Drawable divider = new ColorDrawable(0x50ABABAB);
		_list.setDivider(divider);
		_list.setDividerHeight(1);
		_list.setCacheColorHint(Color.WHITE); // 아이템 터치 시 검은색 영역 방지
		// CList itself handles item clicks to record _selItem until setListClickListener replaces
		// it.
		_list.setOnItemClickListener(this);
		_list.setOnTouchListener(this);
		// This anonymous listener, not CList's own onScroll, is the one registered, so only it
		// updates _curScrollSiz.
		_list.setOnScrollListener(new AbsListView.OnScrollListener() { 
		    @Override 
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        switch(scrollState) { 
		            //SCROLL_STATE_IDLE 상태. 정지.
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
		                break;
		            }
		            //SCROLL_STATE_TOUCH_SCROLL 손가락으로 지속적으로 스크롤 시킬 때 
		            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
		                break;
		            }
		            //SCROLL_STATE_FLING 손가락이 떨여져도 손을 떼는 순간의 속도만큼 스크롤되는
		            //상태. 관성
		            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
		                break;
		            }
		        }
		    }

		    @Override 
		    public void onScroll(AbsListView view, int firstVisibleItem, int
		        visibleItemCount, int totalItemCount) { 
		        //firstVisibleITem 현재 첫아이템 포지션과 
		        //visibleItemCount는 몇개 보여졌는지 
		        //totalItemCount는 전체 아이템이 몇개 인지 알 수 있음. id 를 통한 연산을 
		        //통해 필요한 작업을 수행하면 됨. 
		    	_curScrollSiz = firstVisibleItem;
		    }
		});

		this.addView(_list);

	}
	//리스트뷰 선택 색상
	public void setDrawSelectorOnTop(boolean bon, int color) {
		// A color of 0 leaves the current selector in place and only changes the draw order.
		if (_list != null) {
			this._list.setDrawSelectorOnTop(bon);
			if (color != 0)
				this._list.setSelector(new PaintDrawable(color));
		}
	}

	public void setDrawSelectorOnTopDrawable(boolean bon, Drawable dr) {
		if (_list != null) {
			this._list.setDrawSelectorOnTop(bon);
			if (dr != null) {
				_selectFocusDraw = dr;
				this._list.setSelector(_selectFocusDraw);
				// Starts fully transparent; the focus handler in initGUI raises it to opaque when
				// the list gains focus.
				_selectFocusDraw.mutate().setAlpha(0x00);
			}

		}
	}

	/**
	 * Forwards to the inner list only; this override does not touch the LinearLayout's own
	 * background.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (_list != null)
			this._list.setBackgroundColor(color);
	}

	public void setDividerColor(int col) {
		if (_list != null) {
			_list.setDivider(new ColorDrawable(col));
			_list.setDividerHeight(1);
		}
	}

	/**
	 * Uses the checked position, so it depends on the list's choice mode; with nothing checked the
	 * position is negative and getItemAtPosition returns null.
	 */
	public Object getIndexItem() {
		return this._list
				.getItemAtPosition(this._list.getCheckedItemPosition());
	}

	public Object getIndexItem(int idx) {
		return this._list.getItemAtPosition(idx);
	}

	public ListView getListView() {
		return _list;
	}

	/**
	 * Only replaces the field; the list keeps showing the old adapter until addList or removeAll
	 * calls _list.setAdapter again.
	 */
	public void setAdapter(MultiAdapter ap) {
		_adapter = ap;
	}
	
	public int getCurScrollSiz(){
		return _curScrollSiz;
	}

	/**
	 * Puts the given row at the top edge with zero pixel offset.
	 */
	public void setScrollPosToItemPos(int itemPos) {
		getListView().setSelectionFromTop(itemPos,
				0);
	}

	public void removeAll() {
		if (_arItem != null && _adapter != null && _list != null) {
			_arItem.clear();
			// Re-setting the adapter makes the list rebuild its rows from the now empty _arItem.
			_list.setAdapter(_adapter);
		} else
			System.out.println("CList::SetGameViewList - No Create Start");
	}

	public void remove(int idx) {
		if (_arItem != null && _adapter != null) {
			// ArrayList throws IndexOutOfBoundsException when idx is outside 0..size-1; later rows
			// shift down by one.
			_arItem.remove(idx);
			_adapter.notifyDataSetChanged();
		} else
			System.out.println("CList::SetGameViewList - No Create Start");
	}

	public int getCount() {
		if (_arItem != null && _adapter != null) {
			return _arItem.size();
		} else
			System.out.println("CList::GetCount - No Create Start");
		// -1 means the list or adapter was never created, distinct from 0 for an empty list.
		return -1;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}

	}

	@Override
	public void setOnClickListener(OnClickListener lis) {
		// Keeps the caller's listener and registers this view instead, so onClick relays each
		// click to it.
		_parentOnClickListener = lis;
		super.setOnClickListener(this);
	}

	public void setListClickListener(AdapterView.OnItemClickListener lis) {
		if (lis != null && _list != null) {
			_parentOnItemClickListener = lis;
			// Replaces CList as the item-click listener, so onItemClick stops updating _selItem
			// and getSelectItem keeps its last value.
			_list.setOnItemClickListener(_parentOnItemClickListener);
		} else
			System.out.println("CList:SetListBtnListener Set Error");
	}

	public void setListTouchListener(OnTouchListener lis) {
		if (lis != null && _list != null) {
			_listOnTouchListener = lis;
			// Replaces CList's own onTouch, which only returned false.
			_list.setOnTouchListener(_listOnTouchListener);
		} else
			System.out.println("SetListTouchListener Set Error");
	}

	public void setListInViewTouchListener(OnTouchListener lis) {
		if (lis != null && _list != null) {
			// Only stored here; MultiAdapter.getView attaches it to each row view it returns.
			_listInViewOnTouchListener = lis;
		} else
			System.out.println("SetListTouchListener Set Error");
	}

	public Object getSelectItem() {
		return _selItem;
	}

	/**
	 * Unlike getSelectItem, asks the ListView for its current selection rather than the last
	 * clicked item.
	 */
	public Object getSelectItem1() {
		return _list.getSelectedItem();
	}

	public int addList(Object obj) {
		if (_list != null && _adapter != null) {
			_arItem.add(obj);
			// Re-setting the adapter makes the list pick up the new row.
			_list.setAdapter(_adapter);
			// Index of the appended row: with three rows before, the list holds four and this
			// returns 3.
			int result = _arItem.size() - 1;
			_list.invalidateViews();
			return result;
		} else
			System.out.println("AddList - No Create Start");
		return -1;
	}

	public int addList(int index, Object obj) {
		if (_list != null && _adapter != null) {
			// Inserts at index and shifts later rows up; index must lie in 0..size or ArrayList
			// throws.
			_arItem.add(index, obj);
			_list.setAdapter(_adapter);
			int result = _arItem.size() - 1;
			_list.invalidateViews();
			return result;
		} else
			System.out.println("AddList - No Create Start");
		return -1;
	}

	/**
	 * Adapter over the outer _arItem that uses positions as ids; getView returns the view it is
	 * handed, adding the in-row touch listener when one is set.
	 */
	public class MultiAdapter extends BaseAdapter {
		protected LayoutInflater mInflater;

		protected Context m_parent = null;

		protected CList m_parentList = null;

		public MultiAdapter(Context context, ArrayList<Object> arItem,
				CList list) {

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_parent = context;
			m_parentList = list;
		}

		public int getCount() {
			return _arItem.size();
		}

		public Object getItem(int position) {
			return _arItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (_listInViewOnTouchListener != null)
				convertView.setOnTouchListener(_listInViewOnTouchListener);

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Records the clicked object so getSelectItem can return it later.
		_selItem = _list.getItemAtPosition(position);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to ListView's own scrolling and click handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (_parentOnClickListener != null)
			_parentOnClickListener.onClick(v);

	}
}
