/*
 * A search bar with a text field and a search button in a fixed-width right pane. Releasing Enter
 * or clicking the button applies the same rule: text shorter than two characters shows a localized
 * CMessageBox. Otherwise the EditText goes to the listener set through setSearchBtnListener. The
 * field is cleared in both cases, so the listener must read the text before it returns.
 */
package game.xboard.control;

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
import game.xboard.common.CMessageBox;

public class CSearchBar extends LinearLayout {
	protected LayoutInflater mInflater;
	private Context _parent = null;
	private Button _btn = null;
	private EditText _edit = null;
	/**
	 * Null until setSearchBtnListener is called; until then a valid submission only clears the
	 * field.
	 */
	private OnClickListener _lis = null;
	
	public CSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGUI(context);
	}
	public CSearchBar(Context context) {
		super(context);
		
		initGUI(context);
	}

	public EditText getEditText()
	{
		return _edit;
	}
	
	/** 
	 * 초기화 및 컴포넌트 생성 
	 */
	void initGUI(Context context) 
	{
		_parent = context;

		setOrientation(HORIZONTAL);

		// The searchbar drawable set two lines below replaces this colour.
		setBackgroundColor( Color.argb(255, 0xa6, 0xb1, 0xba) );
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.searchbar));
		setGravity(Gravity.CENTER);

		_edit = new EditText(context);
		_edit.setLayoutParams( new LinearLayout.LayoutParams(getDiptoPx(235), getDiptoPx(45)) );
		_edit.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17 );
		// Shows a search key on the soft keyboard; submissions are handled only by the ENTER key
		// listener below.
		_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		_edit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP gives one submission per press; returning false leaves
				// the event to default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_UP)) {
					// Counts characters: "a" is rejected and "ab" is passed on.
					if ( _edit.getText().toString().length() < 2 )
					{
						String lstr = CUtils.localString(R.string.MSG_NEED2STR, "2이상 문자열이 필요합니다.");
						CMessageBox mbox = new CMessageBox(4, 0, lstr);
						mbox.show();
					}
					else if ( _lis != null )
					{
						_lis.onClick(_edit);
					}
					
					// Runs after the message box or the listener in either branch.
					_edit.setText("");
				}
				
				return false;
			}
		});
		addView(_edit);
		_edit.setSingleLine(true);

		LinearLayout rLinear = new LinearLayout(context);
		rLinear.setOrientation(HORIZONTAL);
		rLinear.setBackgroundColor( 0xFF20FF );
		// A 68 dip pane that right-aligns the 60 x 40 dip button.
		rLinear.setLayoutParams(new LayoutParams(getDiptoPx(68), LayoutParams.MATCH_PARENT));
		rLinear.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(rLinear);
		
		_btn = new Button(context);
		_btn.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17 );
		_btn.setLayoutParams(new LinearLayout.LayoutParams( getDiptoPx(60), getDiptoPx(40) ));
		_btn.setText(CUtils.localString(R.string.H_SEARCH, "검색"));
		_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same two-character rule as the Enter handler.
				if ( _edit.getText().toString().length() <2)
				{
					String lstr = CUtils.localString(R.string.MSG_NEED2STR, "2 이상 문자열이 필요합니다.");
					CMessageBox mbox = new CMessageBox(4, 0, lstr);
					mbox.show();
				}
				else if ( _lis != null )
				{
					_lis.onClick(_edit);
				}
				_edit.setText("");
			}
		});
		rLinear.addView(_btn);
	}
	
	/** 
	 * 레이아웃 구성.
	 */
	public void onLayout() {
		// A no-argument method, not the framework's onLayout override; the height 90 is in raw
		// pixels, not dip.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 90));		
	}
	
	/** 
	 * 측정.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Converts dip to pixels with the display metrics and truncates toward zero, so 45 dip at
	 * density 1.5 gives 67; it returns 0 when _parent is null.
	 */
	int getDiptoPx( int dip )
	{
		int px;
		int tmpDip = dip;

		if ( _parent == null )
			px = 0;
		else
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
			               tmpDip,
			               _parent.getResources().getDisplayMetrics());
		
		return px;
	}
	
	/**
	 * Replaces any earlier listener.
	 */
	public void setSearchBtnListener(OnClickListener lis)
	{
		_lis = lis;
	}
}
