/*
 * A scrolling list of room-maker entries, each row showing a country flag and an info string, with
 * a pressed row tinted blue while the finger is down. init creates the adapter over the shared
 * item array and installs two touch listeners that share _backFrame: the first tints a row on
 * ACTION_DOWN and remembers it, the second restores white on ACTION_UP and forgets it. addList
 * appends entries, MAdapter binds them to cell views, and getSelectItemKey reports the key of the
 * current selection.
 */
package game.xboard.lobby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CList;
import game.xboard.network.Protocol;

import java.util.ArrayList;

public class CRoomMakerList extends CList {
	
	
	public Intent _parent = null;

	/**
	 * The row frame tinted by the last ACTION_DOWN; it stays non-null only until the matching
	 * ACTION_UP, so the release listener restores just the frame that was tinted.
	 */
	LinearLayout _backFrame = null;
	View.OnClickListener _delClick = null;

	public CRoomMakerList(Context context) {
		super(context);
		init(context);
	}

	public CRoomMakerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) 
	{
		_adapter = new MAdapter(context, _arItem, this);
		setListInViewTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					// The frame is looked up inside the touched view; when no view with that id
					// exists, the result is null and nothing is tinted.
					_backFrame = (LinearLayout)v.findViewById(R.id.gibostorage_backframe);
					if(_backFrame != null) _backFrame.setBackgroundColor(Color.argb(0xFF, 0x70, 0x70, 0xFF));
				}

				// Returning false leaves the event unconsumed, so the list can still scroll and
				// report item clicks.
				return false;
			}
		});
		setListTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_UP){

					if(_backFrame != null) _backFrame.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
					_backFrame = null;
				}
				return false;
			}
		});

	}

	public void addList(int _key, int _bCountry, String _BInfo, Protocol.TMODURec obj)
	{
		// init must have run first; otherwise the item is dropped with a log line.
		if((_arItem == null)||(_adapter == null)) {
			System.out.println("CList::SetGameViewList - No Create Start");
			return ;
		}
		_arItem.add(new ListItem(_key, _bCountry, _BInfo, obj));
		// The adapter is attached again after every append so the list rebuilds with the new
		// entry.
		_list.setAdapter(_adapter);
	}

	public void setDeleteBtnListener(View.OnClickListener listener)
	{
		_delClick = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	
	public int getSelectItemKey()
	{
		// -1 means nothing is selected; any other value is the key passed to addList, and the cast
		// expects every selected object to be a ListItem.
		if(_selItem == null) return -1;
		return ((ListItem)_selItem).getKey();
	}
	
	class ListItem {

		int _nKey = 0;
		int _country = 0;
		String _Info = "";
		boolean _bSelect = false;
		Object _obj = null;

		ListItem(int nkey, int country, String BInfo, Object obj) {
			_nKey = nkey;
			_country = country;
			_Info = BInfo;
			_obj = obj;
		}

		public int getKey() {
			return _nKey;
		}

	}

	public class MAdapter extends MultiAdapter {


		public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
			super(context, arItem, list);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ListItem item = (ListItem)getItem(position);

			int res = R.layout.cmakeroom_cell;

			if(convertView == null)
				convertView = mInflater.inflate(res, parent, false);

			ImageView imageFlag = (ImageView)convertView.findViewById(R.id.flag);
			int f = item._country;

			// A result of 0 means no matching drawable, and the flag view is then left unchanged.
			int resID = getFlagResID(f);

			if(resID!=0)
			{
				Drawable dr = convertView.getResources().getDrawable(resID);
				imageFlag.setBackgroundDrawable(dr);
			}

			TextView info = ((TextView)convertView.findViewById(R.id.info));
			info.setText(item._Info);

			LinearLayout backFrame = (LinearLayout)convertView.findViewById(R.id.backframe);
			// Every bound row is reset to white, so a recycled view does not keep a press tint.
			backFrame.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));

			// Tagging the view with its item links the row back to its data.
			convertView.setTag(item);

			return super.getView(position, convertView, parent);
		}

			// Looks up the drawable "nflag<code>" for the given country number; 0 if absent.
			public int getFlagResID(int f)
			{
				final String RESOURCE_PREFIX = "nflag";
				int resID = CRoomMakerList.this.getResources().getIdentifier(RESOURCE_PREFIX + CUtils.nationFlag(f), "drawable",
						COroBaduk.__getRootActivity().getPackageName());
				return resID;
			}


		}


	}
