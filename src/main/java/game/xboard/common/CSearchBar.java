/*
 * Builds a horizontal search bar with a single-line text field and a search button, which sits
 * right-aligned in a fixed-width inner row. Pressing the button and releasing Enter in the field
 * run the same check. Text shorter than two characters shows a message box; otherwise the listener
 * stored by SetSearchBtnListener is called with the field as its view. Either way the field is
 * cleared right after, so the listener must read the text during its call.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CSearchBar extends LinearLayout {
	Button m_btn = null;
	EditText m_edit = null;
	Context m_parent = null;
	protected LayoutInflater mInflater;
	/**
	 * Search listener; while it is null, searches that pass the length check do nothing.
	 */
	OnClickListener _lis = null;
	String _searchStr = "";

	public EditText getEditText() {
		return m_edit;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public CSearchBar(Context context) {
		super(context);
		initGUI(context);
	}

	public CSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(Context context) {
		m_parent = context;

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.argb(0xff, 0xA6, 0xB1, 0xBA));
		// -1 is MATCH_PARENT for both width and height.
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// This drawable becomes the background in place of the color set two lines above, since
		// both calls set the same background.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.searchbar));
		setGravity(Gravity.CENTER);

		m_edit = new EditText(context);
		// Sizes are given in dp and converted here; at density 2.0 the field becomes 470 by 90
		// pixels.
		m_edit.setLayoutParams(new LinearLayout.LayoutParams(
				GetDiptoPx(235), GetDiptoPx(45)));
		m_edit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		m_edit.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP makes one Enter press fire once rather than on both
				// key-down and key-up.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					if(m_edit.getText().toString().length() < 2){
						int type = 4;
						int error = 0;
						String lstr = CUtils.localString(R.string.MSG_NEED2BYTE, "2이상 문자열이 필요합니다.");
						CMessageBox mbox = new CMessageBox(type, error, lstr);
						mbox.show();
					} else {
						if(_lis != null) {
							_lis.onClick(m_edit);
						}
					}
					m_edit.setText("");
				}
				// Returning false leaves the key event unconsumed, so the field's normal key
				// handling still runs.
				return false;
			}});
		
		addView(m_edit);
		m_edit.setSingleLine(true);

		LinearLayout rLinear = new LinearLayout(context);
		rLinear.setOrientation(LinearLayout.HORIZONTAL);
		rLinear.setBackgroundColor(0xff20ff);
		// The 68 dp column gives the 60 dp button room to sit against the right edge.
		rLinear.setLayoutParams(new LinearLayout.LayoutParams(
				GetDiptoPx(68), -1));
		rLinear.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(rLinear);

		m_btn = new Button(context);
		m_btn.setLayoutParams(new LinearLayout.LayoutParams(
				GetDiptoPx(60), GetDiptoPx(40)));
		m_btn.setText(CUtils.localString(R.string.H_SEARCH, "검색"));
		m_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_edit.getText().toString().length() < 2) {
					int type = 4;
					int error = 0;
					String lstr = CUtils.localString(R.string.MSG_NEED2BYTE, "2byte 이상 문자열이 필요합니다.");
					CMessageBox mbox = new CMessageBox(type, error, lstr);
					mbox.show();
				} else {
					if (_lis != null) {
						_lis.onClick(m_edit);
					}
				}
				m_edit.setText("");
			}
		});
		rLinear.addView(m_btn);
	}

	public void OnLayOut() {
		// Width matches the parent; the height of 90 is raw pixels, unlike the dp sizes used in
		// initGUI.
		setLayoutParams(new LinearLayout.LayoutParams(-1, 90));
	}
	
	// 리스너
	public void setSearchBtnListener(OnClickListener lis) {
		SetSearchBtnListener(lis);
	}

	public void SetSearchBtnListener(OnClickListener lis) {
		_lis =lis;
	}
	
	public void SetListener(OnClickListener _lis) {
	
	}

	// ===================================//
	int GetDiptoPx(int dip) {
		if (m_parent == null) {
			return 0;
		} else {
			android.util.DisplayMetrics metrics = m_parent.getResources().getDisplayMetrics();
			int tmpDip = dip;
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					tmpDip, metrics);
			return px;
		}
	}

}
