/*
 * Builds one selectable bet cell for a CTab: a vertical column with a name/level line above a bet
 * line, mirrored by the mode passed at construction. The constructor runs initGUI, which ends in
 * setDefaultMode, so a new cell has a plain background and both lines hidden. The three mode
 * methods then switch the cell between that state, a side-specific highlight that shows both
 * lines, and side-specific disabled artwork whose tab button is disabled.
 */
package game.xboard.lobby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CTab;
import game.xboard.setting.CSetting;

public class CBetSelCell extends CTab.CTabCell {
	public final static int MODE_BLACK = 1;		// 흑 (왼쪽 기준)
	public final static int MODE_WHITE = 2;		// 백 (오른쪽 기준)
	/**
	 * Only MODE_BLACK is ever tested below; any other value, MODE_WHITE included, takes the
	 * left-aligned branch with the 14 dp indent.
	 */
	private int _mode=1;
	public LinearLayout _layLine = null;
	public TextView _textNameLv = null;
	public TextView _textbet = null;

	public CBetSelCell(CTab parent, Context context, int mode) {
		// CTabCell is an inner class of CTab, so the parent tab is supplied as the enclosing
		// instance; _mode is set before initGUI because initGUI reads it to choose alignment and
		// margins.
		parent.super(context);
		this._mode = mode;
		initGUI(context);
	}
	
	public void initGUI(Context context) {
		super.initGUI(context);
		// setBackgroundColor takes ARGB, and 0xffffff has a zero alpha byte, so this and the other
		// six-digit colors in this class paint fully transparent.
		this.setBackgroundColor(0xffffff);
		
		_layLine = new LinearLayout(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		_layLine.setLayoutParams(param);
		_layLine.setOrientation(LinearLayout.VERTICAL);
		_layLine.setGravity(Gravity.LEFT | Gravity.TOP);
		_layLine.setBackgroundColor(0x00ff00);
		getMainLayout().addView(_layLine);

		_textNameLv = new TextView(context);
		param = new LinearLayout.LayoutParams(CSetting.getDiptoPx(context, 143.0f), CSetting.getDiptoPx(context,24.0f));
		if (_mode == MODE_BLACK) {				// 왼쪽 기준
			param.leftMargin = CSetting.getDiptoPx(context,0);
			param.topMargin = CSetting.getDiptoPx(context,8);
			_textNameLv.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {						// 오른쪽 기준
			param.leftMargin = CSetting.getDiptoPx(context,14);
			param.topMargin = CSetting.getDiptoPx(context,8);
			_textNameLv.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		_textNameLv.setLayoutParams(param);
		_textNameLv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		_textNameLv.setTypeface(_textNameLv.getTypeface(), Typeface.NORMAL);
		_textNameLv.setTextColor(Color.BLACK);
		_textNameLv.setBackgroundColor(0xff0000);
		// The lines start INVISIBLE rather than GONE, so they keep their space and the cell does
		// not change size when setSelectMode shows them.
		_textNameLv.setVisibility(View.INVISIBLE);
		_layLine.addView(_textNameLv);

		_textbet = new TextView(context);
		param = new LinearLayout.LayoutParams(CSetting.getDiptoPx(context,143.0f), CSetting.getDiptoPx(context,24.0f));
		if (_mode == MODE_BLACK) {				// 왼쪽 기준
			param.leftMargin = CSetting.getDiptoPx(context,0);
			param.topMargin = CSetting.getDiptoPx(context,0);
			_textbet.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {						// 오른쪽 기준
			param.leftMargin = CSetting.getDiptoPx(context,14);
			param.topMargin = CSetting.getDiptoPx(context,0);
			_textbet.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		_textbet.setLayoutParams(param);
		_textbet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		_textbet.setTypeface(_textNameLv.getTypeface(), Typeface.NORMAL);
		_textbet.setTextColor(Color.BLACK);
		_textbet.setBackgroundColor(0xff00ff);
		_textbet.setVisibility(View.INVISIBLE);
		_layLine.addView(_textbet);
		// default mode
		setDefaultMode();
	}
	
	public void setTextNameLv(String txt) {		if (_textNameLv != null) _textNameLv.setText(txt);	}
	public void setTextBet(String txt) {		if (_textbet != null) _textbet.setText(txt);	}

	public void onClick(View view) {
	}
	public void setDefaultMode() {
		Resources res = getResources();
		getMainLayout().setBackgroundColor(0x00ffff);
		// Checking _textNameLv alone is enough because initGUI creates _textbet right after it,
		// before it calls this method; the guard only matters if this runs before initGUI has
		// built the views.
		if (_textNameLv != null) {
			_textNameLv.setVisibility(View.INVISIBLE);
			_textbet.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setSelectMode() {
		Resources res = getResources();
		if (_mode == MODE_BLACK) {				// 왼쪽 기준
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_2x_b));
		} else {						// 오른쪽 기준
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_2x_w));
		}
		if (_textNameLv != null) {
			_textNameLv.setVisibility(View.VISIBLE);
			_textbet.setVisibility(View.VISIBLE);
		}
	}

	public void setNonMode() {		// actiavte 한개도 없을때... 아무것도 선택할 수 없다.
		Resources res = getResources();
		if (_mode == MODE_BLACK) {				// 왼쪽 기준
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_none_2x_b));
		} else {						// 오른쪽 기준
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_sel_none_2x_w));
		}
		
		// The cell's tag must already hold its CTab.CTabItem: a tag of another type throws
		// ClassCastException, and a null tag throws NullPointerException on _btn. No method in
		// this class re-enables the button, and the text lines keep whatever visibility they had.
		CTab.CTabItem tabItem = (CTab.CTabItem)this.getTag();		// tag는 tabItem으로 set해 놓는다
		tabItem._btn.setEnabled(false);									// ontouch되지 않게 setEnable처리
	}
}
