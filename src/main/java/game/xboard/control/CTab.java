/*
 * Builds a horizontal strip of tabs, where each tab is a frame holding an optional cell view with
 * a transparent button stacked over it. Each addTab variant sizes the frame, adds the cell and
 * puts it in default mode, creates the button, and records a CTabItem under the string form of the
 * tab index. A button click reads its CTabItem from the tag, moves the selection through
 * setSelectIdx, then notifies the listener set by setOnSelectEvtListener. The map and the single
 * selected item are the state these steps share.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import game.xboard.base.CUtils;

import java.util.HashMap;
import java.util.Map;

public class CTab extends LinearLayout {
	public static final int MODE_NONE = -1;
	public static final int MODE_ARROW = 0;

	private Context _parent = null;
	/**
	 * The currently highlighted item, null until the first successful setSelectIdx; it is the one
	 * put back to default mode when another tab is selected.
	 */
	private CTabItem _selectItem=null;
	private CEvent _event = null;

	/**
	 * Keys are the decimal text of the tab index, so idx 3 is stored under "3". The first addTab
	 * for an index wins, and later calls with the same index leave the entry unchanged.
	 */
	private Map<String,CTabItem> _mTabPack = new HashMap<String,CTabItem>();

	/**
	 * Ties a tab index to its button and its optional cell. The same instance is stored in the map
	 * and set as the tag of both views, so a click can recover the index.
	 */
	public class CTabItem
	{
		public int _idx = -1;
		public Button _btn = null;
		public CTabCell _cell = null;
	}
	public final float TITLE_FONT_SIZB = 18f;
	public final float TITLE_FONT_SIZS = 16.8f;
	public final float TITLE_FONT_SIZSUB = 12.8f;
	public final float BTN_FONT_SIZS = 12.8f;
	

	/**
	 * Base content view for a tab. CTab calls the three mode methods when a tab is added and when
	 * the selection changes; they do nothing here.
	 */
	public class CTabCell extends LinearLayout implements View.OnClickListener{
		Context _parent = null;
		CTab _tab = null;
		public final Rect RC_BOX = new Rect(
				10, 11, 10, 13);
		public final float BTN_FONT_SIZS = 13.2f;
		int _passW = 13;
		LinearLayout _mainLayout = null;
		public CTabCell(Context context) {
			super(context);
			_parent = null;
			_tab = null;
			_mainLayout = null;
		}
		/**
		 * Must be called after construction, because the constructor leaves _mainLayout null and
		 * getMainLayout returns null until this runs.
		 */
		public void initGUI(Context context) {
			_parent = context;
        	this.setOrientation(HORIZONTAL);
        	this.setGravity(Gravity.LEFT|Gravity.BOTTOM);
            this.setBackgroundColor(0x5050FFFF);
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            
            // Inner row that fills the cell with an opaque black background; getMainLayout exposes
            // it so callers can add content to it.
            _mainLayout = new LinearLayout(context);
            _mainLayout.setOrientation(HORIZONTAL);
            _mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            _mainLayout.setBackgroundColor(0xFF000000);
            _mainLayout.setGravity(Gravity.LEFT|Gravity.BOTTOM);
            this.addView(_mainLayout);
        }
		public LinearLayout getMainLayout()
		{
			return _mainLayout;
		}
		@Override
		public void onClick(View v) {
		}
		public void setDefaultMode() {
		}
		public void setSelectMode() {
		}
		public void setNonMode() {
		}
	}
	
	public CTab(Context context)
	{
		super(context);
        _parent = null;
        _selectItem = null;
        _event = null;
        
        _mTabPack = new HashMap<String,CTabItem>();
        // Both constructors reset the fields and call initGUI, so a strip built from code or from
        // XML starts empty with nothing selected.
        initGUI(context);	
	}
	public CTab(Context context, AttributeSet attrs) {
		super(context,attrs);
        _parent = null;
        _selectItem = null;
        _event = null;
        
        _mTabPack = new HashMap<String,CTabItem>();
        initGUI(context);	
	}
	/**
	 * Horizontal orientation makes each added frame one tab, laid out left to right and aligned to
	 * the bottom-left.
	 */
	void initGUI(Context context) {
		_parent = context;
    	this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(0x00FF00FF);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.LEFT|Gravity.BOTTOM);
	}
	
	
	/**
	 * Returns null when no tab was added with this index.
	 */
	public CTabItem getTabItem(int idx) {
		return !_mTabPack.containsKey(""+idx)?null:_mTabPack.get(""+idx);
	}
	
	
	public void addTab(int idx, CTabCell view,int wDip, int hDip)
	{
		FrameLayout frm = new FrameLayout(getContext());
		LayoutParams params = null;
		// A negative width is passed through unconverted, so layout constants such as MATCH_PARENT
		// (-1) or WRAP_CONTENT (-2) keep their meaning. A non-negative width is treated as dip and
		// converted to pixels, and the height is converted in both cases.
		if(wDip < 0) 
			params = new LayoutParams(
					wDip, CUtils.getDiptoPx(getContext(),hDip));
		else 
			params = new LayoutParams(
					CUtils.getDiptoPx(getContext(),wDip), CUtils.getDiptoPx(getContext(),hDip));
			
		frm.setLayoutParams(params);
		frm.setBackgroundColor(0x0000FF00);
		this.addView(frm);
		
		if(view != null) {
			frm.addView(view);
			// The cell starts in default mode; selection is applied only later, by setSelectIdx.
			view.setDefaultMode();
		}
		
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
		// The button fills the frame's width and has the tab's height, so it covers the cell along
		// that height.
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(),hDip));
		btn.setLayoutParams(params);
		btn.setBackgroundColor(0x00FF00FF);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only buttons registered below carry a tag; a null tag ends the click with no
				// selection and no event.
				CTabItem itm = (CTabItem)v.getTag();
				if(itm != null )
				{
					// Selection is updated before the listener runs, so the listener sees the new
					// selected state.
					setSelectIdx(itm._idx);
					if(_event != null) 
						_event.onEvent(CTab.this);
				}
			}
		});
		
		// For a duplicate index the frame, cell and button are still added to the strip, but the
		// button gets no tag. Clicking that button then does nothing, and the earlier item stays
		// in the map.
		if(!_mTabPack.containsKey(""+idx)) {
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = view;
			// The cell is tagged only when one was given. The tag lets
			// the cell's views find their item.
			if(view != null)
				view.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx,item);
		}
		// Because the button is added after the cell, the FrameLayout draws it above the cell and
		// it receives the touches.
		frm.addView(btn);		
	}
	public void addTab(int idx, CTabCell view,float weight, int wDip, int hDip)
	{
		FrameLayout frm = new FrameLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Weight lets the frame share leftover row space with the other weighted tabs. Unlike the
		// first variant, the width here always goes through dip conversion.
		params.weight = weight;
		params.width = CUtils.getDiptoPx(getContext(),wDip);
		params.height = CUtils.getDiptoPx(getContext(),hDip);
		
		frm.setLayoutParams(params);
		frm.setBackgroundColor(0x0000FF00);
		this.addView(frm);
		
		if(view != null) {
			frm.addView(view);
			view.setDefaultMode();
		}
		
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(),hDip));
		btn.setLayoutParams(params);
		btn.setBackgroundColor(0x00FF00FF);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTabItem itm = (CTabItem)v.getTag();
				if(itm != null )
				{
					setSelectIdx(itm._idx);
					if(_event != null) 
						_event.onEvent(CTab.this);
				}
			}
		});
		
		if(!_mTabPack.containsKey(""+idx)) {
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = view;
			if(view != null)
				view.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx,item);
		}
		frm.addView(btn);		
	}
	public void addTab(int idx, CTabCell view,int wDip, int hDip, int marg_l, int marg_t, int marg_r, int marg_b)
	{
		FrameLayout frm = new FrameLayout(getContext());
		LayoutParams params = null;
		if(wDip < 0) 
		{	
			params = new LayoutParams(
					wDip, CUtils.getDiptoPx(getContext(),hDip));
			// Margins are given in dip and converted the same way in both branches; only the width
			// handling differs.
			params.leftMargin = CUtils.getDiptoPx(getContext(),marg_l);
			params.topMargin = CUtils.getDiptoPx(getContext(),marg_t);
			params.rightMargin = CUtils.getDiptoPx(getContext(),marg_r);
			params.bottomMargin = CUtils.getDiptoPx(getContext(),marg_b);
		}
		else 
		{	
			params = new LayoutParams(CUtils.getDiptoPx(getContext(),wDip),
					CUtils.getDiptoPx(getContext(),hDip));
			params.leftMargin = CUtils.getDiptoPx(getContext(),marg_l);
			params.topMargin = CUtils.getDiptoPx(getContext(),marg_t);
			params.rightMargin = CUtils.getDiptoPx(getContext(),marg_r);
			params.bottomMargin = CUtils.getDiptoPx(getContext(),marg_b);
		}
		
			
		frm.setLayoutParams(params);
		frm.setBackgroundColor(0x0000FF00);
		this.addView(frm);
		
		if(view != null) {
			frm.addView(view);
			view.setDefaultMode();
		}
		
		
		Button btn = new Button(getContext());
		
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
		params = new LayoutParams(
				LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(),hDip));
		btn.setLayoutParams(params);
		btn.setBackgroundColor(0x00FF00FF);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTabItem itm = (CTabItem)v.getTag();
				if(itm != null )
				{
					setSelectIdx(itm._idx);
					if(_event != null) 
						_event.onEvent(CTab.this);
				}
			}
		});
		
		if(!_mTabPack.containsKey(""+idx)) {
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = view;
			if(view != null)
				view.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx,item);
		}
		frm.addView(btn);		
	}
	/**
	 * Combines weight, dip sizes and dip margins; otherwise it builds and registers the tab the
	 * same way as the other variants.
	 */
	public void addTab(int idx, CTabCell view,float weight, int wDip, int hDip, int marg_l, int marg_t, int marg_r, int marg_b)
	{
		FrameLayout frm = new FrameLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.weight = weight;
		params.width = CUtils.getDiptoPx(getContext(),wDip);
		params.height = CUtils.getDiptoPx(getContext(),hDip);
		
		params.leftMargin = CUtils.getDiptoPx(getContext(),marg_l);
		params.topMargin = CUtils.getDiptoPx(getContext(),marg_t);
		params.rightMargin = CUtils.getDiptoPx(getContext(),marg_r);
		params.bottomMargin = CUtils.getDiptoPx(getContext(),marg_b);
		
		frm.setLayoutParams(params);
		frm.setBackgroundColor(0x0000FF00);
		this.addView(frm);
		
		if(view != null) {
			frm.addView(view);
			view.setDefaultMode();
		}
		
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(),hDip));
			
		btn.setLayoutParams(params);
		btn.setBackgroundColor(0x00FF00FF);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTabItem itm = (CTabItem)v.getTag();
				if(itm != null )
				{
					setSelectIdx(itm._idx);
					if(_event != null) 
						_event.onEvent(CTab.this);
				}
			}
		});
		
		if(!_mTabPack.containsKey(""+idx)) {
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = view;
			if(view != null)
				view.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx,item);
		}
		frm.addView(btn);		
	}
	/**
	 * Takes no action: no frame, button or map entry is created.
	 */
	public void addTab(int idx, View head, View body)
	{
		
	}

	/**
	 * Replaces the strip's layout params with full width and a fixed height of 90. The height is
	 * given straight to LayoutParams, so it is in pixels, not dip. This is a plain method, not the
	 * framework's onLayout callback.
	 */
	public void onLayout() {
		this.setLayoutParams(new LayoutParams(LayoutParams.
				MATCH_PARENT,90));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * An index that was never added is ignored and the selection stays as it was. Reselecting the
	 * current tab calls setDefaultMode and then setSelectMode on the same cell. This method does
	 * not notify the listener; only a button click does.
	 */
	public void setSelectIdx(int sel)
	{
		if(_mTabPack.containsKey(""+sel)) 
		{
			if(_selectItem != null)
			{
				// The stored item may have a null cell, since the cell is optional in addTab.
				if(_selectItem._cell != null)
					_selectItem._cell.setDefaultMode();
			}
			_selectItem = _mTabPack.get(""+sel);
			CTabCell tabcell = _selectItem._cell;
			if(tabcell != null)
				tabcell.setSelectMode();
		}
	}
	/**
	 * Only one listener is kept: a new call replaces the previous one, and null turns
	 * notifications off.
	 */
	public void setOnSelectEvtListener(CEvent evt)
	{
		_event = evt;
	}
}
